/*
 * Shows a paged, pull-to-refresh list of collected items for the id given to newInstance, and lets
 * the user cancel one collection after confirming in a dialog. After setup, exInitAfter starts a
 * refresh, and each request goes through GXUserNet with a request code. The responses come back to
 * onSuccess or onError, which branch on that code; a non-empty list then reaches
 * loadOfCollectList. The flags mIsRefresh and mIsPage and the counter mPageNum are shared between
 * the request methods and loadOfCollectList, so they tie each response to the request that started
 * it. A successful cancel starts a new refresh from page 0.
 */
package com.minozo.hefeisport.module.user.collect

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExConvert
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.CollectInfo
import com.minozo.hefeisport.bean.response.NetUserCollectCancelResponse
import com.minozo.hefeisport.bean.response.NetUserCollectListResponse
import com.minozo.hefeisport.core.GXConstants
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.core.base.GXBaseFragment
import com.minozo.hefeisport.ext.checkHttpCallback
import com.minozo.hefeisport.ext.hideProgress
import com.minozo.hefeisport.ext.showNetworkError
import com.minozo.hefeisport.ext.showToast
import com.minozo.hefeisport.http.net.GXUserNet
import com.minozo.hefeisport.listener.OnNetworkClickListener
import com.minozo.hefeisport.module.home.stadium.StadiumHomeDetailActivity
import com.minozo.hefeisport.module.home.stadium.StadiumTicketDetailActivity
import com.minozo.hefeisport.module.user.adapter.CollectListAdapter
import com.minozo.hefeisport.dialog.DialogOfConfirm
import com.minozo.hefeisport.view.listview.XListView

/**
 * 类描述：场馆收藏 Fragment
 */
class FragmentUserCollectList : GXBaseFragment(), ExHttp.RequestCallback {

    companion object {

        val TAG = FragmentUserCollectList::class.java.name

        private val EXTRA_ID = TAG + "_id"

        /**
         * The three request codes (1, 2 and 3) are distinct, so the when blocks in onSuccess and
         * onError can tell which request a callback belongs to.
         */
        private val WHAT_REQUEST_GET_LIST_INIT = 1 shl 0
        private val WHAT_REQUEST_GET_LIST = 1 shl 1
        private val WHAT_REQUEST_DO_ITEM_CANCEL = 3

        /**
         * The id is stored in the arguments Bundle, and exInitBundle reads it back into mId.
         */
        fun newInstance(id: Int): FragmentUserCollectList {
            val fragment = FragmentUserCollectList()
            val bundle = Bundle()
            bundle.putInt(EXTRA_ID, id)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Falls back to 0 when no arguments were set, and is sent as a parameter of every list
     * request.
     */
    private var mId: Int = 0

    private var mAdapter: CollectListAdapter? = null
    /**
     * Page index sent with the next list request. A refresh resets it to 0, and it advances only
     * after a non-empty page is loaded.
     */
    private var mPageNum: Int = 0
    private var mLoadOverPageNum = 1
    /**
     * Set by every request and cleared by loadOfCollectList after it increments mPageNum, so an
     * empty or failed response leaves the page number where it was.
     */
    private var mIsPage: Boolean = false // 判断 是否为 分页数据.．
    /**
     * Set by requestOfGetPageOfRefresh and cleared only once a non-empty page is shown. While it
     * is true, loadOfCollectList builds a new adapter.
     */
    private var mIsRefresh: Boolean = false // 判断 是否为 刷新数据.．

    override fun exInitLayout(): Int {
        return R.layout.fragment_user_collect_list
    }

    override fun exInitBundle() {
        super.exInitBundle()
        mId = arguments?.getInt(EXTRA_ID) ?: 0
    }

    override fun exInitViewed(view: View?, savedInstanceState: Bundle?) {
        super.exInitViewed(view, savedInstanceState)
        initOfView()
    }

    override fun exInitAfter() {
        super.exInitAfter()
        requestOfGetPageOfRefresh()
    }

    /**
     * 强制清掉mChildFragmentManager.．
     */
    override fun onDetach() {
        // Uses reflection to set the support Fragment's private mChildFragmentManager field to
        // null after the normal detach. If the field is missing or not accessible, the error is
        // rethrown as a RuntimeException instead of being ignored.
        super.onDetach()
        try {
            val childFragmentManager = Fragment::class.java.getDeclaredField("mChildFragmentManager")
            childFragmentManager.isAccessible = true
            childFragmentManager.set(this, null)
        } catch (e: NoSuchFieldException) {
            throw RuntimeException(e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException(e)
        }
    }

    override fun onSuccess(response: ExResponse) {
        // Returns early when checkHttpCallback rejects this fragment, before any view is touched.
        if (!checkHttpCallback(this)) return

        when (response.what) {
            WHAT_REQUEST_GET_LIST_INIT, WHAT_REQUEST_GET_LIST -> {
                hideProgress(this)

                // Both list request codes end the refresh and load-more indicators first, whatever
                // the result.
                if (requireView().findViewById<XListView>(R.id.srlv_refresh) == null) return
                onRefreshComplete()

                if (!GXHttp.isSuccess(response)) {
                    // Only a failed first-page request replaces the screen with the network error
                    // view, and its retry runs a full refresh. A failed load-more shows the
                    // server's error text as a toast, if there is any.
                    if (response.what == WHAT_REQUEST_GET_LIST_INIT) {
                        showNetworkError(this, object : OnNetworkClickListener {
                            override fun onNetworkClick() {
                                requestOfGetPageOfRefresh()
                            }
                        })
                        return
                    }
                    val msg = GXHttp.errorContent(response)
                    if (null != msg) showToast(msg)
                    return
                }

                if (response.response is NetUserCollectListResponse) {
                    val body = response.response as NetUserCollectListResponse

                    // An empty page during load-more changes nothing, so mPageNum is not advanced.
                    // An empty page during a refresh disables load-more and clears the adapter,
                    // which empties the list.
                    if (body.body?.dataList != null && body.body?.dataList?.isNotEmpty()!!) {
                        loadOfCollectList(body.body!!.dataList!!)
                    } else if (mIsRefresh) { // 刷新时,没有数据.
                        requireView().findViewById<XListView>(R.id.srlv_refresh)?.setPullLoadEnable(false)
                        requireView().findViewById<XListView>(R.id.srlv_refresh).setAutoLoadEnable(false)
                        if (null != mAdapter) mAdapter!!.clear()
                        if (null != mAdapter) mAdapter!!.notifyDataSetChanged()
                    }
                }
            }
            WHAT_REQUEST_DO_ITEM_CANCEL -> {
                hideProgress(this)

                if (!GXHttp.isSuccess(response)) {
                    val msg = GXHttp.errorContent(response)
                    if (null != msg) showToast(msg)
                    return
                }

                if (response.response is NetUserCollectCancelResponse) {
                    val body = response.response as NetUserCollectCancelResponse

                    // A successful cancel reloads from page 0, so the cancelled item disappears
                    // and the paging starts over.
                    if (body.body!=null) {
                        showToast("取消收藏成功")
                        requestOfGetPageOfRefresh() // 刷新请求列表.
                    }
                }
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback(this)) return
        // A null error gives a null what, which matches no branch, so nothing happens.
        when (error?.what) {
            WHAT_REQUEST_GET_LIST_INIT, WHAT_REQUEST_GET_LIST -> {
                if (requireView().findViewById<XListView>(R.id.srlv_refresh) == null) return
                onRefreshComplete()

                // As in onSuccess, only the first-page request shows the retryable network error.
                // A failed load-more just stops the indicators, and a failed cancel only hides the
                // progress.
                if (null != error && error.what == WHAT_REQUEST_GET_LIST_INIT) {
                    showNetworkError(this, object : OnNetworkClickListener {
                        override fun onNetworkClick() {
                            requestOfGetPageOfRefresh()
                        }
                    })
                    return
                }
            }
            WHAT_REQUEST_DO_ITEM_CANCEL -> {
                hideProgress(this)
            }
        }
    }

    /**
     * 刷新控件复原．
     */
    private fun onRefreshComplete() {
        requireView().findViewById<XListView>(R.id.srlv_refresh).stopRefresh()
        requireView().findViewById<XListView>(R.id.srlv_refresh).stopLoadMore()
    }

    /**
     * 初始化 控件.．
     */
    private fun initOfView() {

        // Starts with a transparent 0.5dp divider; loadOfCollectList switches it to a 10dp colorLine
        // divider once data arrives.
        requireView().findViewById<XListView>(R.id.srlv_refresh).setDivider(ExAndroid.resources().getDrawable(android.R.color.transparent))
        requireView().findViewById<XListView>(R.id.srlv_refresh).setDividerHeight(ExConvert.getDip2Px(mContext, 0.5f))
        requireView().findViewById<XListView>(R.id.srlv_refresh).setSelector(ExAndroid.resources().getDrawable(android.R.color.transparent))
        requireView().findViewById<XListView>(R.id.srlv_refresh).setAutoLoadEnable(true)
        requireView().findViewById<XListView>(R.id.srlv_refresh).setPullLoadEnable(true)
        requireView().findViewById<XListView>(R.id.srlv_refresh).setPullRefreshEnable(true)
        requireView().findViewById<XListView>(R.id.srlv_refresh).setXListViewListener(object : XListView.IXListViewListener {
            override fun onRefresh() {
                // 刷新
                requestOfGetPageOfRefresh()
            }

            // 执行加载更多的操作
            override fun onLoadMore() {
                requestOfGetPage()
            }
        })
        requireView().findViewById<XListView>(R.id.srlv_refresh).setOnItemClickListener { parent, view, position, id ->
            val index = position - 1
            if (index < 0) return@setOnItemClickListener
            if (null == mAdapter) return@setOnItemClickListener
            val info = (mAdapter!!.getItem(index) ?: return@setOnItemClickListener) as CollectInfo

            // Items with collectType 1 open a ticket or stadium detail screen, chosen by bookMode.
            // collectType 0, any other bookMode or a null field opens nothing.
            if (info.collectType != null && info.collectType == 0) {


            } else if (info.collectType != null && info.collectType == 1) {
                // 跳转对应的 场地页面.
                if (info.bookMode != null && info.bookMode == GXConstants.Sport.BookMode.BM_TICKET) {
                    StadiumTicketDetailActivity.start(mActivity, info.stadiumItemId)

                } else if (info.bookMode != null && info.bookMode == GXConstants.Sport.BookMode.BM_STADIUM) {
                    StadiumHomeDetailActivity.start(mActivity, info.stadiumItemId)
                }
            }
        }
        // This first adapter has no delete listener. The first non-empty refresh replaces it in
        // loadOfCollectList.
        mAdapter = CollectListAdapter(mContext)
        requireView().findViewById<XListView>(R.id.srlv_refresh).setAdapter(mAdapter)
    }


    /**
     * 加载 数据列表.
     */
    private fun loadOfCollectList(list: List<CollectInfo>) {
        // The divider changes from 0.5dp transparent to a 10dp colorLine divider once data
        // arrives.
        requireView().findViewById<XListView>(R.id.srlv_refresh).visibility = View.VISIBLE // 需要重新 显示.
        requireView().findViewById<XListView>(R.id.srlv_refresh).setDivider(ExAndroid.resources().getDrawable(R.color.colorLine))
        requireView().findViewById<XListView>(R.id.srlv_refresh).setDividerHeight(ExConvert.getDip2Px(mContext, 10f))
        requireView().findViewById<XListView>(R.id.srlv_refresh).setSelector(ExAndroid.resources().getDrawable(android.R.color.transparent))

        if (mIsRefresh) {
            // 刷新控件
            requireView().findViewById<XListView>(R.id.srlv_refresh).setAutoLoadEnable(list.size > 5)
            requireView().findViewById<XListView>(R.id.srlv_refresh).setPullLoadEnable(list.size > 5)

            // Each refresh builds a new adapter. This discards the previous rows and attaches the
            // delete handler that only this path installs.
            mAdapter = CollectListAdapter(mContext)

            mAdapter?.setOnClickListener(View.OnClickListener {
                if (it != null) {
                    if (it.id == R.id.iv_del) { // 取消收藏.
                        // The row's CollectInfo is read from the tag stored under R.id.iv_del, and
                        // its collectId is sent only after the user confirms in the dialog.
                        val model = it.getTag(R.id.iv_del) as CollectInfo

                        val dialog = DialogOfConfirm(mActivity)
                        dialog.setContentText("你确定要删除该收藏吗？")
                        dialog.setRightListener(View.OnClickListener {
                            // 取消收藏.
                            requestOfGetCollectCancel(model.collectId ?: "")
                        })
                        dialog.show()
                    }
                }
            })


            requireView().findViewById<XListView>(R.id.srlv_refresh).setAdapter(mAdapter)

            if (null != mAdapter) mAdapter!!.setData(list)
            if (null != mAdapter) mAdapter!!.notifyDataSetChanged()

            mIsRefresh = false
        } else {
            // During load-more the page goes to the existing adapter through setData.
            if (null != mAdapter) mAdapter!!.setData(list)
            if (null != mAdapter) mAdapter!!.notifyDataSetChanged()
        }

        if (mIsPage) {
            // Example: after a refresh, the first successful page raises mPageNum from 0 to 1, so
            // the next onLoadMore asks for page 1.
            mPageNum++
            mIsPage = false
        }
    }


    /**
     * 请求列表数据.
     */
    private fun requestOfGetPageOfRefresh() {
        // Sets the refresh flag and resets to page 0 before the request, so loadOfCollectList
        // rebuilds the adapter when the response arrives.
        mIsRefresh = true
        mPageNum = 0
        requestOfGetPage(WHAT_REQUEST_GET_LIST_INIT)
    }

    /**
     * 请求列表数据.．
     */
    private fun requestOfGetPage() {
        requestOfGetPage(WHAT_REQUEST_GET_LIST)
    }

    /**
     * 请求列表数据.
     */
    private fun requestOfGetPage(what: Int) {
        // Set before the request is sent, so the matching successful response advances mPageNum.
        mIsPage = true
        GXUserNet.requestOfGetCollectListOfPlace(what, mPageNum, mId, this)
    }

    /**
     * 请求  取消收藏.．
     */
    fun requestOfGetCollectCancel(collectId: String) {
        // Also sets mIsPage, which the follow-up refresh sets again anyway. The result is handled
        // in the WHAT_REQUEST_DO_ITEM_CANCEL branch of onSuccess.
        mIsPage = true
        GXUserNet.requestOfGetCollectCancel(WHAT_REQUEST_DO_ITEM_CANCEL, collectId, this)
    }
}
