/*
 * Shows the user's favourites as three tabs, each holding a FragmentUserCollectList made with type
 * 0, 1 or 2. Those tabs are the school venues, stadiums and events lists. start opens the screen
 * with an empty bundle. The base class's layout and view hooks supply the layout, set the
 * navigation bar title, and build the tabs.
 */
package com.minozo.hefeisport.module.user.collect

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.torsano.lib.core.utils.ExActivity
import com.minozo.hefeisport.R
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.core.view.GXNavigationBar
import com.minozo.hefeisport.view.GXTabLayout

/**个人中心 -> 页面
 */
class CollectUserActivity : GXBaseActivity() {

    companion object {

        val TAG = "com.minozo.hefeisport.module.user.collect.CollectUserActivity"

        /**
         * No extras are passed in, so the screen needs no input.
         */
        fun start(activity: Activity) {
            val bundle = Bundle()
            ExActivity.start(activity, CollectUserActivity::class.java, bundle)
        }
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    /**
     * Of the four callbacks, only the refresh tap does anything: it calls operaHide. The others
     * are left empty.
     */
    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback {
        return object : GXOperationNotNetworkFragment.OperaNetworkCallback {
            override fun onClickRefresh() {
                operaHide()
            }

            override fun hide() {

            }

            override fun onClick() {

            }

            override fun show() {

            }
        }
    }

    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.setTitle("我的收藏")
        // Makes the left navigation icon visible.
        navigationBar.ivLeft.visibility = View.VISIBLE
    }

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitView() {
        super.exInitView()
        initViewOfList()
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_user_collect
    }

    override fun exInitAfter() {
        super.exInitAfter()
    }

    private fun initViewOfList() {
        val items = mutableListOf<GXTabLayout.TabItem>()
        // The newInstance argument picks which favourites list that tab loads, and it must match
        // the tab title at the same index.
        items.add(GXTabLayout.TabItem("学校场地", FragmentUserCollectList.newInstance(0)))
        items.add(GXTabLayout.TabItem("场馆", FragmentUserCollectList.newInstance(1)))
        items.add(GXTabLayout.TabItem("赛事", FragmentUserCollectList.newInstance(2)))
        // Hands the tabs to the layout together with the activity's fragment manager, which hosts
        // their fragments.
        findViewById<GXTabLayout>(R.id.tab_layout_main).initTabLayoutOfUserList(supportFragmentManager, items)
    }
}
