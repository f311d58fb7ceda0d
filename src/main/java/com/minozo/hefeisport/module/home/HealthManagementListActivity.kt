/*
 * Shows a health-management list built from a bundled text asset instead of a network call. start
 * opens it with an empty bundle. During exInitView the asset is parsed into HealthInfo and its
 * managerSiteAry feeds a HomeHealthMgrListAdapter on the srlv_refresh ListView. The no-network
 * callback only hides that overlay when refresh is pressed.
 */
package com.minozo.hefeisport.module.home

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ListView

import com.torsano.lib.core.utils.ExActivity
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.HealthInfo
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.core.view.GXNavigationBar
import com.minozo.hefeisport.http.GXConvert
import com.minozo.hefeisport.module.home.adapter.HomeHealthMgrListAdapter
import com.minozo.hefeisport.utils.StringUtils

class HealthManagementListActivity : GXBaseActivity() {

    companion object {

        val TAG = HealthManagementListActivity::class.java.name

        fun start(activity: Activity) {
            val bundle = Bundle()
            ExActivity.start(activity, HealthManagementListActivity::class.java, bundle)
        }
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_h_health_management_list
    }

    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)
        // Sets a fixed title and shows the left navigation icon.
        navigationBar.setTitle("健康管理")
        navigationBar.ivLeft.visibility = View.VISIBLE
    }

    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback {
        return object : GXOperationNotNetworkFragment.OperaNetworkCallback {
            override fun show() {}
            override fun hide() {}
            override fun onClickRefresh() {
                // Refresh only hides the overlay; nothing is reloaded, since the list comes from a
                // local asset.
                operaHide()
            }

            override fun onClick() {

            }
        }
    }

    override fun exInitBundle() {
        super.exInitBundle()

    }

    override fun exInitView() {
        super.exInitView()
        // Runs after the base view setup so findViewById can find srlv_refresh in the inflated
        // layout.
        initViewOfList()
    }

    override fun exInitAfter() {
        super.exInitAfter()
    }

    private fun initViewOfList() {

        val json = StringUtils.getJson("home_health_list.txt", mContext)

        val info = GXConvert.getString2Cls(json, HealthInfo().javaClass)
        // If the text cannot be converted, the method returns before any adapter is attached,
        // leaving the ListView without an adapter.
        info ?: return

        val adapter = HomeHealthMgrListAdapter(mContext)
        adapter.setData(info.managerSiteAry)

        val listView = findViewById<ListView>(R.id.srlv_refresh)
        listView.adapter = adapter

    }

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }
}
