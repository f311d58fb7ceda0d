/*
 * Shows a paged, pull-to-refresh list of application records for the id passed in the launch
 * intent, and lets the user search within it. The first load, a pull-down and the retry after a
 * failed first load all go through requestOfGetPageOfRefresh. Load-more goes through
 * requestOfGetPage, and the search button goes through requestOfGetPageOfQuery. Each of these
 * sends a request tagged with one of three request codes, and onSuccess and onError dispatch on
 * that code. Successful pages reach loadOfApplyList, which either rebuilds the adapter or updates
 * the current one. The flags mIsRefresh and mIsPage, along with mPageNum and mSearchKey, carry
 * state from a request to its response and are shared by all requests rather than kept per
 * request.
 */
package com.minozo.hefeisport.module.home.events

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExConvert
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.EventMatchInfo
import com.minozo.hefeisport.bean.response.NetEventsApplyQueryResponse
import com.minozo.hefeisport.bean.response.NetEventsQueryResponse
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.core.view.GXNavigationBar
import com.minozo.hefeisport.ext.checkHttpCallback
import com.minozo.hefeisport.ext.hideProgress
import com.minozo.hefeisport.ext.showNetworkError
import com.minozo.hefeisport.ext.showProgress
import com.minozo.hefeisport.ext.showToast
import com.minozo.hefeisport.http.net.GXEventsNet
import com.minozo.hefeisport.listener.OnNetworkClickListener
import com.minozo.hefeisport.module.home.events.adapter.EventsItemQueryListAdapter
import com.minozo.hefeisport.view.listview.XListView

class EventsApplyQueryActivity : GXBaseActivity(),
    View.OnClickListener,
    ExHttp.RequestCallback {


    /**
     * Supplies the callbacks for the no-network screen shown at creation. Its refresh tap only
     * calls operaHide and does not request the list again, and the other three callbacks do
     * nothing.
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
        return R.layout.activity_h_events_apply_query
    }

    /**是否重写获取导航栏 , 默认 false 不各式化  */
    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    /**初始化导航栏  */
    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.setTitle("报名查询")
        navigationBar.ivLeft.visibility = View.VISIBLE
    }

    override fun exInitBundle() {
        super.exInitBundle()

        // A missing extra or a null intent leaves mId empty, and that empty id is still sent with
        // every request.
        mId = intent?.getStringExtra(EXTRA_ID) ?: ""

    }

    override fun exInitView() {
        super.exInitView()
        findViewById<TextView>(R.id.tv_to_go).setOnClickListener(this)

        /***************************************************************/
        //list view
        initOfView()

    }

    override fun exInitAfter() {
        super.exInitAfter()
        // The first load runs as a refresh, so it resets paging, and a failure shows the retryable
        // network error instead of a toast.
        requestOfGetPageOfRefresh()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_to_go -> {

                // The key is taken as typed, without trimming. An empty field still runs a search,
                // but the next load-more then falls back to the unfiltered list, because
                // requestOfGetPage tests the key for emptiness.
                mSearchKey = findViewById<EditText>(R.id.et_search).text.toString()

                requestOfGetPageOfQuery()
            }
        }
    }

    /*************************************************************************************************/
    /* http                                                                                          */
    /*************************************************************************************************/
    override fun onSuccess(response: ExResponse) {
        if (!checkHttpCallback()) return

        // You can send response.getWhat() to distinguish different message.
        when (response.what) {
            // The initial or refresh load (code 1) and the unfiltered load-more (code 2) share
            // this branch; they differ only in how a failure is reported.
            WHAT_REQUEST_GET_LIST_INIT, WHAT_REQUEST_GET_LIST -> {
                //隐藏 dialog
                hideProgress()

                // Returns before onRefreshComplete and the list updates below, which all look the
                // view up again.
                if (findViewById<XListView>(R.id.srlv_refresh) == null) return

                // The indicators stop before the result is checked, so a failed response and an
                // empty one both leave the list idle.
                onRefreshComplete()

                if (!GXHttp.isSuccess(response)) {
                    //请求失败
                    if (response.what == WHAT_REQUEST_GET_LIST_INIT) {
                        showNetworkError(object : OnNetworkClickListener {
                            override fun onNetworkClick() {
                                requestOfGetPageOfRefresh()
                            }
                        })
                    } else {
                        val contents = GXHttp.errorContent(response)
                        contents?.let { showToast(it) }
                    }
                    return
                }

                // A response of any other type is ignored once the indicators have stopped.
                if (response.response is NetEventsApplyQueryResponse) {
                    val net = response.response as NetEventsApplyQueryResponse

                    //初始化当前 下拉 刷新状态
                    if (net.body == null || net.body.dataList == null || net.body.dataList.isEmpty()) {
                        //如果是刷新
                        if (mIsRefresh) {
                            //显示无更多数据
                            findViewById<XListView>(R.id.srlv_refresh)?.setPullLoadEnable(false)
                            //显示无更多数据
                            findViewById<XListView>(R.id.srlv_refresh).setAutoLoadEnable(false)
                            mAdapter?.clear()
                            mAdapter?.notifyDataSetChanged()
                        }
                        // This return skips loadOfApplyList, so mIsRefresh and mIsPage stay set
                        // and mPageNum is not advanced. After an empty load-more, load-more stays
                        // enabled and the next pull asks for the same page.
                        return
                    }

                    // For a non-empty page, loadOfApplyList uses mIsRefresh to choose between a
                    // fresh adapter and the current one.
                    loadOfApplyList(net.body.dataList)
                }
            }
            // Search results (first page or load-more) stop the pull indicators but do not check
            // for an empty list. Because requestOfGetPageOfQuery set mIsRefresh, an empty result
            // replaces the adapter with an empty one and turns load-more off.
            WHAT_REQUEST_GET_QUERY_LIST -> {
                hideProgress()
                onRefreshComplete()
                if (!GXHttp.isSuccess(response)) {
                    //请求失败
                    val contents = GXHttp.errorContent(response)
                    contents?.let { showToast(it) }
                    return
                }

                if (response.response is NetEventsQueryResponse) {
                    val net = response.response as NetEventsQueryResponse

                    val body = net.body

                    // A null body leaves the list and the page number as they were, while
                    // mIsRefresh and mIsPage stay set.
                    if (body != null) {
                        loadOfApplyList(body.dataList)
                    }
                }
            }
        }
    }

    /**
     * On load-more failure only the pull indicators stop; no message is shown. A search failure
     * only hides the progress dialog and stops the pull indicators.
     */
    override fun onError(error: ExError?, status: Int, message: String?) {

        if (!checkHttpCallback()) return

        // You can send what to distinguish different message.
        when (error?.what) {
            // Unlike onSuccess, this branch hides no progress dialog. Only the search shows one,
            // and the refresh and load-more paths never call showProgress.
            WHAT_REQUEST_GET_LIST_INIT, WHAT_REQUEST_GET_LIST -> {
                if (findViewById<XListView>(R.id.srlv_refresh) == null) return
                onRefreshComplete()

                error?.let {
                    if (it.what == WHAT_REQUEST_GET_LIST_INIT) {
                        showNetworkError(object : OnNetworkClickListener {
                            override fun onNetworkClick() {
                                // The retry restarts from a full refresh at page 0 rather than
                                // repeating the failed request.
                                requestOfGetPageOfRefresh()
                            }
                        })
                    }
                }
            }
            WHAT_REQUEST_GET_QUERY_LIST -> {
                hideProgress()
                onRefreshComplete()
            }
        }

    }

    /*********************************************************************************************/
    //listView
    private fun onRefreshComplete() {
        //停止刷新
        findViewById<XListView>(R.id.srlv_refresh).stopRefresh()
        // Both indicators are stopped whichever one was running, so callers need not know which
        // gesture started the request.
        findViewById<XListView>(R.id.srlv_refresh).stopLoadMore()
    }

    /**初始化 ListView 布局*/
    private fun initOfView() {
        // Sets the starting style: a transparent divider and selector and a zero-height divider.
        // loadOfApplyList later swaps the divider drawable.
        findViewById<XListView>(R.id.srlv_refresh).divider = ExAndroid.resources().getDrawable(android.R.color.transparent)
        findViewById<XListView>(R.id.srlv_refresh).dividerHeight = ExConvert.getDip2Px(mContext, 0f)
        findViewById<XListView>(R.id.srlv_refresh).selector = ExAndroid.resources().getDrawable(android.R.color.transparent)
        // Refresh and load-more start enabled, and loadOfApplyList narrows load-more after each
        // refresh or search according to the page size.
        findViewById<XListView>(R.id.srlv_refresh).setAutoLoadEnable(true)
        findViewById<XListView>(R.id.srlv_refresh).setPullLoadEnable(true)
        findViewById<XListView>(R.id.srlv_refresh).setPullRefreshEnable(true)
        findViewById<XListView>(R.id.srlv_refresh).setXListViewListener(object : XListView.IXListViewListener {
            override fun onRefresh() {
                requestOfGetPageOfRefresh()
            }

            override fun onLoadMore() {
                requestOfGetPage()
            }
        })
        findViewById<XListView>(R.id.srlv_refresh).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // Positions are shifted by one, treating row 0 as a non-data row, so a tap there
                // returns at once.
                if (position - 1 < 0) {
                    return
                }
                if (mAdapter?.getItem(position - 1) == null) {
                    return
                }
            }
        }
        // An empty adapter is attached up front so that mAdapter is not null before the first page
        // arrives.
        mAdapter = EventsItemQueryListAdapter(mContext)
        findViewById<XListView>(R.id.srlv_refresh).adapter = mAdapter
    }

    /**建立列表 */
    private fun loadOfApplyList(items: List<EventMatchInfo>) {
        // Runs on every successful page, so the list is made visible and restyled each time. The
        // divider drawable changes to colorLine, but its height stays zero dp.
        findViewById<XListView>(R.id.srlv_refresh).visibility = View.VISIBLE
        findViewById<XListView>(R.id.srlv_refresh).divider = ExAndroid.resources().getDrawable(R.color.colorLine)
        findViewById<XListView>(R.id.srlv_refresh).dividerHeight = ExConvert.getDip2Px(mContext, 0f)
        findViewById<XListView>(R.id.srlv_refresh).selector = ExAndroid.resources().getDrawable(android.R.color.transparent)

        // mIsRefresh picks the path: a refresh or a search replaces the adapter, while a load-more
        // hands the items to the existing one.
        if (mIsRefresh) {
            //设置是否支持上拉加载  上拉 数据大于 5需要满足分页 要求可相应调整
            findViewById<XListView>(R.id.srlv_refresh).setAutoLoadEnable(items.size > 5)
            // For example, 6 items enable load-more and exactly 5 disable it, so a first page of
            // five or fewer is treated as the last.
            findViewById<XListView>(R.id.srlv_refresh).setPullLoadEnable(items.size > 5)

            //初始化 新的 adpter 自定义
            mAdapter = EventsItemQueryListAdapter(mContext)
            findViewById<XListView>(R.id.srlv_refresh).adapter = mAdapter
            //设置 adapter data
            mAdapter?.setData(items)
            //刷新adpater
            mAdapter?.notifyDataSetChanged()
            // Only this line clears the flag, so a refresh whose response is empty or fails leaves
            // it true, and the next successful load-more also replaces the adapter.
            mIsRefresh = false
        } else {
            //设置 adapter data
            mAdapter?.setData(items)
            //刷新adpater
            mAdapter?.notifyDataSetChanged()
        }
        // mPageNum moves only after a page loads from a paged request (an empty page of the
        // unfiltered list stops before this). Page 0 loads, mPageNum becomes 1, and the next
        // load-more asks for page 1.
        if (mIsPage) {
            //如果是分页操作 页码加 1
            mPageNum++
            mIsPage = false
        }
    }

    /**
     * 查询 刷新 或 首次进入
     */
    private fun requestOfGetPageOfRefresh() {
        // The flags and the page are reset before the request so that its response is handled as a
        // fresh page 0.
        mIsRefresh = true
        mPageNum = 0
        // The refreshed list is unfiltered, so its load-more pages are too.
        mSearchKey = ""
        // Code 1 marks this as the initial or refresh load for the response handlers, which then
        // show the retryable error on failure.
        requestOfGetPage(WHAT_REQUEST_GET_LIST_INIT)
    }

    /**
     * 加载更多
     */
    private fun requestOfGetPage() {
        // After a search, more comes from the search's next page.
        if (mSearchKey.isNotEmpty()) {
            // Search load-more sets mIsPage itself because it bypasses requestOfGetPage(what).
            mIsPage = true
            GXEventsNet.requestOfGetQueryList(WHAT_REQUEST_GET_QUERY_LIST, mPageNum, mId, mSearchKey, mSearchKey, this)
        } else requestOfGetPage(WHAT_REQUEST_GET_LIST)
    }

    private fun requestOfGetPage(what: Int) {
        // Every paged request sets this flag so that a successful load advances mPageNum exactly
        // once.
        mIsPage = true
        GXEventsNet.requestOfGetApplyQueryList(what, mPageNum, mId, this)
    }

    /**
     * 搜索
     */
    private fun requestOfGetPageOfQuery() {
        // Search restarts at page 0 and replaces the list. It is paged, so its result advances
        // mPageNum and the next load-more asks for the search's next page.
        mIsRefresh = true
        mPageNum = 0
        mIsPage = true
        // Only the search shows a progress dialog before requesting; refresh and load-more rely on
        // the list's own indicators.
        showProgress()

        GXEventsNet.requestOfGetQueryList(WHAT_REQUEST_GET_QUERY_LIST, mPageNum, mId, mSearchKey, mSearchKey, this)
    }

    /**
     * Filled once from the intent in exInitBundle and sent with every request.
     */
    private var mId = ""
    /**
     * A non-empty value means a search is active, and load-more then pages the search.
     * requestOfGetPageOfRefresh clears it.
     */
    private var mSearchKey = ""

    /**
     * Zero-based number of the next page to request.
     */
    private var mPageNum = 0
    private var mIsPage = false  //是否分页
    private var mIsRefresh = false  //是否 刷新
    private var mLoadOverPageNum = 1


    companion object {
        val TAG = "com.minozo.hefeisport.module.home.events.EventsApplyQueryActivity"

        /**
         * Key for the id extra, built from TAG.
         */
        private val EXTRA_ID = "$TAG" + "_id"

        /**
         * Request codes echoed back as what, so the handlers can tell the initial load, an
         * unfiltered load-more and a search apart.
         */
        private const val WHAT_REQUEST_GET_LIST_INIT = 1
        private const val WHAT_REQUEST_GET_LIST = 2
        private const val WHAT_REQUEST_GET_QUERY_LIST = 3

        /**
         * Launches the screen with the id in the bundle under EXTRA_ID, which exInitBundle reads
         * back.
         */
        fun start(activity: Activity, id: String){
            val bundle = Bundle()
            bundle.putString(EXTRA_ID,id)
            ExActivity.start(activity, EventsApplyQueryActivity::class.java, bundle)
        }
    }

    /**
     * Replaced with a new instance on every refresh or search, so a reference held elsewhere stops
     * reflecting the list.
     */
    private var mAdapter: EventsItemQueryListAdapter? = null
}
