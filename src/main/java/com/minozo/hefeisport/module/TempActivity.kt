/*
 * Placeholder activity built on GXBaseActivity: start launches it with an empty bundle,
 * onInterceptGXNavigationBar returns false, the layout id is 0, and the other hooks just call the
 * base class.
 */
package com.minozo.hefeisport.module

import android.app.Activity
import android.os.Bundle

import com.torsano.lib.core.utils.ExActivity
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.core.view.GXNavigationBar

/**
 * (临时Acitivty)
 *
 */

class TempActivity : GXBaseActivity() {

    companion object {
        val TAG = TempActivity::class.java.name

        fun start(activity: Activity) {
            val bundle = Bundle()
            // ExActivity.start receives a fresh, empty Bundle, so the activity gets no extras.
            ExActivity.start(activity, TempActivity::class.java, bundle)
        }
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    /**
     * Supplies the no-network callback used at creation; show, hide and onClick do nothing, and
     * only a refresh click reacts, by calling operaHide.
     */
    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback {
        return object : GXOperationNotNetworkFragment.OperaNetworkCallback {
            override fun show() {

            }

            override fun hide() {

            }

            override fun onClickRefresh() {
                operaHide()
            }

            override fun onClick() {

            }
        }
    }

    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)

    }

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitLayout(): Int {
        return 0
    }

    override fun exInitView() {
        super.exInitView()
    }

    override fun exInitAfter() {
        super.exInitAfter()
    }
}
