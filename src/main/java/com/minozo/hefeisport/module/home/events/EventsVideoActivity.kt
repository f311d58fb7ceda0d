/*
 * Shows a paged list of event videos for the id passed in by start, and opens a tapped video's
 * photoURL in a web view. exInitAfter starts a refresh; pulling down starts another refresh, and
 * scrolling to the end loads more. Each request goes through GXEventsNet.requestOfGetVideoList
 * with this activity as callback, and the result comes back in onSuccess or onError. The fields
 * mIsRefresh, mIsPage and mPageNum carry the request kind and page across that async round trip,
 * so each request method sets them before it sends.
 */
package com.minozo.hefeisport.module.home.events

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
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
import com.minozo.hefeisport.module.common.LookWebViewActivity
import com.minozo.hefeisport.module.home.events.adapter.EventsVideoListAdapter
import com.minozo.hefeisport.view.listview.XListView
import kotlinx.android.synthetic.main.activity_h_events_video.*

class EventsVideoActivity : GXBaseActivity(), ExHttp.RequestCallback {


    private var mAdapter: EventsVideoListAdapter? = null

    // Set by every request and cleared only after a non-empty page is shown, so it marks that
    // mPageNum may advance.
    private var mIsPage = false
    // Zero-based page to request next; a refresh resets it to 0 and each non-empty page moves it
    // up by one.
    private var mPageNum = 0
    private var mLoadOverPageNum = 1

    // True from a refresh request until its data is shown, so the reply knows to rebuild the list
    // rather than extend it.
    private var mIsRefresh = false
    private var mId = ""

    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback =
            object : GXOperationNotNetworkFragment.OperaNetworkCallback {
                override fun onClickRefresh() {
                    operaHide()
                }

                override fun hide() {}
                override fun onClick() {}
                override fun show() {}
            }

    override fun exInitLayout(): Int =
            R.layout.activity_h_events_video

    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.setTitle("赛事视频")
        navigationBar.ivLeft.visibility = View.VISIBLE
    }

    override fun exInitBundle() {
        super.exInitBundle()
        mId = intent.getStringExtra(EXTRA_ID)
    }

    override fun exInitView() {
        super.exInitView()
        initOfView()
    }

    override fun exInitAfter() {
        super.exInitAfter()
        requestOfGetPageOfRefresh()
    }

    // Shared handler for both list requests; the request code in response.what decides how a
    // failure is reported.
    override fun onSuccess(response: ExResponse) {
        if (!checkHttpCallback()) return
        when (response.what) {
            WHAT_REQUEST_GET_LIST_INIT, WHAT_REQUEST_GET_LIST -> {
                hideProgress()
                srlv_refresh ?: return
                onRefreshComplete()
                //请求未成功
                if (!GXHttp.isSuccess(response)) {
                    // A failed first or pulled refresh shows the full network-error view whose
                    // retry runs a new refresh; a failed load-more only shows a toast, when the
                    // server sent error text.
                    if (response.what == WHAT_REQUEST_GET_LIST_INIT) {
                        showNetworkError(OnNetworkClickListener {
                            requestOfGetPageOfRefresh()
                        })
                        return
                    }
                    GXHttp.errorContent(response)?.let {
                        showToast(content = it)
                    }
                    return
                }

                (response.response as? NetEventsDetailFeiCaiResponse)?.let {
                    // Taken only when the body has a list with at least one item.
                    if (it.body != null && it.body?.dataList?.isEmpty() == false) {
                        loadOfVideoList(it.body.dataList)
                        return
                    }
                    // An empty reply to a refresh clears the list and turns off loading more; an
                    // empty reply to load-more changes nothing and leaves mPageNum as it was.
                    if (mIsRefresh) {
                        srlv_refresh?.setPullLoadEnable(false)
                        srlv_refresh.setAutoLoadEnable(false)
                        mAdapter?.clear()
                        mAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    // Transport failures stop the spinners; only the refresh request shows the network-error view,
    // and a failed load-more shows nothing.
    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback()) return
        when (error?.what) {
            WHAT_REQUEST_GET_LIST, WHAT_REQUEST_GET_LIST_INIT -> {
                srlv_refresh ?: return
                onRefreshComplete()
                if (error?.what == WHAT_REQUEST_GET_LIST_INIT) {
                    showNetworkError(OnNetworkClickListener {
                        requestOfGetPageOfRefresh()
                    })
                    return
                }
            }
        }
    }

    // Stops both the pull-to-refresh and load-more indicators, since the same handlers serve both
    // request kinds.
    private fun onRefreshComplete() {
        srlv_refresh.stopRefresh()
        srlv_refresh.stopLoadMore()
    }

    // Sets up the list before any data: a transparent 0.5dp divider, all three load modes on, and
    // an empty adapter so the list can be bound at once.
    private fun initOfView() {
        srlv_refresh.setDivider(ExAndroid.resources().getDrawable(android.R.color.transparent))
        srlv_refresh.setDividerHeight(ExConvert.getDip2Px(mContext, 0.5f))
        srlv_refresh.setSelector(ExAndroid.resources().getDrawable(android.R.color.transparent))
        srlv_refresh?.setAutoLoadEnable(true)
        srlv_refresh.setPullLoadEnable(true)
        srlv_refresh.setPullRefreshEnable(true)
        srlv_refresh.setXListViewListener(object : XListView.IXListViewListener {
            override fun onRefresh() {
                requestOfGetPageOfRefresh()
            }

            override fun onLoadMore() {
                requestOfGetPage()
            }
        })
        srlv_refresh.setOnItemClickListener { _, _, position, _ ->
            // the first row is the list header
            val nowPosition = position - 1
            if (nowPosition < 0) return@setOnItemClickListener
            val detailInfo = mAdapter?.getItem(nowPosition) as MVTypeInfo? ?: return@setOnItemClickListener
            LookWebViewActivity.start(mActivity, detailInfo.photoURL, "")
        }
        mAdapter = EventsVideoListAdapter(mContext)
        srlv_refresh.setAdapter(mAdapter)
    }

    // Swaps the startup divider for a 10dp colorLine one once data arrives.
    private fun loadOfVideoList(dataList: List<MVTypeInfo>) {
        srlv_refresh.visibility = View.VISIBLE
        srlv_refresh.setDivider(ExAndroid.resources().getDrawable(R.color.colorLine))
        srlv_refresh.setDividerHeight(ExConvert.getDip2Px(mContext, 10f))
        srlv_refresh.setSelector(ExAndroid.resources().getDrawable(android.R.color.transparent))

        // A refresh builds a fresh adapter and allows loading more only when the page has more
        // than 5 items; for example, 5 items turns it off and 6 turns it on.
        if (mIsRefresh) {
            srlv_refresh.setAutoLoadEnable(dataList.size > 5)
            srlv_refresh.setPullLoadEnable(dataList.size > 5)
            mAdapter = EventsVideoListAdapter(mContext)
            srlv_refresh.setAdapter(mAdapter)
            mAdapter?.setData(dataList)
            mAdapter?.notifyDataSetChanged()
            mIsRefresh = false
        } else {
            mAdapter?.setData(dataList)
            mAdapter?.notifyDataSetChanged()
        }
        // The page number advances only here, after a non-empty page, so a failed or empty request
        // asks for the same page again next time.
        if (mIsPage) {
            mPageNum += 1
            mIsPage = false
        }
    }

    // Starts over from page 0 with the init request code, which selects the full-screen error path
    // on failure.
    private fun requestOfGetPageOfRefresh() {
        mIsRefresh = true
        mPageNum = 0
        requestOfGetPage(WHAT_REQUEST_GET_LIST_INIT)
    }

    // Load-more request for the current mPageNum, with the request code that reports failure by
    // toast.
    private fun requestOfGetPage() {
        requestOfGetPage(WHAT_REQUEST_GET_LIST)
    }

    /**
     * 分页查询
     */
    private fun requestOfGetPage(what: Int) {
        mIsPage = true
        GXEventsNet.requestOfGetVideoList(what, mPageNum, mId, this@EventsVideoActivity)
    }

    override fun onInterceptGXNavigationBar(): Boolean = false

    companion object {
        val TAG = EventsVideoActivity::class.java.name

        /**
         * Intent key built from the class name, so only start and exInitBundle in this class share
         * it.
         */
        private val EXTRA_ID = TAG + "_id"

        private const val WHAT_REQUEST_GET_LIST_INIT = 1
        private const val WHAT_REQUEST_GET_LIST = 2

        /**
         * Puts the event id under EXTRA_ID, which exInitBundle reads into mId for every page
         * request.
         */
        fun start(activity: Activity, id: String) {
            val bundle = Bundle()
            bundle.putString(EXTRA_ID, id)
            ExActivity.start(activity, EventsVideoActivity::class.java, bundle)
        }
    }

}
