/*
 * Shows the current user's message list in a pull-to-refresh XListView, fetching pages through
 * GXUserNet with this activity as the HTTP callback. exInitAfter starts a refresh, which resets
 * the page index and sets mIsRefresh; pull-down and load-more gestures go through the same request
 * path with different request codes. onSuccess and onError route by request code: a failed initial
 * request shows a retry screen, while a failed load-more at most shows a toast. Non-empty pages go
 * to loadOfMessageList, which rebuilds the adapter on refresh and advances mPageNum after a page
 * loads.
 */
package com.minozo.hefeisport.module.user

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.AdapterView

import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExConvert
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.IntPointInfo
import com.minozo.hefeisport.bean.response.NetUserMessageListResponse
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.core.view.GXNavigationBar
import com.minozo.hefeisport.ext.checkHttpCallback
import com.minozo.hefeisport.ext.hideProgress
import com.minozo.hefeisport.ext.showNetworkError
import com.minozo.hefeisport.ext.showToast
import com.minozo.hefeisport.http.net.GXUserNet
import com.minozo.hefeisport.listener.OnNetworkClickListener
import com.minozo.hefeisport.module.user.adapter.MessageListAdapter
import com.minozo.hefeisport.view.listview.XListView
import kotlinx.android.synthetic.main.activity_message.*

/**
 * desc ：我的消息
 */
class MessageActivity : GXBaseActivity(), ExHttp.RequestCallback {

    companion object {
        val TAG = MessageActivity::class.java.name

        /**
         * Request codes travel as `what` and come back in the response or error, so the callbacks
         * can tell a refresh (1) from a load-more (2).
         */
        private const val WHAT_REQUEST_GET_LIST_INIT = 1
        private const val WHAT_REQUEST_GET_LIST = 2

        fun start(activity: Activity) {
            val bundle = Bundle()
            ExActivity.start(activity, MessageActivity::class.java, bundle)
        }
    }

    // Page index sent to the server: reset to 0 on refresh and incremented only after a non-empty
    // page loads. Example: refresh sends 0 and success makes it 1, so the next load-more sends 1.
    private var mPageNum: Int = 0
    private var mLoadOverPageNum = 1
    // Stays true from a refresh request until a non-empty result is loaded; it decides whether the
    // adapter is rebuilt and load-more is re-enabled.
    private var mIsRefresh: Boolean = false
    // Set by every request and cleared when loadOfMessageList advances mPageNum, so each loaded
    // page moves the index by one.
    private var mIsPage: Boolean = false
    private var mAdapter: MessageListAdapter? = null

    //region 生命周期

    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback {
        // Of these hooks, only the refresh click does anything: it calls operaHide.
        return object : GXOperationNotNetworkFragment.OperaNetworkCallback {
            override fun onClickRefresh() {
                operaHide()
            }

            override fun hide() {}

            override fun show() {}

            override fun onClick() {}
        }
    }

    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)

        navigationBar.setTitle("我的消息")
        navigationBar.ivLeft.visibility = View.VISIBLE
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_message
    }

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitView() {
        super.exInitView()

        initOfView()
    }

    override fun exInitAfter() {
        super.exInitAfter()

        requestOfGetPageOfRefresh()
    }

    //endregion

    //region 网络回调

    override fun onSuccess(response: ExResponse) {
        if (!checkHttpCallback(this)) {
            return
        }

        when (response.what) {
            WHAT_REQUEST_GET_LIST_INIT, WHAT_REQUEST_GET_LIST -> {
                /* 隐藏加载 */
                hideProgress(this)

                // The synthetic srlv_refresh lookup can be null, so this check comes before any
                // call on the list.
                if (srlv_refresh == null) {
                    return
                }

                /* 请求完成 */
                onRefreshComplete()

                /* 网络错误 */
                if (!GXHttp.isSuccess(response)) {
                    //<editor-fold desc="网络错误">
                    if (response.what == WHAT_REQUEST_GET_LIST_INIT) {
                        /* 显示网络错误 */
                        showNetworkError(this, object : OnNetworkClickListener {
                            override fun onNetworkClick() {
                                requestOfGetPageOfRefresh()
                            }
                        })
                    } else {
                        /* 提示错误 */
                        val message = GXHttp.errorContent(response)
                        if (message != null) {
                            showToast(message)
                        }
                    }
                    //</editor-fold>
                } else {
                    //<editor-fold desc="请求成功">
                    val responseBean = response.response as? NetUserMessageListResponse ?: return
                    // An empty or null page on refresh clears the rows and turns off load-more. On
                    // load-more it changes nothing, and mPageNum stays put, so the next load-more
                    // asks for the same page again.
                    if (responseBean.body?.dataList == null || responseBean.body?.dataList?.isEmpty()!!) {
                        if (mIsRefresh) {
                            srlv_refresh?.setPullLoadEnable(false)
                            srlv_refresh.setAutoLoadEnable(false)
                            mAdapter?.clear()
                            mAdapter?.notifyDataSetChanged()
                        }
                    } else loadOfMessageList(responseBean.body!!.dataList)
                    //</editor-fold>
                }
            }

            else -> {
            }
        }
    }

    //endregion

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback(this)) {
            return
        }

        val what: Int? = error?.what
        // `&&` binds tighter than `||`, so this condition holds exactly when what is 1 or 2.
        if (what != null && what == WHAT_REQUEST_GET_LIST_INIT || what != null && what == WHAT_REQUEST_GET_LIST) {
            if (srlv_refresh == null) {
                return
            }

            onRefreshComplete()

            // Only the initial or refresh request gets the retry screen; a failed load-more just
            // stops the spinners.
            if (error?.what == WHAT_REQUEST_GET_LIST_INIT) {
                showNetworkError(this, object : OnNetworkClickListener {
                    override fun onNetworkClick() {
                        requestOfGetPageOfRefresh()
                    }
                })
            }
        }
    }

    // Both indicators are stopped whichever gesture started the request, because one callback path
    // serves both.
    private fun onRefreshComplete() {
        srlv_refresh.stopRefresh()
        srlv_refresh.stopLoadMore()
    }

    private fun initOfView() {
        // Until data arrives the divider is transparent at 0.5dp. loadOfMessageList switches it to
        // colorLine at 1dp.
        srlv_refresh.setDivider(ExAndroid.resources().getDrawable(android.R.color.transparent))
        srlv_refresh.dividerHeight = ExConvert.getDip2Px(mContext, 0.5f)
        srlv_refresh.selector = ExAndroid.resources().getDrawable(android.R.color.transparent)

        srlv_refresh.setAutoLoadEnable(true)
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

        srlv_refresh.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // XListView puts a header row at index 0, so the row index is shifted down by one
                // and the header tap is ignored.
                var position = position
                /* 减去列表头部 */
                position -= 1
                if (position < 0) {
                    return
                }

                val data = mAdapter?.getItem(position) ?: return
            }
        })

        // An adapter is set here so the list has one before the first response arrives.
        // loadOfMessageList replaces it on every refresh.
        mAdapter = MessageListAdapter(mContext)
        srlv_refresh.setAdapter(mAdapter)
    }

    private fun loadOfMessageList(list: List<IntPointInfo>) {
        srlv_refresh.visibility = View.VISIBLE
        srlv_refresh.setDivider(ExAndroid.resources().getDrawable(R.color.colorLine))
        srlv_refresh.dividerHeight = ExConvert.getDip2Px(mContext, 1f)
        srlv_refresh.selector = ExAndroid.resources().getDrawable(android.R.color.transparent)

        if (mIsRefresh) {
            // Load-more is enabled only if the refresh page has more than 5 items: 5 items
            // disables it, 6 enables it.
            srlv_refresh.setAutoLoadEnable(list.size > 5)
            srlv_refresh.setPullLoadEnable(list.size > 5)

            // A fresh adapter on refresh drops the rows from before the refresh; load-more keeps
            // the existing adapter.
            mAdapter = MessageListAdapter(mContext)
            srlv_refresh.setAdapter(mAdapter)
            mAdapter?.setData(list)
            mAdapter?.notifyDataSetChanged()
            mIsRefresh = false
        } else {
            mAdapter?.setData(list)
            mAdapter?.notifyDataSetChanged()
        }

        if (mIsPage) {
            mPageNum++
            mIsPage = false
        }
    }

    //region 网络请求

    private fun requestOfGetPageOfRefresh() {
        // Both flags are set before the request goes out, so the callbacks see refresh mode and
        // page 0.
        mIsRefresh = true
        mPageNum = 0
        requestOfGetPage(WHAT_REQUEST_GET_LIST_INIT)
    }

    private fun requestOfGetPage() {
        requestOfGetPage(WHAT_REQUEST_GET_LIST)
    }

    /**
     * 请求消息列表
     */
    private fun requestOfGetPage(what: Int) {
        // Marks that a page was requested; loadOfMessageList consumes it only on a non-empty
        // result.
        mIsPage = true

        // The what code and this callback are passed so that the result comes back to onSuccess or
        // onError tagged with the request type.
        GXUserNet.requestOfGetMessageList(what, mPageNum, this)
    }

    //endregion
}
