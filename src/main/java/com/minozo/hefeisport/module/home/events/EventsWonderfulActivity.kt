/*
 * Shows a paged, filterable list of images for one event, loaded from GXEventsNet. The companion's
 * start passes an id and title in a Bundle. exInitBundle reads them, exInitView wires the query
 * button and sets up the XListView, and exInitAfter fires the first refresh. Pull-to-refresh, the
 * query button and the network-error retry all go through requestOfGetPageOfRefresh, while
 * load-more uses the second what code. Replies reach onSuccess or onError, which tell the two
 * apart by what. The mIsRefresh and mIsPage flags and mPageNum carry state from each request to
 * its reply.
 */
package com.minozo.hefeisport.module.home.events

import android.app.Activity
import android.os.Bundle
import android.view.View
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
import com.minozo.hefeisport.bean.MVTypeInfo
import com.minozo.hefeisport.bean.response.NetEventsDetailFeiCaiResponse
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.core.view.GXNavigationBar
import com.minozo.hefeisport.ext.checkHttpCallback
import com.minozo.hefeisport.ext.hideProgress
import com.minozo.hefeisport.ext.showNetworkError
import com.minozo.hefeisport.ext.showToast
import com.minozo.hefeisport.http.net.GXEventsNet
import com.minozo.hefeisport.listener.OnNetworkClickListener
import com.minozo.hefeisport.module.home.events.adapter.EventsImageListAdapter
import com.minozo.hefeisport.view.listview.XListView

/**
 * 赛事风采
 */
class EventsWonderfulActivity : GXBaseActivity(), View.OnClickListener, ExHttp.RequestCallback {

    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback {
        // Only onClickRefresh does anything, calling operaHide; the other three hooks are left
        // empty.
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
        navigationBar.title = "赛事风采"
        navigationBar.ivLeft.visibility = View.VISIBLE
    }

    /**
     * 子类重写
     * 初始化参数
     */
    override fun exInitBundle() {
        super.exInitBundle()
        // Both keys are the ones the companion's start writes, so the screen should be opened
        // through start.
        mId = intent.getStringExtra(EXTRA_ID)
        mTitle = intent.getStringExtra(EXTRA_TITLE)
    }

    /**
     * 子类重写
     * 加载控件属性 获取控件对象
     */
    override fun exInitView() {
        super.exInitView()
        findViewById<TextView>(R.id.tv_title).text = mTitle
        findViewById<TextView>(R.id.tv_go_query).setOnClickListener(this)
        initOfView()
    }


    /**
     * 子类重写
     * 加载逻辑
     */
    override fun exInitAfter() {
        super.exInitAfter()
        //加载初始数据
        requestOfGetPageOfRefresh()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_go_query -> {
                ExApp.hideSoftKeyboard(mActivity)
                // The typed text is kept and sent with every later request, load-more included,
                // until the button is pressed again.
                mMatchNo = findViewById<EditText>(R.id.et_input).text.toString()
                requestOfGetPageOfRefresh()
            }
        }
    }

    /**
     * 网络交互成功回调
     */
    override fun onSuccess(response: ExResponse) {
        // Any reply is dropped when checkHttpCallback reports this activity can no longer take
        // callbacks.
        if (!checkHttpCallback(this)) return
        when (response.what) {
            WHAT_REQUEST_GET_LIST_INIT,
            WHAT_REQUEST_GET_LIST -> {
                hideProgress(this)
                //列表不存在时不处理
                if (findViewById<XListView>(R.id.srlv_refresh) == null) return
                // Both the refresh and load-more indicators are stopped on every reply, successful
                // or not, before the result is checked.
                onRefreshComplete()
                if (!GXHttp.isSuccess(response)) {
                    // A failed first or refresh request replaces the content with the
                    // network-error view, whose retry starts a new refresh. A failed load-more
                    // only shows a toast, and shows none when errorContent is null.
                    if (response.what == WHAT_REQUEST_GET_LIST_INIT) {
                        showNetworkError(this, object : OnNetworkClickListener {
                            override fun onNetworkClick() {
                                //刷新数据
                                requestOfGetPageOfRefresh()
                            }
                        })
                    } else {
                        showToast(GXHttp.errorContent(response) ?: return)
                    }
                    return
                }

                if (response.response is NetEventsDetailFeiCaiResponse) {
                    val body = (response.response as NetEventsDetailFeiCaiResponse).body

                    // A non-empty page sets the total (0 when totalCount is null) and goes to
                    // loadOfImageList. An empty page on refresh clears the list, turns loading
                    // more off and shows a count of 0. An empty page on load-more changes nothing:
                    // mIsPage stays true and mPageNum is not advanced.
                    if (body != null && body.dataList?.isEmpty() == false) {
                        //设置总数量
                        val tvTotal = findViewById<TextView>(R.id.tv_total_value)
                        tvTotal?.text = "" + (body.totalCount ?: 0)
                        loadOfImageList(body.dataList)
                        return
                    } else if (mIsRefresh) {
                        findViewById<XListView>(R.id.srlv_refresh)?.pullLoadEnable = false
                        findViewById<XListView>(R.id.srlv_refresh).setAutoLoadEnable(false)
                        mAdapter?.clear()
                        mAdapter?.notifyDataSetChanged()
                        //更新界面显示的数量
                        val tvNow = findViewById<TextView>(R.id.tv_now_value)
                        tvNow?.text = (mAdapter?.getData()?.size ?: 0).toString() + ""
                    }
                }
            }
        }
    }

    /**
     * 网络交互失败回调
     */
    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback(this)) return
        // Mirrors the failure branch of onSuccess: only the first or refresh request shows the
        // retryable network-error view, while a load-more failure just stops the indicators.
        if (error?.what == WHAT_REQUEST_GET_LIST_INIT || error?.what == WHAT_REQUEST_GET_LIST) {
            //列表不存在时不处理
            if (findViewById<XListView>(R.id.srlv_refresh) == null) return
            onRefreshComplete()
            if (error != null && error.what == WHAT_REQUEST_GET_LIST_INIT) {
                showNetworkError(this, object : OnNetworkClickListener {
                    override fun onNetworkClick() {
                        //刷新数据
                        requestOfGetPageOfRefresh()
                    }
                })

            }
        }
    }

    //数据请求完成
    private fun onRefreshComplete() {
        findViewById<XListView>(R.id.srlv_refresh).stopRefresh()
        findViewById<XListView>(R.id.srlv_refresh).stopLoadMore()
    }

    private var mAdapter: EventsImageListAdapter? = null

    /**
     * 初始化表格
     */
    private fun initOfView() {
        // Transparent, zero-height dividers and a transparent selector remove the list's default
        // separators and press highlight; loadOfImageList sets them again.
        findViewById<XListView>(R.id.srlv_refresh).setDivider(ExAndroid.resources().getDrawable(android.R.color.transparent))
        findViewById<XListView>(R.id.srlv_refresh).setDividerHeight(ExConvert.getDip2Px(mContext, 0F))
        findViewById<XListView>(R.id.srlv_refresh).setSelector(ExAndroid.resources().getDrawable(android.R.color.transparent))

        //启用自动加载更多
        findViewById<XListView>(R.id.srlv_refresh).setAutoLoadEnable(true)
        //启用拉动加载更多
        findViewById<XListView>(R.id.srlv_refresh).setPullLoadEnable(true)
        //启用下拉刷新
        findViewById<XListView>(R.id.srlv_refresh).setPullRefreshEnable(true)
        //列表view监听
        findViewById<XListView>(R.id.srlv_refresh).setXListViewListener(object : XListView.IXListViewListener {

            /**
             * 下拉刷新
             */
            override fun onRefresh() {
                requestOfGetPageOfRefresh()
            }

            /**
             * 上拉加载更多
             */
            override fun onLoadMore() {
                requestOfGetPage()
            }
        })
        //点击监听
        findViewById<XListView>(R.id.srlv_refresh).setOnItemClickListener { parent, view, position, id ->

            val index = position - 1
            // Positions are shifted down by one: position 0 is ignored and position 1 maps to
            // adapter item 0.
            if (index < 0)
                return@setOnItemClickListener
            mAdapter?.getItem(index) ?: return@setOnItemClickListener
        }
        //设置adapter
        mAdapter = EventsImageListAdapter(mContext)
        findViewById<XListView>(R.id.srlv_refresh).setAdapter(mAdapter)
    }

    /**
     * 加载列表
     */
    private fun loadOfImageList(imageList: List<MVTypeInfo>) {
        findViewById<XListView>(R.id.srlv_refresh).visibility = View.VISIBLE
        findViewById<XListView>(R.id.srlv_refresh).setDivider(ExAndroid.resources().getDrawable(android.R.color.transparent))
        findViewById<XListView>(R.id.srlv_refresh).setDividerHeight(ExConvert.getDip2Px(mContext, 0F))
        findViewById<XListView>(R.id.srlv_refresh).selector = ExAndroid.resources().getDrawable(android.R.color.transparent)
        // On a refresh, loading more is enabled only when the page has more than 5 items: a 5-item
        // page disables it, a 6-item page enables it. Clearing mIsRefresh afterwards makes later
        // pages take the else branch.
        if (mIsRefresh) {
            //不足以分页
            findViewById<XListView>(R.id.srlv_refresh).setAutoLoadEnable(imageList.size > 5)
            findViewById<XListView>(R.id.srlv_refresh).setPullLoadEnable(imageList.size > 5)
            //刷新
            mAdapter = EventsImageListAdapter(mContext)
            findViewById<XListView>(R.id.srlv_refresh).setAdapter(mAdapter)
            mAdapter?.setData(imageList)
            mAdapter?.notifyDataSetChanged()
            mIsRefresh = false
        } else {
            //加载更多
            mAdapter?.setData(imageList)
            mAdapter?.notifyDataSetChanged()
        }

        //更新界面显示的数量
        val tvNow = findViewById<TextView>(R.id.tv_now_value)
        // Shows the adapter's current item count, so it reflects what setData kept rather than the
        // size of this page alone.
        tvNow?.text = (mAdapter?.getData()?.size ?: 0).toString() + ""
        // The page number only moves after a request actually returned data. For example, a
        // refresh sends page 0 and then sets it to 1; the next load-more sends page 1 and then
        // sets it to 2.
        if (mIsPage) {
            mPageNum++
            mIsPage = false
        }
    }

    /**
     * 请求刷新
     */
    private fun requestOfGetPageOfRefresh() {
        // Resetting both here means the reply rebuilds the adapter and numbering starts again from
        // page 0, which is why a new filter shows fresh results.
        mIsRefresh = true
        mPageNum = 0
        requestOfGetPage(WHAT_REQUEST_GET_LIST_INIT)
    }

    /**
     * 请求加载更多
     */
    private fun requestOfGetPage() {
        requestOfGetPage(WHAT_REQUEST_GET_LIST)
    }

    /**
     * 请求分页数据
     */
    private fun requestOfGetPage(what: Int) {
        // Marks a request as outstanding so the data handler knows to advance mPageNum once; the
        // request is asynchronous and answers through this activity's onSuccess or onError.
        mIsPage = true
        GXEventsNet.requestOfGetFeiCaiList(what, mPageNum, mId, mMatchNo, this)
    }

    /**
     * 不拦截导航栏
     */
    override fun onInterceptGXNavigationBar(): Boolean {
        // Returning false leaves the navigation bar set up in initNavigationBar in place.
        return false
    }

    /**
     * 子类重写
     * 加载自己界面的 layout
     */
    override fun exInitLayout(): Int {
        //加载界面
        return R.layout.activity_h_events_wonderful
    }

    //页码
    private var mPageNum: Int = 0
    //页码
    private var mLoadOverPageNum = 1
    //加载更多
    private var mIsPage: Boolean = false
    //数据刷新
    private var mIsRefresh: Boolean = false
    //代码
    private var mMatchNo = ""
    //id
    private var mId = ""
    //标题
    private var mTitle = ""

    /**
     * The what codes are 1 for refresh and 2 for load-more; the extra keys are prefixed with TAG
     * so they stay specific to this screen.
     */
    companion object {
        /** 刷新请求的 what */
        private const val WHAT_REQUEST_GET_LIST_INIT = 1

        //加载更多请求的 what
        private const val WHAT_REQUEST_GET_LIST = WHAT_REQUEST_GET_LIST_INIT + 1

        //日志标记
        private val TAG = "com.minozo.hefeisport.module.home.events.EventsWonderfulActivity"
        fun getTAG() = TAG
        private val EXTRA_ID = "${TAG}_id"
        private val EXTRA_TITLE = "${TAG}_title"

        /**
         * 启动界面
         */
        fun start(activity: Activity, id: String, title: String) {
            val bundle = Bundle()
            bundle.putString(EXTRA_ID, id)
            bundle.putString(EXTRA_TITLE, title)
            // The id and title are stored under the same keys exInitBundle reads back.
            ExActivity.start(activity, EventsWonderfulActivity::class.java, bundle)
        }
    }

}
