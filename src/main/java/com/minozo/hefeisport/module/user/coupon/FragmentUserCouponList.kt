/*
 * Loads a paged coupon list into an XListView, filtered by the int id argument. A refresh, whether
 * the first load or a pull, resets the page to 0 and sends WHAT_REQUEST_GET_LIST_INIT. A load-more
 * sends WHAT_REQUEST_GET_LIST with the current page. Results come back through onSuccess and
 * onError, which use response.what to tell the two apart. A failed first load shows a
 * network-error view with retry, while a failed load-more shows a toast or nothing. mIsRefresh
 * decides whether loadOfCouponList builds a fresh adapter, and mIsPage together with mPageNum
 * moves paging forward only after a non-empty page arrives.
 */
package com.minozo.hefeisport.module.user.coupon

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.AdapterView
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExConvert
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.CouponInfo
import com.minozo.hefeisport.bean.response.NetUserCouponListResponse
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.core.base.GXBaseFragment
import com.minozo.hefeisport.ext.checkHttpCallback
import com.minozo.hefeisport.ext.hideProgress
import com.minozo.hefeisport.ext.showNetworkError
import com.minozo.hefeisport.ext.showToast
import com.minozo.hefeisport.http.net.GXUserNet
import com.minozo.hefeisport.listener.OnNetworkClickListener
import com.minozo.hefeisport.module.home.stadium.StadiumListActivity
import com.minozo.hefeisport.module.user.adapter.CouponListAdapter
import com.minozo.hefeisport.view.listview.XListView
import java.lang.IllegalAccessException
import java.lang.NoSuchFieldException

class FragmentUserCouponList : GXBaseFragment(), ExHttp.RequestCallback {


    companion object {
        val TAG = FragmentUserCouponList::class.java.name

        /**
         * Request codes are passed to GXUserNet and read back from response.what, so the callbacks
         * can route by request kind.
         */
        private const val WHAT_REQUEST_GET_LIST_INIT = 1

        private const val WHAT_REQUEST_GET_LIST = 2

        /**
         * The key is prefixed with the class name to keep it distinct from other Bundle keys.
         */
        private val EXTRA_ID = TAG + "_id"

        /**
         * The id is stored in the fragment arguments rather than in a field, so Android keeps it
         * when it recreates the fragment.
         */
        fun newInstance(id: Int): FragmentUserCouponList {

            val fragment = FragmentUserCouponList()

            Bundle().apply {

                this.putInt(EXTRA_ID, id)

            }.run {

                fragment.arguments = this
            }

            return fragment
        }
    }

    /**
     * Filled in exInitBundle. It stays 0 when there are no arguments, which matches the first tab.
     */
    private var mId = 0

    /**
     * True from a refresh request until a non-empty page rebuilds the adapter. An empty refresh
     * response leaves it true.
     */
    private var mIsRefresh: Boolean = false

    /**
     * Page index sent with each request. Example: a refresh sends 0 and a non-empty reply moves it
     * to 1, then a load-more sends 1 and moves it to 2.
     */
    private var mPageNum = 0

    private var mLoadOverPageNum = 1

    private var mIsPage: Boolean = false

    override fun exInitBundle() {
        super.exInitBundle()

        // Falls back to 0 when the arguments are missing.
        mId = arguments?.getInt(EXTRA_ID) ?: 0
    }

    override fun exInitViewed(view: View?, savedInstanceState: Bundle?) {
        super.exInitViewed(view, savedInstanceState)

        initOfView()
    }

    override fun exInitAfter() {
        super.exInitAfter()

        // The first load uses the init code, so if it fails the full network-error view with retry
        // is shown.
        requestOfGetPageOfRefresh()
    }

    override fun onDetach() {
        super.onDetach()
        try {
            // Clears the support Fragment's private mChildFragmentManager field by reflection when
            // the fragment detaches. If the field is absent or cannot be accessed, onDetach throws
            // a RuntimeException.
            val childFragmentManager = Fragment::class.java.getDeclaredField("mChildFragmentManager")
            childFragmentManager.setAccessible(true)
            childFragmentManager.set(this, null)

        } catch (e: NoSuchFieldException) {
            throw RuntimeException(e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException(e)
        }

    }

    /******************** event ********************/

    override fun onSuccess(response: ExResponse) {
        // Drops the callback whenever checkHttpCallback returns false.
        if (!checkHttpCallback(this@FragmentUserCouponList)) return
        when (response.what) {
            WHAT_REQUEST_GET_LIST_INIT, WHAT_REQUEST_GET_LIST -> {

                // 隐藏进度框
                hideProgress(this@FragmentUserCouponList)

                if (requireView().findViewById<View>(R.id.srlv_refresh) == null) return

                // Stops both animations before branching, so the spinners end on both success and
                // failure.
                onRefreshComplete()

                if (!GXHttp.isSuccess(response)) {

                    // A failed first load replaces the content with a retry view, while a failed
                    // load-more only shows the server's error text, if there is any.
                    if (response.what == WHAT_REQUEST_GET_LIST_INIT) {
                        // 显示网络错误
                        showNetworkError(this@FragmentUserCouponList, object : OnNetworkClickListener {
                            override fun onNetworkClick() {

                                requestOfGetPageOfRefresh()
                            }
                        })

                    } else {

                        GXHttp.errorContent(response)?.let {
                            showToast(it)
                        }

                    }

                    return
                }

                // Only NetUserCouponListResponse bodies are handled. Any other type falls through
                // and changes nothing.
                if (response.response is NetUserCouponListResponse) {

                    (response.response as NetUserCouponListResponse).apply {

                        // On refresh, an empty or null body turns off load-more and empties the
                        // list. On load-more it returns early, so mPageNum stays the same.
                        if (this.body == null || this.body.isEmpty()) {

                            if (mIsRefresh) {

                                // 关闭加载更多
                                requireView().findViewById<XListView>(R.id.srlv_refresh)?.setPullLoadEnable(false)
                                requireView().findViewById<XListView>(R.id.srlv_refresh).setAutoLoadEnable(false)

                                mAdapter?.clear()
                                mAdapter?.notifyDataSetChanged()
                            }

                            return
                        }

                        loadOfCouponList(this.body)
                    }

                    return
                }
            }
            else -> {

            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback(this@FragmentUserCouponList)) return
        // A null error gives a null what, which goes to the empty else branch.
        when (error?.what) {
            WHAT_REQUEST_GET_LIST_INIT, WHAT_REQUEST_GET_LIST -> {

                // 停止刷新
                if (requireView().findViewById<XListView>(R.id.srlv_refresh) == null) return

                onRefreshComplete()

                // A failed load-more only stops the spinner and shows no message.
                if (error?.what == WHAT_REQUEST_GET_LIST_INIT) {
                    // 显示网络错误
                    showNetworkError(this@FragmentUserCouponList, object : OnNetworkClickListener {
                        override fun onNetworkClick() {

                            requestOfGetPageOfRefresh()
                        }
                    })

                }
                return

            }
            else -> {

            }
        }
    }

    /**
     * Both stop calls are made because the caller does not track whether a refresh or a load-more
     * was running.
     */
    private fun onRefreshComplete() {
        // 关闭刷新
        requireView().findViewById<XListView>(R.id.srlv_refresh).stopRefresh()
        requireView().findViewById<XListView>(R.id.srlv_refresh).stopLoadMore()
    }

    private var mAdapter: CouponListAdapter? = null

    private fun initOfView() {

        // 分割线属性
        requireView().findViewById<XListView>(R.id.srlv_refresh).apply {

            this.setDivider(ExAndroid.resources().getDrawable(android.R.color.transparent))
            // This is the 0.5dp divider used before any data arrives. loadOfCouponList changes it
            // to 10dp.
            this.dividerHeight = ExConvert.getDip2Px(mContext, 0.5f)
            this.setSelector(ExAndroid.resources().getDrawable(android.R.color.transparent))
        }

        // 设置自动加载
        requireView().findViewById<XListView>(R.id.srlv_refresh).setAutoLoadEnable(true)
        // 加载属性
        requireView().findViewById<XListView>(R.id.srlv_refresh).setPullLoadEnable(true)
        // Pull-to-refresh is wired to requestOfGetPageOfRefresh through the listener below.
        requireView().findViewById<XListView>(R.id.srlv_refresh).setPullRefreshEnable(true)

        // 设置滚动的监听器
        requireView().findViewById<XListView>(R.id.srlv_refresh).setXListViewListener(object : XListView.IXListViewListener {
            // Load-more asks for the current mPageNum, which has already been moved forward by the
            // last non-empty page.
            override fun onLoadMore() {

                requestOfGetPage()

            }

            override fun onRefresh() {

                requestOfGetPageOfRefresh()
            }

        })

        // 条目点击，位置减一以跳过列表头
        requireView().findViewById<XListView>(R.id.srlv_refresh).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                // Position 0 is the list header, so position 1 maps to adapter item 0.
                if ((position - 1) < 0) return

                mAdapter?.apply {

                    this.getItem(position - 1)
                }
            }
        }

        // Placeholder adapter so the list has one before data arrives. Each refresh replaces it.
        mAdapter = CouponListAdapter(mContext)

        // 适配器
        requireView().findViewById<XListView>(R.id.srlv_refresh).apply {

            this.adapter = mAdapter
        }
    }

    /**
     * Shows the list, then rebuilds the adapter on refresh or passes the data to the existing
     * adapter on load-more, then moves the page forward.
     */
    private fun loadOfCouponList(customList: List<CouponInfo>) {

        requireView().findViewById<XListView>(R.id.srlv_refresh).apply {

            // 显示自己
            this.visibility = View.VISIBLE

            // 分割线属性
            this.setDivider(ExAndroid.resources().getDrawable(android.R.color.transparent))
            // The divider widens to 10dp once real items are shown.
            this.dividerHeight = ExConvert.getDip2Px(mContext, 10f)
            this.setSelector(ExAndroid.resources().getDrawable(android.R.color.transparent))
        }

        if (mIsRefresh) {

            // Load-more is enabled only when the first page has more than 5 items. For example, 5
            // items disables it and 6 enables it.
            requireView().findViewById<XListView>(R.id.srlv_refresh).setAutoLoadEnable(customList.size > 5)
            // 加载属性
            requireView().findViewById<XListView>(R.id.srlv_refresh).setPullLoadEnable(customList.size > 5)

            // A new adapter drops every earlier page, which is why a refresh shows only the new
            // first page.
            mAdapter = CouponListAdapter(mContext).apply {

                this.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {


                        when (view?.id) {
                            R.id.tv_go_to -> {

                                // The tv_go_to button in an item opens StadiumListActivity with an
                                // empty string argument.
                                StadiumListActivity.start(mActivity, "")
                            }
                            else -> {

                            }
                        }
                    }

                })
            }

            // 适配器
            requireView().findViewById<XListView>(R.id.srlv_refresh).apply {

                this.adapter = mAdapter
            }

            mAdapter?.apply {

                this.setData(customList)
            }

            mAdapter?.notifyDataSetChanged()

            // Cleared so that later pages take the else branch and reuse this adapter.
            mIsRefresh = false

        } else {

            mAdapter?.apply {

                this.setData(customList)
            }

            mAdapter?.notifyDataSetChanged()

        }

        // 分页
        if (mIsPage) {

            // Only a non-empty, successful page reaches this point. An empty reply or an error
            // leaves mPageNum unchanged, so the next load-more asks for the same page again.
            mPageNum++

            mIsPage = false
        }
    }

    // ****************************************************************************************** //
    // ***************************** net ************************************************* //
    // ****************************************************************************************** //

    private fun requestOfGetPageOfRefresh() {

        // Set before the request so that onSuccess and loadOfCouponList treat the reply as a new
        // first page.
        mIsRefresh = true

        mPageNum = 0

        requestOfGetPage(WHAT_REQUEST_GET_LIST_INIT)
    }

    private fun requestOfGetPage() {

        // Keeps mIsRefresh and mPageNum as they are, so this requests the next page.
        requestOfGetPage(WHAT_REQUEST_GET_LIST)
    }

    private fun requestOfGetPage(what: Int) {

        // Every request sets this. It is cleared only in loadOfCouponList.
        mIsPage = true

        // This fragment is the callback, so the reply arrives in onSuccess or onError carrying the
        // same what.
        GXUserNet.requestOfGetCouponList(what, mId, mPageNum, this@FragmentUserCouponList)
    }

    override fun exInitLayout() = R.layout.fragment_user_coupon_list
}
