/*
 * Shows a paged, pull-to-refresh list of swim stadiums and opens a detail screen for the tapped
 * row. The detail screen is the ticket screen or the booking screen, chosen by the row's book
 * mode. Pull-to-refresh and the first load after setup both run requestOfGetPageOfRefresh, which
 * resets mPageNum to 0 and raises mIsRefresh; load-more asks for the current mPageNum. Every
 * answer returns through onSuccess or onError, and the request's what code decides the handling.
 * mPageNum only advances after a page with data arrives, so a failed or empty load-more asks for
 * the same page again.
 */
package com.minozo.hefeisport.module.home.swimTrain

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExConvert
import com.torsano.lib.core.utils.ExIs
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.StadiumInfo
import com.minozo.hefeisport.bean.response.NetHomeStadiumListResponse
import com.minozo.hefeisport.core.GXConstants
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.view.GXNavigationBar
import com.minozo.hefeisport.ext.checkHttpCallback
import com.minozo.hefeisport.ext.hideProgress
import com.minozo.hefeisport.ext.showNetworkError
import com.minozo.hefeisport.ext.showToast
import com.minozo.hefeisport.http.net.GXStadiumNet
import com.minozo.hefeisport.listener.OnNetworkClickListener
import com.minozo.hefeisport.module.home.stadium.StadiumHomeDetailActivity
import com.minozo.hefeisport.module.home.stadium.StadiumTicketDetailActivity
import com.minozo.hefeisport.module.home.stadium.adapter.StadiumSwimListAdapter
import com.minozo.hefeisport.view.listview.XListView
import kotlinx.android.synthetic.main.activity_swim_train.*

class SwimTrainActivity: GXBaseActivity() ,ExHttp.RequestCallback{


    /**
     * 列表页数
     */
    private var mPageNum: Int = 0
    /**
     * 是否为刷新
     */
    private var mIsRefresh = false
    // Replaced with a new instance on every successful refresh, so the item click handler reads
    // this field at click time rather than holding an earlier adapter.
    private var mAdapter: StadiumSwimListAdapter? = null
    companion object{
        /**
         * Joins the package name and the simple class name, giving
         * "com.minozo.hefeisport.module.home.swimTrain.SwimTrainActivity".
         */
        private val TAG =                         "${SwimTrainActivity::class.java.`package`.name}.${SwimTrainActivity::class.java.simpleName}"
        fun  getTAG(): String {
            return TAG
        }
        // 网络请求
        private val WHAT_REQUEST_GET_LIST_INIT = 1
        /**
         * Load-more requests use this code, and refreshes use the INIT code. A failed refresh
         * shows the full network error view with a retry, while a failed load-more only shows a
         * toast.
         */
        private val WHAT_REQUEST_GET_LIST = 2

        /**
         * The bundle stays empty because this screen reads no arguments.
         */
        fun start(activity: Activity) {
            val bundle = Bundle()

            ExActivity.start(activity, SwimTrainActivity::class.java, bundle)
        }
    }


    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.setTitle("运动合肥")

        navigationBar.ivLeft.visibility = View.VISIBLE
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_swim_train
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    override fun exInitView() {
        super.exInitView()

        mAdapter = StadiumSwimListAdapter(mContext)
        swim_train_srlv_refresh.setAdapter(mAdapter)
        // Dividers start transparent, so an empty list shows no lines; loadOfStadiumList switches
        // them to colorLine once rows arrive.
        swim_train_srlv_refresh.divider = ExAndroid.resources().getDrawable(android.R.color.transparent)
        swim_train_srlv_refresh.dividerHeight = ExConvert.getDip2Px(mContext, 0.5f)
        swim_train_srlv_refresh.selector = ExAndroid.resources().getDrawable(android.R.color.transparent)

        // Load-more is on before the first answer; a refresh returning five rows or fewer, or
        // none, turns it off again.
        swim_train_srlv_refresh.isAutoLoadEnable = true
        swim_train_srlv_refresh.setPullLoadEnable(true)
        swim_train_srlv_refresh.setPullRefreshEnable(true)

        swim_train_srlv_refresh.xListViewListener = object : XListView.IXListViewListener {
            override fun onRefresh() {
                requestOfGetPageOfRefresh()
            }

            override fun onLoadMore() {
                requestOfGetPage()
            }
        }

        swim_train_srlv_refresh.setOnItemClickListener { parent, view, position, id ->
            // 第一项为列表头部
            val realPosition = position - 1
            if(realPosition < 0)
                return@setOnItemClickListener

            val adapter = mAdapter ?: return@setOnItemClickListener
            val item = adapter.getItem(realPosition) ?: return@setOnItemClickListener

            val stadiumInfo = item as StadiumInfo
            // Any book mode other than BM_TICKET, including an unset one, opens the booking detail
            // screen.
            if(stadiumInfo.bookMode == GXConstants.Sport.BookMode.BM_TICKET){
                //票务
                StadiumTicketDetailActivity.start(mActivity, stadiumInfo.stadiumItemId)
            }
            else{
                StadiumHomeDetailActivity.start(mActivity, stadiumInfo.stadiumItemId)
            }
        }

    }

    override fun exInitAfter() {
        super.exInitAfter()

        requestOfGetPageOfRefresh()
    }

    private fun requestOfGetPageOfRefresh() {
        // The flag tells loadOfStadiumList to rebuild the adapter instead of adding to the current
        // one.
        mIsRefresh = true
        mPageNum = 0
        GXStadiumNet.requestOfGetSwimStadiumList(WHAT_REQUEST_GET_LIST_INIT, mPageNum, this)
    }
    private fun requestOfGetPage() {
        // Sends the page number already advanced by the last good page, so page 1 follows page 0.
        requestOfGetPage(WHAT_REQUEST_GET_LIST)
    }
    private fun requestOfGetPage(what: Int) {
        GXStadiumNet.requestOfGetSwimStadiumList(what, mPageNum, this)
    }

    override fun onSuccess(response: ExResponse) {
        if(!checkHttpCallback(this))
            return

        when (response.what) {
            WHAT_REQUEST_GET_LIST_INIT, WHAT_REQUEST_GET_LIST -> {
                hideProgress(this)
                if (swim_train_srlv_refresh == null)
                    return
                // Both spinners stop before the result is checked, so no failure path below leaves
                // one running.
                onRefreshComplete()
                if (!GXHttp.isSuccess(response)) {
                    if (response.what == WHAT_REQUEST_GET_LIST_INIT) {
                        showNetworkError(this, object : OnNetworkClickListener {
                            override fun onNetworkClick() {
                                requestOfGetPageOfRefresh()
                            }
                        })
                    } else {
                        // Load-more failures show a toast only when the server supplied error
                        // text.
                        val error = GXHttp.errorContent(response)
                        if (error != null)
                            showToast(error)
                    }
                    return
                }


                // An answer of any other type is dropped quietly, after the spinners have already
                // stopped.
                val responseResult = response.response as? NetHomeStadiumListResponse ?: return

                val page = responseResult.getBody()
                val stadiumList = if (page != null) page.dataList else null

                if (stadiumList != null && !stadiumList.isEmpty()) {
                    loadOfStadiumList(stadiumList)
                } else {
                    // An empty refresh clears the list and disables load-more. An empty load-more
                    // page leaves the rows and mPageNum as they were.
                    if (mIsRefresh) {
                        var srlvRefresh = swim_train_srlv_refresh
                        if (srlvRefresh != null)
                            srlvRefresh.setPullLoadEnable(false)
                        swim_train_srlv_refresh.isAutoLoadEnable = false

                        mAdapter?.clear()
                        mAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if(!checkHttpCallback(this))
            return

        when (error?.what) {
            WHAT_REQUEST_GET_LIST_INIT, WHAT_REQUEST_GET_LIST -> {
                if (findViewById<View>(R.id.srlv_refresh) == null)
                    return
                // 停止刷新
                onRefreshComplete()
                // A failed load-more only stops the spinners; only a failed first load or refresh
                // shows the retry screen.
                if (error?.what == WHAT_REQUEST_GET_LIST_INIT) {
                    showNetworkError(this, object : OnNetworkClickListener {
                        override fun onNetworkClick() {
                            requestOfGetPageOfRefresh()
                        }
                    })
                }
            }
        }
    }


    // onSuccess only calls this with a non-empty list, so the guard below only protects other
    // callers.
    private fun loadOfStadiumList(stadiumList: List<StadiumInfo>) {
        if (ExIs.isEmpty(stadiumList))
            return

        swim_train_srlv_refresh.divider = ExAndroid.resources().getDrawable(R.color.colorLine)
        swim_train_srlv_refresh.dividerHeight = ExConvert.getDip2Px(mContext, 0.5f)
        swim_train_srlv_refresh.selector = ExAndroid.resources().getDrawable(android.R.color.transparent)
        //刷新
        if (mIsRefresh) {
            // Load-more stays on only when the first page has more than five rows, e.g. 6 rows
            // turn it on and 5 rows turn it off.
            swim_train_srlv_refresh.isAutoLoadEnable = stadiumList.size > 5
            swim_train_srlv_refresh.setPullLoadEnable(stadiumList.size > 5)
            // A fresh adapter drops the rows from before the refresh, so pulling to refresh never
            // duplicates entries.
            mAdapter = StadiumSwimListAdapter(mContext)
            swim_train_srlv_refresh.setAdapter(mAdapter)
            mAdapter?.setData(stadiumList)
            mAdapter?.notifyDataSetChanged()
            // Cleared so that later pages take the else branch and go to the same adapter.
            mIsRefresh = false
        } else {
            mAdapter?.setData(stadiumList)
            mAdapter?.notifyDataSetChanged()
        }

        // Advanced only here, so the next load-more requests the page after the one just shown.
        mPageNum++
    }
    // Both stops run because refresh and load-more share one callback, and the code does not track
    // which gesture started the request.
    private fun onRefreshComplete() {
        swim_train_srlv_refresh.stopRefresh()
        swim_train_srlv_refresh.stopLoadMore()
    }
}
