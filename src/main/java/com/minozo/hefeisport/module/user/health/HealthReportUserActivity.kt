/*
 * Opens the health report screen and fills it with three tab pages. start launches it through
 * ExActivity with an empty Bundle. initNavigationBar sets the title and shows the left icon, and
 * exInitView builds the tab list, creating new fragment instances and handing them with the
 * support fragment manager to the GXTabLayoutTZ in the layout.
 */
package com.minozo.hefeisport.module.user.health

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.torsano.lib.core.utils.ExActivity
import com.minozo.hefeisport.R
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.core.view.GXNavigationBar
import com.minozo.hefeisport.view.GXTabLayoutTZ

import java.util.ArrayList

class HealthReportUserActivity : GXBaseActivity() {

    companion object {
        val TAG = HealthReportUserActivity::class.java.name

        fun start(activity: Activity) {
            val bundle = Bundle()
            ExActivity.start(activity, HealthReportUserActivity::class.java, bundle)
        }
    }

    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback {
        // Of the four callbacks, only onClickRefresh acts, by calling operaHide; show, hide and
        // onClick do nothing.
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
        navigationBar.run {
            setTitle("体质评估")
            ivLeft.visibility = View.VISIBLE
        }
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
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
        // Each TabItem pairs a title with a freshly built fragment, so running this again creates
        // new fragment instances rather than reusing earlier ones.
        val list: ArrayList<GXTabLayoutTZ.TabItem> = ArrayList<GXTabLayoutTZ.TabItem>()
        list.add(GXTabLayoutTZ.TabItem("体质", FragmentUserHealthOfTZList.newInstance()))
        list.add(GXTabLayoutTZ.TabItem("血压", FragmentUserHealthOfXYList.newInstance()))
        list.add(GXTabLayoutTZ.TabItem("运动处方", FragmentUserHealthOfYDList.newInstance()))
        findViewById<GXTabLayoutTZ>(R.id.tab_layout_main).run {
            // The activity's supportFragmentManager is passed, so the activity owns the tab
            // fragments rather than another fragment.
            this.initTabLayoutOfUserTZList(supportFragmentManager, list)
        }
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_user_health_report
    }




}
