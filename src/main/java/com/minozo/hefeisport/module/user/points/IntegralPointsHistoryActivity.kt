/*
 * Shows the user's exchange records in a paged XListView and the point balance in tv_title.
 * exInitView sets up the list and exInitAfter sends the first page request (code 1) and the
 * balance request (code 3), and both results come back to this class's callbacks. Pull-to-refresh
 * resets mPageNum to 0 and sets mIsRefresh, so the next result rebuilds the adapter; load-more
 * sends code 2 with the current mPageNum. The flags mIsRefresh and mIsPage are set when a request
 * is sent and cleared by loadOfHistoryList. This is how state passes from a request to its
 * callback.
 */
package com.minozo.hefeisport.module.user.points

import android.view.View
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExConvert
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.IntPointCouponInfo
import com.minozo.hefeisport.bean.response.NetUserAccountHistoryListResponse
import com.minozo.hefeisport.bean.response.NetUserAccountIntResponse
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
import com.minozo.hefeisport.module.user.adapter.IntegralHistoryUserListAdapter
import com.minozo.hefeisport.view.listview.XListView

/**
 * 兑换记录页面
 */
class IntegralPointsHistoryActivity : GXBaseActivity(),  com.torsano.lib.http.ExHttp.RequestCallback {
    /**
     * Request codes: 1 is the first or refreshed page, 2 is load-more and 3 is the point balance.
     * The callbacks branch on these values.
     */
    companion object {
        val TAG = IntegralPointsHistoryActivity::class.java.name
        // 列表数据
        private val WHAT_REQUEST_GET_LIST_INIT = 1
        private val WHAT_REQUEST_GET_LIST = 2
        private val WHAT_REQUEST_GET_USER_INT_SOURCE = 3
        fun start(activity: android.app.Activity) {
            val bundle = android.os.Bundle()
            ExActivity.start(activity, IntegralPointsHistoryActivity::class.java, bundle)
        }
    }

    /**
     * Page index sent to GXUserNet. Example: a refresh sends 0, a successful page moves it to 1,
     * and the next load-more sends 1.
     */
    private var mPageNum:Int = 0
    /**
     * True from requestOfGetPageOfRefresh until loadOfHistoryList handles a non-empty page. It
     * picks the path that replaces the list instead of extending it.
     */
    private var mIsRefresh = false
    private var mIsPage = false
    private  var mLoadOverPageNum :Int = 1

    /**
     * Of the four callbacks on the no-network overlay, only onClickRefresh acts: it calls
     * operaHide.
     */
    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback {
        return object : GXOperationNotNetworkFragment.OperaNetworkCallback {
            override fun onClick() {
            }


            override fun hide() {

            }

            override fun show() {
            }

            override fun onClickRefresh() {
                operaHide()
            }
        }
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.setTitle("兑换记录")
        navigationBar.ivLeft.visibility = android.view.View.VISIBLE

    }

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitView() {
        super.exInitView()
        initOfView()

    }

    /**
     * The list request goes out first, then the balance request, which shows a progress indicator.
     * Both results arrive in the same callbacks and are told apart by their codes.
     */
    override fun exInitAfter() {
        super.exInitAfter()
        requestOfGetPageOfRefresh()
        requestOfGetAccountIntSource()
    }


    override fun onSuccess(response: ExResponse) {
        if (!checkHttpCallback(this)) return
        when (response.what) {
            WHAT_REQUEST_GET_LIST_INIT,WHAT_REQUEST_GET_LIST -> {
                hideProgress(this)
                // Codes 1 and 2 share this branch. It returns when the list view is absent. The
                // refresh and load-more indicators stop before success is checked, so they also
                // stop on failure.
                if (findViewById<XListView>(R.id.srlv_refresh) == null) return
                onRefreshComplete()
                if (!GXHttp.isSuccess(response)) {
                    // A failure on code 1 shows the retry view, while a failure on load-more only
                    // shows a toast, so rows already shown stay in place.
                    if (response.what == WHAT_REQUEST_GET_LIST_INIT) {
                        showNetworkError(this, object : OnNetworkClickListener {
                            override fun onNetworkClick() {
                                requestOfGetPageOfRefresh()
                            }

                        })
                    } else {
                        val error = GXHttp.errorContent(response)
                        if (error != null) showToast(error)
                    }
                    return
                }
                val responseData = response.response
                if (responseData is NetUserAccountHistoryListResponse) {
                    if (responseData.body?.dataList == null
                            || (responseData.body?.dataList?.isEmpty() ?: false)) {

                        // An empty page during a refresh turns off both load modes and empties the
                        // adapter. During load-more, the method just returns and keeps the
                        // existing rows.
                        if (mIsRefresh) {

                            findViewById<XListView>(R.id.srlv_refresh)?.setPullLoadEnable(false)
                            findViewById<XListView>(R.id.srlv_refresh).setAutoLoadEnable(false)
                            mAdapter?.clear()
                            mAdapter?.notifyDataSetChanged()
                        }
                        return
                    }

                    // The body is non-null here because a null body or list returned above.
                    loadOfHistoryList(responseData.body.dataList)
                }
            }
            WHAT_REQUEST_GET_USER_INT_SOURCE -> {
                hideProgress(this)
                if (!GXHttp.isSuccess(response)) {
                    val error = GXHttp.errorContent(response)
                    if (error != null) showToast(error)
                    return
                }
                val responseData = response.response
                // A null body returns before tv_title is touched; otherwise the balance is
                // converted with toInt and shown as text.
                if (responseData is NetUserAccountIntResponse) {
                    if (responseData.body == null) return
                    responseData.body.toInt()

                    findViewById<android.widget.TextView>(R.id.tv_title)?.text = "${responseData.body?.toInt() ?: 0}"
                }
            }
        }

    }


    /**
     * Mirrors onSuccess: list failures stop both indicators and, only for code 1, show the retry
     * view; a load-more failure shows nothing further.
     */
    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback(this)) return
        when (error?.what) {
            WHAT_REQUEST_GET_LIST_INIT,WHAT_REQUEST_GET_LIST -> {
                if (findViewById<XListView>(R.id.srlv_refresh) == null) return
                onRefreshComplete()
                if (error?.what == WHAT_REQUEST_GET_LIST_INIT) {
                    showNetworkError(this, object : OnNetworkClickListener {
                        override fun onNetworkClick() {
                            requestOfGetPageOfRefresh()
                        }

                    })
                }
            }
            // Hides the progress indicator that requestOfGetAccountIntSource showed.
            WHAT_REQUEST_GET_USER_INT_SOURCE -> hideProgress(this)
        }
    }

    /**
     * 停止刷新
     */
    private fun onRefreshComplete() {
        // Both indicators are stopped, so whichever gesture started the request, refresh or
        // load-more, ends its animation.
        findViewById<XListView>(R.id.srlv_refresh).stopRefresh()
        findViewById<XListView>(R.id.srlv_refresh).stopLoadMore()
    }

    /**
     * Enables pull-refresh, pull-load and auto-load. onRefresh is wired to
     * requestOfGetPageOfRefresh and onLoadMore to requestOfGetPage. An empty adapter is attached
     * so mAdapter exists before the first page arrives.
     */
    private fun initOfView() {
        // Until data arrives the divider is transparent at 0.5dp. loadOfHistoryList switches it to
        // colorLine at 1dp.
        findViewById<XListView>(R.id.srlv_refresh).divider = ExAndroid.resources()
                .getDrawable(android.R.color.transparent)
        findViewById<XListView>(R.id.srlv_refresh).dividerHeight = ExConvert
                .getDip2Px(mContext, 0.5f)
        findViewById<XListView>(R.id.srlv_refresh)!!.setSelector(ExAndroid.resources()
                .getDrawable(android.R.color.transparent))
        findViewById<XListView>(R.id.srlv_refresh).setAutoLoadEnable(true)
        findViewById<XListView>(R.id.srlv_refresh).setPullLoadEnable(true)
        findViewById<XListView>(R.id.srlv_refresh).setPullRefreshEnable(true)
        findViewById<XListView>(R.id.srlv_refresh).setXListViewListener(object : XListView.IXListViewListener {
            override fun onRefresh() {
                this@IntegralPointsHistoryActivity.requestOfGetPageOfRefresh()
            }

            override fun onLoadMore() {
                this@IntegralPointsHistoryActivity.requestOfGetPage()
            }

        })
        findViewById<XListView>(R.id.srlv_refresh).setOnItemClickListener(object : android.widget.AdapterView.OnItemClickListener {
            override fun onItemClick(parent: android.widget.AdapterView<*>?, view: android.view.View?, position: Int, id: Long) {
                // the list header takes position 0
                val positionTrue = position - 1
                // Example: tapping the first row gives position 1, so positionTrue is 0; a tap on
                // the header gives -1 and returns.
                if (positionTrue < 0) return
                if (mAdapter?.getItem(positionTrue) == null) return

            }

        })
        mAdapter = IntegralHistoryUserListAdapter(mContext)
        findViewById<XListView>(R.id.srlv_refresh).adapter = mAdapter
    }

    /**
     * Replaced with a new instance on each refresh in loadOfHistoryList. Because it is nullable,
     * every use goes through ?.
     */
    private var mAdapter: IntegralHistoryUserListAdapter? = null


    /**
     * Switches the divider to colorLine at 1dp, and the selector stays transparent. On a refresh
     * it attaches a fresh adapter holding this page. Otherwise it calls setData on the existing
     * adapter.
     */
    private fun loadOfHistoryList(list: List<IntPointCouponInfo>) {
        findViewById<XListView>(R.id.srlv_refresh).visibility = View.VISIBLE

        findViewById<XListView>(R.id.srlv_refresh).divider = ExAndroid.resources()
                .getDrawable(R.color.colorLine)
        findViewById<XListView>(R.id.srlv_refresh).dividerHeight = ExConvert
                .getDip2Px(mContext, 1f)
        findViewById<XListView>(R.id.srlv_refresh)!!.setSelector(ExAndroid.resources()
                .getDrawable(android.R.color.transparent))
        if (mIsRefresh) {
            // Load-more stays enabled only when the refreshed page has more than 5 entries: 6
            // entries enable it, 5 turn it off.
            findViewById<XListView>(R.id.srlv_refresh).setAutoLoadEnable(list.size > 5)
            findViewById<XListView>(R.id.srlv_refresh).setPullLoadEnable(list.size > 5)

            mAdapter = IntegralHistoryUserListAdapter(mContext)
            findViewById<XListView>(R.id.srlv_refresh).adapter = mAdapter
            mAdapter?.setData(list)
            mAdapter?.notifyDataSetChanged()
            mIsRefresh = false
        } else {
            mAdapter?.setData(list)
            mAdapter?.notifyDataSetChanged()
        }
        // mPageNum moves forward by one only while mIsPage is set. Clearing mIsPage right away
        // keeps a second delivery from moving it forward again.
        if (mIsPage) {
            mPageNum++
            mIsPage = false
        }
    }


    private fun requestOfGetPageOfRefresh() {

        // Both values are set before the request, so its response takes the refresh path and asks
        // for page 0.
        mIsRefresh = true
        mPageNum = 0
        requestOfGetPage(WHAT_REQUEST_GET_LIST_INIT)
    }

    private fun requestOfGetPage() {
        // Sends code 2 with the current mPageNum, which loadOfHistoryList moved forward after the
        // last loaded page.
        requestOfGetPage(WHAT_REQUEST_GET_LIST)
    }

    private fun requestOfGetPage(what: Int) {

        // mIsPage marks a page request in flight. loadOfHistoryList clears it when it advances
        // mPageNum.
        mIsPage = true
        // The response returns to onSuccess or onError through this activity, matched by the code
        // in what.
        GXUserNet.requestOfGetIntPointsHistoryList(what, mPageNum, this )
    }


    override fun exInitLayout(): Int {
        // Layout resource that the base activity inflates. It holds srlv_refresh and tv_title,
        // which this class looks up.
        return R.layout.activity_user_integra_points_history
    }


    private fun requestOfGetAccountIntSource() {
        // The progress indicator shown here is hidden in the code-3 branches of both onSuccess and
        // onError.
        showProgress(this)
        GXUserNet.requestOfGetAccountIntSource(WHAT_REQUEST_GET_USER_INT_SOURCE, this)
    }

}
