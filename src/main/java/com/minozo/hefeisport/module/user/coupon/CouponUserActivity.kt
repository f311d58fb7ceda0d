/*
 * Shows the user's coupon screen: a navigation bar with a title and a visible left icon, above a
 * GXTabLayout holding three FragmentUserCouponList pages. The tabs are built with the ids 0, 1 and
 * 2, and each fragment loads its own list. The overrides are hooks that GXBaseActivity defines.
 * The not-network callback only acts on a refresh tap, and then it just hides that view. start
 * opens the screen with an empty Bundle, so exInitBundle has nothing to read.
 */
package com.minozo.hefeisport.module.user.coupon

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.torsano.lib.core.utils.ExActivity
import com.minozo.hefeisport.R
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.core.view.GXNavigationBar
import com.minozo.hefeisport.view.GXTabLayout

class CouponUserActivity : GXBaseActivity() {


    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback {
        return object : GXOperationNotNetworkFragment.OperaNetworkCallback {
            override fun hide() {

            }

            override fun onClickRefresh() {

                // A refresh tap only hides the not-network view and sends no request, because the
                // lists are loaded by the tab fragments.
                operaHide()

            }

            override fun show() {

            }

            override fun onClick() {

            }
        }
    }

    companion object {
        val TAG = CouponUserActivity::class.java.name


        fun start(activity: Activity) {

            val bundle = Bundle()

            ExActivity.start(activity, CouponUserActivity::class.java, bundle)
        }
    }

    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)

        navigationBar.setTitle("我的优惠券")

        // The left icon is made visible explicitly, after the base setup has run.
        navigationBar.ivLeft.visibility = View.VISIBLE
    }

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitView() {
        super.exInitView()

        initViewOfList()
    }

    override fun exInitAfter() {
        super.exInitAfter()
    }

    private fun initViewOfList() {

        // Each tab gets its own fragment. The int passed to newInstance becomes that fragment's
        // mId, which is sent with every list request: the first tab passes 0, the second 1 and the
        // third 2.
        ArrayList<GXTabLayout.TabItem>().apply {

            this.add(GXTabLayout.TabItem("全部", FragmentUserCouponList.newInstance(0)))
            this.add(GXTabLayout.TabItem("已领取", FragmentUserCouponList.newInstance(1)))
            this.add(GXTabLayout.TabItem("已失效", FragmentUserCouponList.newInstance(2)))

            (findViewById<View>(R.id.tab_layout_main) as GXTabLayout).initTabLayoutOfUserList(supportFragmentManager, this)

        }
    }

    override fun exInitLayout() = R.layout.activity_user_coupon

    /**
     * This returns false for the base class's navigation-bar interception hook.
     */
    override fun onInterceptGXNavigationBar() = false
}
