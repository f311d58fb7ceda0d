/*
 * Shows a paged news article list in a pull-to-refresh XListView, fetching pages through
 * GXArticleNet with this fragment as the callback. After the base class builds the views,
 * initOfView configures the list and its listeners, and exInitAfter fires the first request. Each
 * request is tagged with a what code: the refresh code restarts at page 0, and the load-more code
 * asks for the current mPageNum. onSuccess and onError route replies by that code, and
 * loadOfArticleList either rebuilds the adapter for a refresh or hands data to the existing one.
 * The flags mIsRefresh and mIsPage carry state from a request to its response.
 */
package com.minozo.hefeisport.module.consult

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExConvert
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.ArticleInfo
import com.minozo.hefeisport.bean.response.NetArticleListResponse
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.core.base.GXBaseFragment
import com.minozo.hefeisport.core.view.GXNavigationBar
import com.minozo.hefeisport.ext.checkHttpCallback
import com.minozo.hefeisport.ext.hideProgress
import com.minozo.hefeisport.ext.showNetworkError
import com.minozo.hefeisport.ext.showToast
import com.minozo.hefeisport.http.net.GXArticleNet
import com.minozo.hefeisport.listener.OnNetworkClickListener
import com.minozo.hefeisport.module.consult.adapter.NewListAdapter
import com.minozo.hefeisport.view.listview.XListView

class FragmentMainOfNew : GXBaseFragment(), ExHttp.RequestCallback {

    /**
     * 加载页码
     */
    private var mLoadOverPageNum = 1
    /**
     * Set by a refresh request and cleared only once that refresh delivers a non-empty list, so an
     * empty or failed refresh leaves it set.
     */
    private var mIsRefresh = false
    /**
     * Page index sent with the next request; reset to 0 on refresh and incremented after each
     * non-empty page, so after a refresh loads page 0 the next load-more asks for page 1.
     */
    private var mPageNum = 0
    /**
     * Marks a request as pending so loadOfArticleList advances mPageNum at most once per loaded
     * page.
     */
    private var mIsPage = false

    /**
     * Replaced with a new instance on every successful refresh, so other code should not keep a
     * reference to it.
     */
    private var mAdapter:NewListAdapter? = null

    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.setTitle("新闻资讯")
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    override fun exInitViewed(rootView: View?, savedInstanceState: Bundle?) {
        super.exInitViewed(rootView, savedInstanceState)

        initOfView()
    }

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitAfter() {
        super.exInitAfter()

        requestOfGetPageOfRefresh()    //  请求第一页
    }

    override fun exInitLayout(): Int {
        return R.layout.fragment_main_new
    }

    companion object {
        val TAG = FragmentMainOfNew::class.java.name

        /**
         * Request codes echoed back in response.what and error.what; the init code decides whether
         * a failure shows the full-page retry view or only a toast.
         */
        private const val WHAT_REQUEST_GET_LIST_INIT = 1
        private const val WHAT_REQUEST_GET_LIST = 2

        fun newInstance() = FragmentMainOfNew().apply {
            arguments = Bundle()
        }
    }

    override fun onDetach() {
        super.onDetach()

        // 通过反射清空 Fragment 持有的子 FragmentManager
        try {
            // Reflection sets this private field on the support Fragment class to null after
            // detach; a missing or inaccessible field is rethrown as a RuntimeException and
            // crashes rather than being ignored.
            val childFragmentManager = Fragment::class.java.getDeclaredField("mChildFragmentManager")
            childFragmentManager.isAccessible = true
            childFragmentManager.set(this, null)
        } catch (e: NoSuchFieldException) {
            throw RuntimeException(e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException(e)
        }
    }

    /*成功后回调本方法*/
    override fun onSuccess(response: ExResponse) {
        // checkHttpCallback decides whether the fragment can still handle the reply; if it returns
        // false the response is dropped.
        if (!checkHttpCallback(this)) return

        when (response.what) {
            WHAT_REQUEST_GET_LIST_INIT, WHAT_REQUEST_GET_LIST -> {        //  列表数据请求成功
                // 隐藏进度
                hideProgress(this)
                // Bails out if the list view is gone, before touching the refresh indicators.
                if (view!!.findViewById<XListView>(R.id.srlv_refresh) == null) return


                onRefreshComplete()

                // On a failed response the first-page code shows a tap-to-retry view that repeats
                // the refresh, while a load-more failure only shows the error text as a toast when
                // there is one.
                if (!GXHttp.isSuccess(response)) {
                    if (response.what == WHAT_REQUEST_GET_LIST_INIT) {
                        // 显示网络加载失败view，
                        showNetworkError(this, object : OnNetworkClickListener {
                            override fun onNetworkClick() {
                                requestOfGetPageOfRefresh()
                            }
                        })
                    } else {
                        // 弹吐丝提示载入失败信息
                        GXHttp.errorContent(response)?.let { showToast(it) }
                    }
                    return
                }

                // A successful response of any other type is ignored.
                if (response.response is NetArticleListResponse) {
                    val articleResponse = response.response as NetArticleListResponse
                    // An empty page on refresh disables loading more and empties the list; on
                    // load-more nothing changes and mPageNum is not advanced, so the next pull
                    // asks for the same page.
                    if (articleResponse.body?.dataList.isNullOrEmpty()) {
                        if (mIsRefresh) {
                            // 首次请求，请求的数据为空，隐藏上拉加载更多按钮，清空数据
                            view!!.findViewById<XListView>(R.id.srlv_refresh)?.setPullLoadEnable(false)
                            view!!.findViewById<XListView>(R.id.srlv_refresh).setAutoLoadEnable(false)

                            mAdapter?.clear()
                            mAdapter?.notifyDataSetChanged()
                        }
                        return
                    }

                    //  加载请求到的数据
                    loadOfArticleList(articleResponse.body.dataList!!)
                }


            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback(this)) return

        // Only the first-page code gets the retry view; a failed load-more just has its footer
        // stopped.
        when (error?.what) {
            WHAT_REQUEST_GET_LIST_INIT, WHAT_REQUEST_GET_LIST -> {
                if (view!!.findViewById<XListView>(R.id.srlv_refresh) == null) return


                //  隐藏head view 或footer view
                onRefreshComplete()

                if (error?.what == WHAT_REQUEST_GET_LIST_INIT) {
                    // 首页请求失败，显示点击加载view，
                    showNetworkError(this, object : OnNetworkClickListener {
                        override fun onNetworkClick() {
                            requestOfGetPageOfRefresh()    //  请求第一页
                        }
                    })
                }
                return
            }
        }
    }

    /**
     * 结束下拉刷新和上拉加载
     */
    private fun onRefreshComplete() {
        // Stops both indicators whichever request finished.
        view!!.findViewById<XListView>(R.id.srlv_refresh).stopRefresh()
        view!!.findViewById<XListView>(R.id.srlv_refresh).stopLoadMore()
    }

    /**
     * Sets a transparent 0.5dp divider while the list is empty; loadOfArticleList swaps it for the
     * line color at 1dp once data arrives.
     */
    private fun initOfView() {
        // 设置分割线颜色
        view!!.findViewById<XListView>(R.id.srlv_refresh).setDivider(ExAndroid.resources().getDrawable(android.R.color.transparent))
        // 设置分割线高度
        view!!.findViewById<XListView>(R.id.srlv_refresh).setDividerHeight(ExConvert.getDip2Px(mContext, 0.5f))
        // 设置listView按压之后的状态
        view!!.findViewById<XListView>(R.id.srlv_refresh).setSelector(ExAndroid.resources().getDrawable(android.R.color.transparent))

        // Load-more and refresh start enabled; the first page result then narrows load-more.
        view!!.findViewById<XListView>(R.id.srlv_refresh).setAutoLoadEnable(true)
        view!!.findViewById<XListView>(R.id.srlv_refresh).setPullLoadEnable(true)
        view!!.findViewById<XListView>(R.id.srlv_refresh).setPullRefreshEnable(true)
        view!!.findViewById<XListView>(R.id.srlv_refresh).setXListViewListener(object : XListView.IXListViewListener{
            override fun onLoadMore() {
                //  上拉加载数据
                requestOfGetPage()
            }

            override fun onRefresh() {
                //  下拉刷新
                requestOfGetPageOfRefresh()    //  请求第一页
            }
        })

        // 设置ListView的item项点事件监听
        view!!.findViewById<XListView>(R.id.srlv_refresh).setOnItemClickListener { parent, view, position, id ->
            if (position - 1 < 0) return@setOnItemClickListener

            // Position 0 is skipped and the rest are shifted down by one, so list position 1 opens
            // adapter item 0, whose id is passed to NewLookActivity.
            mAdapter?.getItem(position - 1)?.let { item ->
                NewLookActivity.start(mActivity, (item as ArticleInfo).id)
            }
        }

        // Initial empty adapter; the first successful refresh replaces it.
        mAdapter = NewListAdapter(mContext!!)
        view!!.findViewById<XListView>(R.id.srlv_refresh).adapter = mAdapter
    }

    /**
     * 加载新的列表数据
     * @param articleList the article list
     */
    private fun loadOfArticleList(articleList: List<ArticleInfo>) {
        // 设置分割线颜色
        view!!.findViewById<XListView>(R.id.srlv_refresh).setDivider(ExAndroid.resources().getDrawable(R.color.colorLine))
        // 设置分割线高度
        view!!.findViewById<XListView>(R.id.srlv_refresh).setDividerHeight(ExConvert.getDip2Px(mContext, 1f))
        // 设置listView按压之后的状态
        view!!.findViewById<XListView>(R.id.srlv_refresh).setSelector(ExAndroid.resources().getDrawable(android.R.color.transparent))

        // 首次请求
        if (mIsRefresh) {
            // 如果是首次数据，数据不多于5条, 则隐藏上拉加载更多按钮
            view!!.findViewById<XListView>(R.id.srlv_refresh).setAutoLoadEnable(articleList?.size ?: 0 > 5)
            // Load-more stays on only when the first page has more than 5 items: 6 enables it, 5
            // or fewer turn it off.
            view!!.findViewById<XListView>(R.id.srlv_refresh).setPullLoadEnable(articleList?.size ?: 0 > 5)

            // A fresh adapter is attached so the refreshed page replaces any earlier rows.
            mAdapter = NewListAdapter(mContext!!)
            view!!.findViewById<XListView>(R.id.srlv_refresh).adapter = mAdapter

            mAdapter?.setData(articleList)

            mAdapter?.notifyDataSetChanged()
            //  下拉llRefresh结束之后，重置状态
            mIsRefresh = false

            // 加载更多数据
        } else {
            // Load-more pages go to the existing adapter through setData.
            mAdapter?.setData(articleList)
            mAdapter?.notifyDataSetChanged()
        }

        // 当载入成功时，更新当前页数
        if (mIsPage) {
            mPageNum++
            mIsPage = false
        }
    }

    /**
     * Resets to page 0 and flags the reply as a refresh; used by the initial load, pull-down and
     * both retry views.
     */
    private fun requestOfGetPageOfRefresh() {
        //  刷新时从第0页开始请求
        mIsRefresh = true
        mPageNum = 0
        requestOfGetPage(WHAT_REQUEST_GET_LIST_INIT)
    }

    private fun requestOfGetPage() {
        requestOfGetPage(WHAT_REQUEST_GET_LIST)
    }

    // 请求从网络加载数据
    private fun requestOfGetPage(what: Int) {
        // This marks a page request as pending; loadOfArticleList consumes the flag when the page
        // loads.
        mIsPage = true
        // Asynchronous; the reply arrives in onSuccess or onError with what echoed back.
        GXArticleNet.requestOfGetList(what, mPageNum, this)
    }

}
