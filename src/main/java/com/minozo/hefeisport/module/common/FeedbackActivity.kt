/*
 * Opens the feedback screen from activity_feed_back, adding nothing beyond the base activity's
 * setup: every lifecycle hook only calls its super version. In the no-network callback, tapping
 * refresh hides the overlay and the other callbacks do nothing. start gates the launch on a login
 * check.
 */
package com.minozo.hefeisport.module.common

import android.app.Activity
import android.os.Bundle

import com.torsano.lib.core.utils.ExActivity
import com.minozo.hefeisport.R
import com.minozo.hefeisport.core.GXApplication
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.core.view.GXNavigationBar

/**
 * 意见反馈
 */
class FeedbackActivity : GXBaseActivity() {
    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback {
        return object : GXOperationNotNetworkFragment.OperaNetworkCallback {
            override fun onClickRefresh() {
                operaHide()
            }

            override fun hide() {

            }

            override fun show() {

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

    override fun exInitView() {
        super.exInitView()

    }

    override fun exInitAfter() {
        super.exInitAfter()
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_feed_back
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    companion object {

        val TAG = FeedbackActivity::class.java.name

        fun start(activity: Activity) {
            // When the admin user's login check returns false, the method returns before building
            // the bundle, so the screen is never started.
            if (!GXApplication.getInstance().adminUser.checkLoginOfToLogin(activity)) {
                return
            }
            val bundle = Bundle()
            ExActivity.start(activity, FeedbackActivity::class.java, bundle)
        }
    }

}
