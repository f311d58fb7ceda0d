/*
 * Shows the user's points balance and a paged, pull-to-refresh list of point records, with
 * shortcuts to exchange, orders, the stadium list and a daily check-in. Every request goes through
 * GXUserNet with this activity as the callback, and onSuccess and onError route each reply by its
 * what code. exInitView must build the list and its adapter before exInitAfter sends the first
 * requests, because the replies write into that list. The request methods set the paging state in
 * mIsRefresh, mIsPage and mPageNum, and loadOfPointsList consumes it when a non-empty page
 * arrives. The balance is fetched at start, on every resume and after a successful check-in.
 */
package com.minozo.hefeisport.module.user.points

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExConvert
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.IntPointInfo
import com.minozo.hefeisport.bean.response.NetUserAccountIntListResponse
import com.minozo.hefeisport.bean.response.NetUserAccountIntResponse
import com.minozo.hefeisport.bean.response.NetUserCheckInResponse
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.core.view.GXNavigationBar
import com.minozo.hefeisport.ext.checkHttpCallback
import com.minozo.hefeisport.ext.hideProgress
import com.minozo.hefeisport.ext.showNetworkError
import com.minozo.hefeisport.ext.showProgress
import com.minozo.hefeisport.ext.showToast
import com.minozo.hefeisport.http.net.GXUserNet
import com.minozo.hefeisport.listener.OnNetworkClickListener
import com.minozo.hefeisport.module.home.stadium.StadiumListActivity
import com.minozo.hefeisport.module.user.adapter.IntegralPointsUserListAdapter
import com.minozo.hefeisport.module.user.order.OrderUserActivity
import com.minozo.hefeisport.view.listview.XListView

class IntegralUserActivity : GXBaseActivity(), View.OnClickListener, ExHttp.RequestCallback {

    // <editor-fold desc="Object">

    companion object {
        val TAG = IntegralUserActivity::class.java.name

        // 请求参数
        private val WHAT_REQUEST_GET_LIST_INIT = 1
        /**
         * Request codes are passed to GXUserNet and come back as response.what or error.what; the
         * init code marks a first-page refresh, and only a failed refresh shows the full-screen
         * network error with a retry.
         */
        private val WHAT_REQUEST_GET_LIST = 2
        private val WHAT_REQUEST_GET_USER_INT_SOURCE = 3
        private val WHAT_REQUEST_GET_CHECK_IN = 4

        /**
         * Opens this screen with an empty bundle, since it reads no extras.
         */
        fun start(activity: Activity) {
            var bundle = Bundle()
            ExActivity.start(activity, IntegralUserActivity::class.java, bundle)
        }
    }

    // </editor-fold>

    // <editor-fold desc="Field">

    private var mAdapter: IntegralPointsUserListAdapter? = null

    // </editor-fold>

    // <editor-fold desc="Override">

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    /**
     * Only the refresh hook acts, calling operaHide to dismiss the no-network overlay; the other
     * hooks do nothing.
     */
    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback {
        return object : GXOperationNotNetworkFragment.OperaNetworkCallback {

            override fun show() {

            }

            override fun onClickRefresh() {
                operaHide()
            }

            override fun hide() {

            }

            override fun onClick() {

            }
        }
    }

    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)

        navigationBar.title = "我的积分"
        navigationBar.ivLeft.visibility = View.VISIBLE
    }

    // </editor-fold>

    // <editor-fold desc="Interface">

    override fun exInitLayout(): Int {
        return R.layout.activity_user_integra
    }

    override fun exInitBundle() {
        super.exInitBundle()

    }

    override fun exInitView() {
        super.exInitView()

        // All five entries route to onClick, which dispatches on the view id.
        findViewById<ImageView>(R.id.tv_jifen_duihuan).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_get_digndan).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_get_qiandao).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_get_pingjia).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_get_bushu).setOnClickListener(this)

        // initOfView installs the adapter on srlv_refresh, so the list exists before any reply can
        // reach onSuccess.
        initOfView()
    }

    override fun exInitAfter() {
        super.exInitAfter()
        // Both requests go out together, and their replies are told apart only by their what
        // codes.
        requestOfGetPageOfRefresh()
        requestOfGetAccountIntSource()
    }

    override fun onResume() {
        super.onResume()

        // Reloads the balance whenever the screen returns to the foreground; on first launch this
        // runs alongside the call in exInitAfter.
        requestOfGetAccountIntSource()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_jifen_duihuan -> IntegralPointsActivity.start(mActivity)
            R.id.iv_get_digndan -> OrderUserActivity.start(mActivity);
            R.id.iv_get_bushu -> StadiumListActivity.start(mActivity,"");
            // Check-in shows progress first, and on success it triggers a list refresh and a
            // balance reload.
            R.id.iv_get_qiandao -> requestOfGetAccountCheckIn()
        }
    }

    override fun onSuccess(response: ExResponse) {
        // When checkHttpCallback returns false, the reply is dropped without touching views or
        // hiding progress.
        if (!checkHttpCallback(this)) {
            return
        }

        when (response.what) {

            WHAT_REQUEST_GET_LIST_INIT, WHAT_REQUEST_GET_LIST -> {
                hideProgress(this);
                // Returns early if the list view is gone by the time the reply arrives.
                if (findViewById<XListView>(R.id.srlv_refresh) == null) {
                    return
                }

                // Stops the refresh and load-more indicators whether or not the request succeeded.
                onRefreshComplete()

                if (GXHttp.isSuccess(response)) {
                    (response.response as? NetUserAccountIntListResponse)?.also { responseT ->
                        // 刷新界面
                        if (responseT.body?.dataList == null || (responseT.body?.dataList != null && responseT.body?.dataList!!.isEmpty())) {
                            // An empty page matters only during a refresh, where it clears the
                            // rows and turns off load-more. An empty load-more page changes
                            // nothing, and mIsPage stays set, so mPageNum does not advance.
                            if (mIsRefresh) {
                                (findViewById<XListView>(R.id.srlv_refresh))?.setPullLoadEnable(false);
                                findViewById<XListView>(R.id.srlv_refresh).setAutoLoadEnable(false)

                                mAdapter?.clear()
                                mAdapter?.notifyDataSetChanged()
                            }
                        } else {
                            // For a non-empty page, loadOfPointsList decides whether to rebuild
                            // the adapter or feed the existing one.
                            loadOfPointsList(responseT.body!!.dataList)
                        }

                    }
                } else {
                    // A failed refresh replaces the screen with a network error whose retry
                    // restarts from page 0. A failed load-more only shows the server's error text
                    // as a toast.
                    if (WHAT_REQUEST_GET_LIST_INIT == response.what) {
                        showNetworkError(this, object : OnNetworkClickListener {
                            override fun onNetworkClick() {
                                requestOfGetPageOfRefresh()
                            }
                        })
                    } else {
                        GXHttp.errorContent(response)?.also { showToast(it) }
                    }
                }
            }

            WHAT_REQUEST_GET_USER_INT_SOURCE -> {
                hideProgress(this);
                if (GXHttp.isSuccess(response)) {
                    (response.response as? NetUserAccountIntResponse)?.also { it ->
                        if(it.body != null){
                            // tv_title shows the body's string form as the balance.
                            findViewById<TextView>(R.id.tv_title)?.text = (it.body?:0).toString()
                        }
                    }
                } else {
                    GXHttp.errorContent(response)?.also { showToast(it) }
                }
            }

            WHAT_REQUEST_GET_CHECK_IN -> {
                hideProgress(this);
                if (GXHttp.isSuccess(response)) {
                    (response.response as? NetUserCheckInResponse)?.also { it ->
                        if(it.body != null){
                            // Points have changed, so both the record list (from page 0) and the
                            // balance are reloaded.
                            showToast("签到成功");
                            requestOfGetPageOfRefresh();
                            requestOfGetAccountIntSource()
                        }
                    }
                } else {
                    GXHttp.errorContent(response)?.also { showToast(it) }
                }
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback(this)) {
            return
        }

        // If error is null, what is null too, no branch matches and nothing happens.
        when (error?.what) {

            WHAT_REQUEST_GET_LIST_INIT, WHAT_REQUEST_GET_LIST -> {
                if (findViewById<XListView>(R.id.srlv_refresh) == null) {
                    return
                }

                onRefreshComplete()

                // 弹出错误提示
                if (error?.what == WHAT_REQUEST_GET_LIST_INIT) {
                    // Only a failed first-page refresh offers the retry view; load-more failures
                    // stay silent once the indicators stop.
                    showNetworkError(this, object : OnNetworkClickListener {
                        override fun onNetworkClick() {
                            requestOfGetPageOfRefresh()
                        }
                    })
                }
            }

            WHAT_REQUEST_GET_CHECK_IN, WHAT_REQUEST_GET_USER_INT_SOURCE -> {
                // Balance and check-in failures only dismiss the progress dialog and show no
                // message.
                hideProgress(this)
            }


        }
    }

    // </editor-fold>

    // <editor-fold desc="Method">

    private fun onRefreshComplete() {
        // Both indicators are stopped because the same callback handles refresh replies and
        // load-more replies.
        findViewById<XListView>(R.id.srlv_refresh).stopRefresh();
        findViewById<XListView>(R.id.srlv_refresh).stopLoadMore();
    }

    private fun initOfView() {
        // Before any data arrives, the divider is transparent and 0.5dp high; loadOfPointsList
        // changes it to the line color at 1dp.
        findViewById<XListView>(R.id.srlv_refresh).setDivider(ExAndroid.resources().getDrawable(android.R.color.transparent))
        findViewById<XListView>(R.id.srlv_refresh).setDividerHeight((ExConvert.getDip2Px(mContext, 0.5f)))
        findViewById<XListView>(R.id.srlv_refresh).setSelector(ExAndroid.resources().getDrawable(android.R.color.transparent))
        // Load-more starts enabled; a later refresh reply keeps it on only when more than five
        // records come back.
        findViewById<XListView>(R.id.srlv_refresh).setAutoLoadEnable(true)
        findViewById<XListView>(R.id.srlv_refresh).setPullLoadEnable(true)
        findViewById<XListView>(R.id.srlv_refresh).setPullRefreshEnable(true)
        findViewById<XListView>(R.id.srlv_refresh).setXListViewListener(object : XListView.IXListViewListener {
            override fun onRefresh() {
                // Pulling down restarts from page 0, and scrolling to the end requests the current
                // mPageNum.
                requestOfGetPageOfRefresh()
            }

            override fun onLoadMore() {
                requestOfGetPage()
            }
        })
        findViewById<XListView>(R.id.srlv_refresh).setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, rowIndex: Int, id: Long) {
                // 第一行为列表头部
                val position = rowIndex - 1
                // The header row gives position -1 and is ignored; a tap on a record stops after
                // the item check and opens nothing.
                if (position < 0) {
                    return;
                }

                if (mAdapter == null || mAdapter?.getItem(position) == null) {
                    return
                }
            }

        })

        // Each successful non-empty refresh replaces this first adapter with a fresh one.
        mAdapter = IntegralPointsUserListAdapter(mContext)
        findViewById<XListView>(R.id.srlv_refresh).setAdapter(mAdapter)
    }

    /**
     * Set before every list request and cleared only when a non-empty page loads, so failed or
     * empty pages leave mPageNum unchanged.
     */
    private var mIsPage: Boolean = false
    /**
     * The next page index to request; a refresh resets it to 0, and each non-empty page increments
     * it.
     */
    private var mPageNum: Int = 0
    /**
     * True while a page-0 refresh is pending; loadOfPointsList clears it after rebuilding the
     * adapter.
     */
    private var mIsRefresh: Boolean = false
    private var mLoadOverPageNum: Int = 1

    private fun loadOfPointsList(dataList: List<IntPointInfo>) {
        findViewById<XListView>(R.id.srlv_refresh).visibility = View.VISIBLE;
        findViewById<XListView>(R.id.srlv_refresh).setDivider(ExAndroid.resources().getDrawable(R.color.colorLine));
        findViewById<XListView>(R.id.srlv_refresh).setDividerHeight((ExConvert.getDip2Px(mContext, 1f)));
        findViewById<XListView>(R.id.srlv_refresh).setSelector(ExAndroid.resources().getDrawable(android.R.color.transparent))

        if (mIsRefresh) {
            // Load-more stays on only when the first page holds more than five records: 10 records
            // enable it, while 5 or fewer disable it.
            findViewById<XListView>(R.id.srlv_refresh).setAutoLoadEnable(dataList.size > 5);
            findViewById<XListView>(R.id.srlv_refresh).setPullLoadEnable(dataList.size > 5);

            // A new adapter discards the rows of earlier pages before the fresh first page is set.
            mAdapter = IntegralPointsUserListAdapter(mContext)
            findViewById<XListView>(R.id.srlv_refresh).setAdapter(mAdapter);
            mAdapter?.setData(dataList)
            mAdapter?.notifyDataSetChanged()

            mIsRefresh = false;
        } else {
            // Load-more pages go to the existing adapter through setData.
            mAdapter?.setData(dataList)
            mAdapter?.notifyDataSetChanged()
        }
        // For example, a refresh sets mPageNum to 0; when the first page arrives it becomes 1, so
        // the next load-more asks for page 1.
        if (mIsPage) {
            mPageNum++;
            mIsPage = false;
        }
    }

    // <editor-fold defaultstate="collapsed" desc="发起远程请求">

    /**
     * 发起远程请求：刷新积分记录列表
     */
    private fun requestOfGetPageOfRefresh() {
        // Set before the request so the reply is treated as a first page; together with mPageNum
        // at 0, this makes loadOfPointsList rebuild the adapter.
        mIsRefresh = true
        mPageNum = 0;
        requestOfGetPage(WHAT_REQUEST_GET_LIST_INIT)
    }

    /**
     * 发起远程请求：加载下一页积分记录
     */
    private fun requestOfGetPage() {
        requestOfGetPage(WHAT_REQUEST_GET_LIST)
    }

    private fun requestOfGetPage(what: Int){
        // Marks a page request in flight; the request sends mPageNum as it stands, before any
        // increment.
        mIsPage = true;
        GXUserNet.requestOfGetAccountIntSourceList(what, mPageNum, this);
    }
    /**
     * 用户积分
     */
    private fun requestOfGetAccountIntSource() {
        // The progress dialog shown here is hidden by both onSuccess and onError for this code,
        // and the same holds for check-in.
        showProgress(this)
        GXUserNet.requestOfGetAccountIntSource(WHAT_REQUEST_GET_USER_INT_SOURCE, this);
    }

    /**
     * 签到
     */
    private fun requestOfGetAccountCheckIn() {
        showProgress(this)
        GXUserNet.requestOfGetAccountCheckIn(WHAT_REQUEST_GET_CHECK_IN, this);
    }

    // </editor-fold>

    // </editor-fold>

}
