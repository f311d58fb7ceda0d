/*
 * Screen for public services that sets only its layout, activity_h_public_service, and inherits
 * the rest of its behaviour from GXBaseActivity. start opens it with an empty bundle through
 * ExActivity. Its navigation bar uses the base setup unchanged, and the bundle, view and after
 * hooks only call super. The no-network callback reacts only to refresh, by hiding the overlay.
 */
package com.minozo.hefeisport.module.home

import android.app.Activity
import android.os.Bundle

import com.torsano.lib.core.utils.ExActivity
import com.minozo.hefeisport.R
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.core.view.GXNavigationBar

class PublicServiceActivity : GXBaseActivity() {

    companion object {

        val TAG = PublicServiceActivity::class.java.name

        fun start(activity: Activity) {
            val bundle = Bundle()
            ExActivity.start(activity, PublicServiceActivity::class.java, bundle)
        }
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_h_public_service
    }


    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)
    }

    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback {

        return object : GXOperationNotNetworkFragment.OperaNetworkCallback {

            override fun show() {

            }

            override fun hide() {

            }

            override fun onClickRefresh() {
                // Refresh just hides the overlay without reloading anything, since this screen
                // loads no data of its own.
                operaHide()
            }

            override fun onClick() {}
        }
    }

    override fun exInitBundle() {
        super.exInitBundle()

    }

    override fun exInitView() {
        super.exInitView()

    }

    override fun exInitAfter() {
        super.exInitAfter()
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }
}
