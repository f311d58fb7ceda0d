/*
 * Shows a "My events" screen whose tab layout holds three order lists: all orders, awaiting
 * payment and paid. The companion's start launches it with an empty Bundle, because the screen
 * reads no extras. Setup goes through the base class hooks: exInitLayout supplies the layout
 * resource, exInitView builds the tabs, and the bundle and after hooks only call through to the
 * base.
 */
package com.minozo.hefeisport.module.user.events

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.torsano.lib.core.utils.ExActivity
import com.minozo.hefeisport.R
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.core.view.GXNavigationBar
import com.minozo.hefeisport.view.GXTabLayout
import kotlinx.android.synthetic.main.activity_user_events.*

class EventsUserActivity : GXBaseActivity() {

    companion object {
        val TAG: String = EventsUserActivity::class.java.name

        fun start(activity: Activity) {
            ExActivity.start(activity, EventsUserActivity::class.java, Bundle())
        }
    }

    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback {
        return object : GXOperationNotNetworkFragment.OperaNetworkCallback {

            override fun show() {
            }

            override fun hide() {
            }

            override fun onClick() {
            }

            /**
             * Only the refresh tap does anything among the four callbacks: it calls operaHide and
             * does not reload any data here.
             */
            override fun onClickRefresh() {

                operaHide()

            }

        }
    }

    override fun onInterceptGXNavigationBar(): Boolean = false

    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.apply {
            setTitle("我的赛事")
            ivLeft.visibility = View.VISIBLE
        }
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_user_events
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

    // Tabs appear in list order. Each label gets its own fragment instance, created with -1 for
    // all orders, 0 for awaiting payment and 1 for paid.
    private fun initViewOfList() {
        val items = ArrayList<GXTabLayout.TabItem>()
        items.add(GXTabLayout.TabItem("全部订单", FragmentUserEventsList.newInstance(-1)))
        items.add(GXTabLayout.TabItem("待支付", FragmentUserEventsList.newInstance(0)))
        items.add(GXTabLayout.TabItem("已支付", FragmentUserEventsList.newInstance(1)))
        // The fragment manager is passed so the tab layout can host the child fragments in this
        // activity.
        tab_layout_main.initTabLayoutOfUserList(supportFragmentManager, items)

    }

}
