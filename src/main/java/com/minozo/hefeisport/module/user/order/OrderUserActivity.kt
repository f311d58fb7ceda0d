/*
 * Shows the user's orders screen: a navigation bar with its title and left icon visible, above a
 * tab layout of four FragmentUserOrderList pages whose status filters are 0, 2, 3 and 6. The tabs
 * are built in exInitView and handed to GXTabLayout together with supportFragmentManager, so each
 * fragment loads its own list. start launches the screen with an empty bundle, and the no-network
 * callback's refresh only hides that view.
 */
package com.minozo.hefeisport.module.user.order

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.torsano.lib.core.utils.ExActivity
import com.minozo.hefeisport.R
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.core.view.GXNavigationBar
import com.minozo.hefeisport.view.GXTabLayout
import java.util.ArrayList

class OrderUserActivity : GXBaseActivity() {

    override fun exInitLayout(): Int {
        return R.layout.activity_user_order
    }

    override fun exInitBundle() {
        super.exInitBundle()

    }

    /**
     * Of the four callbacks only onClickRefresh acts, hiding the no-network view; the other three
     * are empty.
     */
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

    override fun exInitView() {
        super.exInitView()
        initViewOfList()
    }

    override fun exInitAfter() {
        super.exInitAfter()
    }


    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        navigationBar.apply {
            super.initNavigationBar(this)
            setTitle("我的订单")
            ivLeft.visibility = View.VISIBLE
        }
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    /**
     * 初始化列表
     */
    private fun initViewOfList() {
        // Tab order fixes the filter each page sends: all orders, awaiting payment, paid and
        // cancelled map to 0, 2, 3 and 6.
        val data = ArrayList<GXTabLayout.TabItem>()
        data.add(GXTabLayout.TabItem("全部订单",FragmentUserOrderList.newInstance(0)))
        data.add(GXTabLayout.TabItem("待支付",FragmentUserOrderList.newInstance(2)))
        data.add(GXTabLayout.TabItem("已支付",FragmentUserOrderList.newInstance(3)))
        data.add(GXTabLayout.TabItem("已取消",FragmentUserOrderList.newInstance(6)))
        findViewById<GXTabLayout>(R.id.tab_layout_main).initTabLayoutOfUserList(supportFragmentManager,data)
    }

    companion object {

        val TAG = "com.minozo.hefeisport.module.user.order.OrderUserActivity"

        fun start(activity: Activity) {
            val data = Bundle()

            // Nothing is put in the bundle, and exInitBundle here reads no extras.
            ExActivity.start(activity, OrderUserActivity::class.java, data)
        }
    }
}
