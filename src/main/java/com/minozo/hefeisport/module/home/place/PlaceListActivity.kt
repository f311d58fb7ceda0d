/*
 * Shows a searchable, paged list of places in an XListView. exInitView sets up the list and the
 * search button, and exInitAfter then asks for the first page. Every request goes through
 * GXPlaceNet with a what code, and onSuccess and onError route their work by that code. Refresh,
 * search and the error retry all reset to page 0 and set mIsRefresh, while load-more reuses
 * mPageNum. loadOfPlaceList reads mIsRefresh and mIsPage to either rebuild or extend the adapter
 * and to advance the page number.
 */
package com.minozo.hefeisport.module.home.place

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView

import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExApp
import com.torsano.lib.core.utils.ExConvert
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.PlaceInfo
import com.minozo.hefeisport.bean.response.NetPlaceListResponse
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.core.view.GXNavigationBar
import com.minozo.hefeisport.ext.checkHttpCallback
import com.minozo.hefeisport.ext.hideProgress
import com.minozo.hefeisport.ext.showNetworkError
import com.minozo.hefeisport.ext.showToast
import com.minozo.hefeisport.http.net.GXPlaceNet
import com.minozo.hefeisport.listener.OnNetworkClickListener
import com.minozo.hefeisport.module.home.place.adapter.PlaceListAdapter
import com.minozo.hefeisport.view.listview.XListView

/**
 * 场地列表
 */
class PlaceListActivity : GXBaseActivity(), ExHttp.RequestCallback {

    companion object {
        val TAG = "com.minozo.hefeisport.module.home.place.PlaceListActivity"

        /**
         * The INIT code marks first-page requests, whose failure replaces the screen with a
         * network-error view; the plain code marks later pages, whose failure only shows a toast.
         */
        private const val WHAT_REQUEST_GET_LIST_INIT = 1
        private const val WHAT_REQUEST_GET_LIST = 2

        fun start(activity: Activity) {
            val bundle = Bundle()
            // Opens the screen with an empty bundle; exInitBundle reads nothing from it.
            ExActivity.start(activity, PlaceListActivity::class.java, bundle)
        }
    }

    /** 分页 **/
    private var mIsPage = false
    /**
     * Page index sent with each request. It is set to 0 on refresh and goes up by one after each
     * non-empty page that arrives.
     */
    private var mPageNum = 0
    private var mLoadOverPageNum = 1
    private var mIsRefresh = false
    /**
     * Replaced by a new adapter on every refresh that brings rows, so rows from earlier pages are
     * dropped.
     */
    private var mAdapter: PlaceListAdapter? = null

    // ---------------- onCreate  -----------------------------------------------------

    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback {
        // Tapping refresh on the no-network view only calls operaHide; it starts no request
        // itself.
        return object : GXOperationNotNetworkFragment.OperaNetworkCallback {
            override fun onClickRefresh() {
                operaHide()
            }

            override fun show() {}
            override fun hide() {}
            override fun onClick() {}
        }
    }

    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)
        // 1 重置导航栏 属性
        navigationBar.setTitle("场地列表")
        navigationBar.getIvLeft().visibility = View.VISIBLE
    }

    override fun exInitBundle() {
        super.exInitBundle()

    }

    override fun exInitLayout(): Int {
        return R.layout.activity_h_place_list
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    override fun exInitView() {
        super.exInitView()

        initOfView()

        // Hides the keyboard and restarts from page 0. requestOfGetPage reads the search box on
        // each call, so the new text applies to this request and to every later page.
        findViewById<TextView>(R.id.tv_go_search).setOnClickListener {
            ExApp.hideSoftKeyboard(mActivity)
            requestOfGetPageOfRefresh()
        }
    }

    override fun exInitAfter() {
        super.exInitAfter()
        requestOfGetPageOfRefresh()
    }

    override fun onSuccess(response: ExResponse) {
        if (!checkHttpCallback(this)) return

        // 每一次请求都要判断当前界面是否摧毁,防止空指针
        when (response.what) {
            WHAT_REQUEST_GET_LIST_INIT, WHAT_REQUEST_GET_LIST -> {
                hideProgress(this)

                // hideProgress has already run at this point, so the progress indicator is gone
                // even when the list view is missing and the method returns.
                if (findViewById<XListView>(R.id.srlv_refresh) == null) return
                // Both the pull-refresh and load-more indicators stop whatever the result turns
                // out to be.
                onRefreshComplete()

                if (!GXHttp.isSuccess(response)) {
                    // On a failed first page the retry button on the network-error view reruns the
                    // refresh. On a failed later page the error text, if any, is shown as a toast
                    // and the rows already loaded stay.
                    if (response.what == WHAT_REQUEST_GET_LIST_INIT) {
                        showNetworkError(this, object : OnNetworkClickListener {
                            override fun onNetworkClick() {
                                requestOfGetPageOfRefresh()
                            }
                        })
                        return
                    }
                    val errorContent = GXHttp.errorContent(response)
                    if (errorContent != null) {
                        showToast(errorContent)
                    }
                    return
                }

                // 业务处理
                if (response.response is NetPlaceListResponse) {
                    val mResponse = response.response as NetPlaceListResponse
                    // A null body, or a null or empty dataList, counts as empty. On refresh this
                    // clears the rows, shows the no-content text and turns off loading more. On a
                    // later page it just returns, leaving mPageNum unchanged so the same page is
                    // asked for again.
                    if (mResponse.body?.dataList.isNullOrEmpty()) { // 列表为空
                        if (mIsRefresh) {
                            findViewById<XListView>(R.id.srlv_refresh)?.setPullLoadEnable(false)
                            findViewById<XListView>(R.id.srlv_refresh).setAutoLoadEnable(false)
                            mAdapter?.clear()
                            mAdapter?.notifyDataSetChanged()
                            findViewById<TextView>(R.id.tv_no_content).visibility = View.VISIBLE
                        }
                        return
                    }

                    // body is non-null here, since the empty check above returns for a null body.
                    loadOfPlaceList(mResponse.body.dataList)
                }

            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback(this)) return

        // A null error has a null what and matches neither code, so nothing happens.
        when (error?.getWhat()) {
            WHAT_REQUEST_GET_LIST_INIT, WHAT_REQUEST_GET_LIST -> {
                if (findViewById<XListView>(R.id.srlv_refresh) == null) return
                onRefreshComplete()
                // A failed later page only stops the indicators and shows no message; the same
                // mPageNum is asked for on the next load-more.
                if (error != null && error.getWhat() == WHAT_REQUEST_GET_LIST_INIT) {
                    showNetworkError(this, object : OnNetworkClickListener {
                        override fun onNetworkClick() {
                            requestOfGetPageOfRefresh()
                        }
                    })
                    return
                }
            }
        }
    }

    // --------------------------------------------------------------------------

    /** 完成 **/
    private fun onRefreshComplete() {
        // Both indicators stop together because one handler serves refresh and load-more.
        findViewById<XListView>(R.id.srlv_refresh).stopRefresh()
        findViewById<XListView>(R.id.srlv_refresh).stopLoadMore()
    }

    private fun initOfView() {
        // Dividers are transparent at 0.5 dp until data arrives; loadOfPlaceList then switches them
        // to colorLine at 1 dp.
        findViewById<XListView>(R.id.srlv_refresh).divider = ExAndroid.resources().getDrawable(android.R.color.transparent)
        findViewById<XListView>(R.id.srlv_refresh).dividerHeight = ExConvert.getDip2Px(mContext, 0.5f)
        findViewById<XListView>(R.id.srlv_refresh).selector = ExAndroid.resources().getDrawable(android.R.color.transparent)
        // Pull refresh and load-more start enabled. The first page's size then decides whether
        // load-more stays on.
        findViewById<XListView>(R.id.srlv_refresh).setAutoLoadEnable(true)
        findViewById<XListView>(R.id.srlv_refresh).setPullLoadEnable(true)
        findViewById<XListView>(R.id.srlv_refresh).setPullRefreshEnable(true)
        // 监听
        findViewById<XListView>(R.id.srlv_refresh).setXListViewListener(object : XListView.IXListViewListener {
            override fun onRefresh() {
                requestOfGetPageOfRefresh()
            }

            // Asks for the current mPageNum, which loadOfPlaceList has already moved past the last
            // page received.
            override fun onLoadMore() {
                requestOfGetPage()
            }
        })

        findViewById<XListView>(R.id.srlv_refresh).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The click position is shifted down by one, so list position 1 maps to adapter
                // row 0 and position 0 is ignored.
                val index = position - 1
                if (index < 0) return
                val placeData = mAdapter?.getItem(index)
                if (mAdapter == null || placeData == null) return
            }
        }

        // An empty adapter is attached so the list has one before the first response arrives.
        val placeAdapter = PlaceListAdapter(mContext)
        findViewById<XListView>(R.id.srlv_refresh).setAdapter(placeAdapter)
        mAdapter = placeAdapter
    }

    private fun loadOfPlaceList(list: List<PlaceInfo>) {
        findViewById<XListView>(R.id.srlv_refresh).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_no_content).visibility = View.GONE

        findViewById<XListView>(R.id.srlv_refresh).divider = ExAndroid.resources().getDrawable(R.color.colorLine)
        findViewById<XListView>(R.id.srlv_refresh).dividerHeight = ExConvert.getDip2Px(mContext, 1f)
        findViewById<XListView>(R.id.srlv_refresh).selector = ExAndroid.resources().getDrawable(android.R.color.transparent)

        if (mIsRefresh) {
            // Load-more stays on only when the first page holds more than 5 rows: 5 rows turn it
            // off, 6 keep it on.
            findViewById<XListView>(R.id.srlv_refresh).setAutoLoadEnable(list.size > 5)
            findViewById<XListView>(R.id.srlv_refresh).setPullLoadEnable(list.size > 5)
            val placeAdapter = PlaceListAdapter(mContext)
            findViewById<XListView>(R.id.srlv_refresh).setAdapter(placeAdapter)
            mAdapter = placeAdapter
            mAdapter?.setData(list)
            mAdapter?.notifyDataSetChanged()
            mIsRefresh = false
        } else {
            mAdapter?.setData(list)
            mAdapter?.notifyDataSetChanged()
        }

        // mIsPage is set by every request, so the page number moves once for each non-empty page
        // delivered. Example: a refresh requests page 0 and its data makes mPageNum 1; the next
        // load-more requests 1 and its data makes it 2.
        if (mIsPage) {
            mPageNum++
            mIsPage = false
        }
    }

    // --------------------------------------------------------------------------

    /** 请求第一页数据 **/
    private fun requestOfGetPageOfRefresh() {
        // mIsRefresh tells loadOfPlaceList to rebuild the adapter. It is cleared only once a
        // non-empty page arrives.
        mIsRefresh = true
        // Page 0 is the first page that GXPlaceNet is asked for.
        mPageNum = 0
        requestOfGetPage(WHAT_REQUEST_GET_LIST_INIT)
    }

    /** 加载第N页数据 **/
    private fun requestOfGetPage() {
        requestOfGetPage(WHAT_REQUEST_GET_LIST)
    }

    /** 加载第N页数据 **/
    private fun requestOfGetPage(what: Int) {
        // Lets loadOfPlaceList advance mPageNum only for a response that follows this request.
        mIsPage = true

        val et = findViewById<EditText>(R.id.et_go_search)
        // The search text is sent as typed, including when it is empty.
        val name: String = et.text.toString()
        GXPlaceNet.requestOfGetList(what, mPageNum, name, this)
    }
}
