/*
 * Opens a coupon detail screen that so far only supplies its layout. start passes an empty Bundle,
 * the navigation bar gets just the base setup, and exInitView adds no views. A refresh tap on the
 * not-network view hides that view and loads nothing.
 */
package com.minozo.hefeisport.module.user.coupon

import android.app.Activity
import android.os.Bundle
import com.torsano.lib.core.utils.ExActivity
import com.minozo.hefeisport.R
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.core.view.GXNavigationBar

class CouponUserDetailActivity : GXBaseActivity() {


    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback {
        return object : GXOperationNotNetworkFragment.OperaNetworkCallback {
            override fun hide() {

            }

            override fun onClickRefresh() {

                // Only hides the not-network view, because this screen has no request to retry.
                operaHide()

            }

            override fun show() {

            }

            override fun onClick() {

            }
        }
    }

    companion object {
        val TAG = CouponUserDetailActivity::class.java.name


        /**
         * No coupon id or other extra is put in the Bundle, so the detail screen cannot tell which
         * coupon was chosen.
         */
        fun start(activity: Activity) {

            val bundle = Bundle()

            ExActivity.start(activity, CouponUserDetailActivity::class.java, bundle)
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

    /**
     * Layout is the only screen-specific hook with content.
     */
    override fun exInitLayout() = R.layout.activity_user_coupon_detail

    override fun onInterceptGXNavigationBar() = false
}
