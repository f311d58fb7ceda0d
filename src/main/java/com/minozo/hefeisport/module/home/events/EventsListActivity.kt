/*
 * Shows event categories as tabs, each backed by a FragmentEventsList for one category code. On
 * start it shows a progress dialog and requests the category list. A successful response is turned
 * into tabs by initViewOfIconList, while a failed response or a request error shows the network
 * error view, whose retry repeats the same request. The tabs begin with a fixed first tab built
 * with an empty code, followed by one tab per category in response order, and the tab whose code
 * equals mCode is selected.
 */
package com.minozo.hefeisport.module.home.events

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.IconInfo
import com.minozo.hefeisport.bean.response.NetEventsIconListResponse
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.core.view.GXNavigationBar
import com.minozo.hefeisport.ext.checkHttpCallback
import com.minozo.hefeisport.ext.hideProgress
import com.minozo.hefeisport.ext.showNetworkError
import com.minozo.hefeisport.ext.showProgress
import com.minozo.hefeisport.http.net.GXEventsNet
import com.minozo.hefeisport.listener.OnNetworkClickListener
import com.minozo.hefeisport.view.GXTabLayout

class EventsListActivity : GXBaseActivity(),
    ExHttp.RequestCallback {

    /**
     * The refresh tap on the no-network screen only calls operaHide; the other callbacks are
     * empty.
     */
    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback {
        return object : GXOperationNotNetworkFragment.OperaNetworkCallback {
            override fun onClickRefresh() {
                //刷新
                operaHide()
            }

            override fun hide() {

            }

            override fun onClick() {

            }

            override fun show() {
                //显示  可以在这隐藏 正常的UI

            }
        }
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_h_events_list
    }

    /**是否重写获取导航栏 , 默认 false 不各式化  */
    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    /**初始化导航栏  */
    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.setTitle("赛事列表")
        navigationBar.ivLeft.visibility = View.VISIBLE
    }

    override fun exInitBundle() {
        super.exInitBundle()

        // getStringExtra returns null when the extra is absent. start never puts EXTRA_CODE, so a
        // launch through it leaves mCode null.
        mCode = intent.getStringExtra(EXTRA_CODE)

    }

    override fun exInitView() {
        super.exInitView()

    }

    override fun exInitAfter() {
        super.exInitAfter()
        // The category list is requested once the view is set up; the tabs are built only when it
        // arrives.
        requestOfGetIconList()

    }


    /*************************************************************************************************/
    /* http                                                                                          */
    /*************************************************************************************************/
    override fun onSuccess(response: ExResponse) {
        if (!checkHttpCallback()) return

        // You can send response.getWhat() to distinguish different message.
        when (response.what) {
            WHAT_REQUEST_GET_ICON_LIST -> {
                // Progress is hidden before the result check so it goes away on every outcome,
                // including the early return on a null body.
                hideProgress()

                if (!GXHttp.isSuccess(response)) {
                    //请求失败
                    showNetworkError(object : OnNetworkClickListener {
                        override fun onNetworkClick() {
                            requestOfGetIconList()
                        }
                    })
                    return
                }

                if (response.response is NetEventsIconListResponse) {
                    val net = response.response as NetEventsIconListResponse

                    // A null body stops here, with no tabs built and no error shown.
                    val pageInfo = net.body ?: return

                    initViewOfIconList(pageInfo.dataList)
                }

            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback()) return

        // You can send what to distinguish different message.
        when (error?.what) {
            WHAT_REQUEST_GET_ICON_LIST -> {
                hideProgress()
                // A request error gets the same retryable error view as a failed response, and the
                // retry shows progress again.
                showNetworkError(object : OnNetworkClickListener {
                    override fun onNetworkClick() {
                        requestOfGetIconList()
                    }
                })
            }
        }

    }

    private fun initViewOfIconList(list: List<IconInfo>){
        val items = ArrayList<GXTabLayout.TabItem>()
        // The fixed first tab uses an empty code, and the category tabs follow from index 1.
        var fragment: Fragment = FragmentEventsList.newInstance("")

        items.add(GXTabLayout.TabItem("精品",fragment))

        var index = 0
        // tab to select initially: the one whose code matches mCode
        var selectIndex = 0
        list.forEach {
            // index is increased before the comparison, so the first category gets 1, matching its
            // tab position after the fixed tab. For example, categories A and B with mCode equal
            // to B's code give selectIndex 2.
            index++
            if (mCode == it.code){
                // With no match, tab 0 stays selected; if several codes match, the last one wins.
                selectIndex = index
            }


            val codeName = it.codeName
            val code = it.code
            // Each tab gets its own fragment instance, and the variable only holds the latest one.
            fragment = FragmentEventsList.newInstance(code)

            items.add(GXTabLayout.TabItem(codeName,fragment))
        }
        // Hands the tabs to the tab layout together with supportFragmentManager and the chosen
        // index.
        findViewById<GXTabLayout>(R.id.tab_layout_main).initTabLayoutOfStadiumList(
            supportFragmentManager
            ,items
            ,selectIndex
        )

    }

    private fun requestOfGetIconList() {
        // Every call, including a retry, shows progress, and both response paths hide it.
        showProgress()
        GXEventsNet.requestOfGetCategoryList(WHAT_REQUEST_GET_ICON_LIST, this)
    }

    companion object {
        val TAG = "com.minozo.hefeisport.module.home.events.EventsListActivity"

        /**
         * Request code echoed back as what to match the category response in both handlers.
         */
        private const val WHAT_REQUEST_GET_ICON_LIST = 1

        /**
         * Key for the category code extra, built from TAG.
         */
        private val EXTRA_CODE = "$TAG" + "_tag"


        /**
         * Starts with an empty bundle, so no code is preselected.
         */
        fun start(activity: Activity){
            val bundle = Bundle()
            ExActivity.start(activity, EventsListActivity::class.java, bundle)
        }
    }

    /**
     * Code of the category to preselect; it is null unless the launching intent carries
     * EXTRA_CODE.
     */
    private var mCode:String? = null
}
