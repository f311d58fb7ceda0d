/*
 * Shows a pull-to-refresh, load-more list of associations for one category id passed in through
 * the fragment arguments, and opens the detail screen when a row is tapped. Requests go through
 * GXAssociationNet with this fragment as the callback. Each request carries one of two request
 * codes, so the callbacks can tell a first load or refresh from a load-more. The flags mIsRefresh
 * and mIsPage are set just before a request and read when its response arrives, so how a response
 * is handled depends on which request method ran last. A refresh restarts paging at page zero and
 * rebuilds the adapter, while load-more reuses the current adapter and page number.
 */
package com.minozo.hefeisport.module.association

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
import com.minozo.hefeisport.bean.AssociationInfo
import com.minozo.hefeisport.bean.response.NetAssociationListResponse
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.core.base.GXBaseFragment
import com.minozo.hefeisport.ext.checkHttpCallback
import com.minozo.hefeisport.ext.hideProgress
import com.minozo.hefeisport.ext.showNetworkError
import com.minozo.hefeisport.ext.showToast
import com.minozo.hefeisport.http.net.GXAssociationNet
import com.minozo.hefeisport.listener.OnNetworkClickListener
import com.minozo.hefeisport.module.association.adapter.AssociationListAdapter
import com.minozo.hefeisport.view.listview.XListView

class FragmentAssociationList : GXBaseFragment(), ExHttp.RequestCallback {

    /**
     * Created in initOfView and replaced by a new instance on each refresh that returns data, so a
     * reference to the adapter held elsewhere can go stale.
     */
    private var mAdapter: AssociationListAdapter? = null

    /**
     * 标识是否为分页请求
     */
    private var mIsPage = false

    /**
     * 标识是否为刷新请求
     */
    private var mIsRefresh = false

    /**
     * 默认页码
     */
    private var mPageNum = 0

    private var mLoadOverPageNum = 1

    /**
     * Category id sent with every list request; it is empty when the argument was absent.
     */
    private var mId: String = ""

    override fun exInitLayout() = R.layout.fragment_association_list

    override fun exInitBundle() {
        super.exInitBundle()
        mId = arguments?.getString(EXTRA_ID) ?: ""
    }

    override fun exInitViewed(view: View?, savedInstanceState: Bundle?) {
        super.exInitViewed(view, savedInstanceState)
        initOfView()
    }

    override fun exInitAfter() {
        super.exInitAfter()
        // The first load goes through the refresh path, so paging starts at page zero and the
        // adapter is built from the response.
        requestOfGetPageOfRefresh()
    }

    override fun onDetach() {
        super.onDetach()
        // Clears the support Fragment's private mChildFragmentManager field by reflection after
        // detach; a missing or inaccessible field is rethrown as RuntimeException, so detach fails
        // instead of carrying on.
        try {
            val field = Fragment::class.java.getDeclaredField("mChildFragmentManager")
            field.isAccessible = true
            field[this] = null
        } catch (e: NoSuchFieldException) {
            throw RuntimeException(e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException(e)
        }
    }

    override fun onSuccess(response: ExResponse) {
        // Responses are dropped entirely when checkHttpCallback rejects this fragment.
        if (!checkHttpCallback(this)) return
        when (response.what) {
            WHAT_REQUEST_GET_LIST_INIT, WHAT_REQUEST_GET_LIST -> {
                hideProgress(this)
                // Stops handling if the list view is no longer found in the layout.
                if (view!!.findViewById<XListView>(R.id.srlv_refresh) == null) return
                //停止刷新
                onRefreshComplete()
                //判断请求是否成功
                if (!GXHttp.isSuccess(response)) {
                    // A failed first load or refresh swaps in the network-error view, whose retry
                    // reruns the refresh; a failed load-more only toasts the server's error text,
                    // if there is any, and keeps the list.
                    if (response.what == WHAT_REQUEST_GET_LIST_INIT) {
                        showNetworkError(this, object : OnNetworkClickListener {
                            override fun onNetworkClick() {
                                requestOfGetPageOfRefresh()
                            }
                        })
                    } else {
                        GXHttp.errorContent(response)?.let { showToast(it) }
                    }
                    return
                }
                if (response.response is NetAssociationListResponse) {
                    val data = response.response as NetAssociationListResponse
                    //数据处理
                    if (data.body?.dataList == null || data.body.dataList.isEmpty()) {
                        // An empty or missing page clears the list and turns off load-more only on
                        // a refresh; on load-more nothing changes, and because mIsPage stays set
                        // and mPageNum does not advance, the next load-more asks for the same page
                        // again.
                        if (mIsRefresh) {
                            view!!.findViewById<XListView>(R.id.srlv_refresh)?.setPullLoadEnable(false)
                            view!!.findViewById<XListView>(R.id.srlv_refresh).setAutoLoadEnable(false)
                            mAdapter?.clear()
                            mAdapter?.notifyDataSetChanged()
                        }
                    } else {
                        loadOfAssociationList(data.body.dataList)
                    }
                }
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback(this)) return
        // Transport errors on either request stop the spinners; only the first-load or refresh
        // code shows the retryable network-error view, while a failed load-more leaves the list
        // and the page number as they were.
        when (error?.what) {
            WHAT_REQUEST_GET_LIST_INIT, WHAT_REQUEST_GET_LIST -> {
                if (view!!.findViewById<XListView>(R.id.srlv_refresh) == null) return
                //停止刷新
                this.onRefreshComplete()
                //网络错误处理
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

    /**
     * Stops both the pull-refresh and the load-more indicators, whichever request finished.
     */
    private fun onRefreshComplete() {
        view!!.findViewById<XListView>(R.id.srlv_refresh).stopRefresh()
        view!!.findViewById<XListView>(R.id.srlv_refresh).stopLoadMore()
    }

    /**
     * Until data arrives, the list uses a transparent 0.5dp divider. loadOfAssociationList switches it to
     * a 10dp colorLine divider.
     */
    private fun initOfView() {
        view!!.findViewById<XListView>(R.id.srlv_refresh).divider = ExAndroid.resources().getDrawable(android.R.color.transparent)
        view!!.findViewById<XListView>(R.id.srlv_refresh).dividerHeight = ExConvert.getDip2Px(mContext, 0.5f)
        view!!.findViewById<XListView>(R.id.srlv_refresh).selector = ExAndroid.resources().getDrawable(android.R.color.transparent)

        //开启加载更多
        view!!.findViewById<XListView>(R.id.srlv_refresh).setAutoLoadEnable(true)
        view!!.findViewById<XListView>(R.id.srlv_refresh).setPullLoadEnable(true)
        view!!.findViewById<XListView>(R.id.srlv_refresh).setPullRefreshEnable(true)
        view!!.findViewById<XListView>(R.id.srlv_refresh).setXListViewListener(object : XListView.IXListViewListener {
            override fun onRefresh() {
                requestOfGetPageOfRefresh()
            }

            override fun onLoadMore() {
                requestOfGetPage()
            }
        })
        view!!.findViewById<XListView>(R.id.srlv_refresh).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                // Position 0 is skipped, and later positions shift down by one to index the
                // adapter, so a tap at position 3 opens adapter item 2.
                val pos = position - 1
                if (pos < 0) return
                mAdapter?.getItem(pos)?.run {
                    // The item is cast to AssociationInfo, and its id is what the detail activity
                    // receives.
                    AssociationDetailActivity.start(mActivity, (this as AssociationInfo).id)
                }

            }
        }
        mAdapter = AssociationListAdapter(mContext)
        view!!.findViewById<XListView>(R.id.srlv_refresh).setAdapter(mAdapter)
    }

    private fun loadOfAssociationList(result: List<AssociationInfo>) {
        view!!.findViewById<XListView>(R.id.srlv_refresh).divider = ExAndroid.resources().getDrawable(R.color.colorLine)
        view!!.findViewById<XListView>(R.id.srlv_refresh).dividerHeight = ExConvert.getDip2Px(mContext, 10f)
        view!!.findViewById<XListView>(R.id.srlv_refresh).selector = ExAndroid.resources().getDrawable(android.R.color.transparent)

        if (mIsRefresh) {
            //开启加载更多
            view!!.findViewById<XListView>(R.id.srlv_refresh).setAutoLoadEnable(result.size > 5)
            view!!.findViewById<XListView>(R.id.srlv_refresh).setPullLoadEnable(result.size > 5)

            // Refresh results are set on a newly constructed adapter rather than on the one
            // holding earlier pages.
            mAdapter = AssociationListAdapter(mContext)
            view!!.findViewById<XListView>(R.id.srlv_refresh).setAdapter(mAdapter)
            mAdapter?.setData(result)
            mAdapter?.notifyDataSetChanged()

            // Cleared only here, so a refresh that returns an empty page leaves the flag set and a
            // following load-more with data takes this branch too.
            mIsRefresh = false
        } else {
            // Load-more hands only the new page to setData on the existing adapter, so whether
            // rows are appended or replaced depends on the adapter.
            mAdapter?.setData(result)
            mAdapter?.notifyDataSetChanged()
        }

        // The page advances only after a non-empty page: a refresh sends page 0 and, on receiving
        // 8 rows, moves mPageNum to 1 for the next load-more.
        if (mIsPage) {
            mPageNum++
            mIsPage = false
        }
    }
    /*************   数据请求  */
    /**
     * 下拉刷新
     */
    private fun requestOfGetPageOfRefresh() {
        mIsRefresh = true
        // Resets paging so that a refresh always asks for page zero.
        mPageNum = 0
        requestOfGetPage(WHAT_REQUEST_GET_LIST_INIT)
    }

    /**
     * 上拉加载更多
     */
    private fun requestOfGetPage() {
        requestOfGetPage(WHAT_REQUEST_GET_LIST)
    }

    /**
     * 请求列表
     */
    private fun requestOfGetPage(what: Int) {
        // The current mPageNum is sent unchanged. It only advances in loadOfAssociationList once a
        // non-empty page has arrived.
        mIsPage = true
        GXAssociationNet.requestOfGetList(what, mPageNum, mId, this)
    }

    companion object {
        val TAG = FragmentAssociationList::class.java.name

        /**
         * Argument key built from the class name; newInstance writes it and exInitBundle reads it
         * back.
         */
        private val EXTRA_ID = TAG + "_id"


        // 请求状态相关
        private const val WHAT_REQUEST_GET_LIST_INIT = 0x01
        /**
         * Code 0x01 marks a first load or refresh and 0x02 marks a load-more; both callbacks
         * branch on these.
         */
        private const val WHAT_REQUEST_GET_LIST = 0x02

        /**
         * Builds a list fragment for one category; the id reaches mId through exInitBundle.
         */
        fun newInstance(categoryId: String): FragmentAssociationList {
            val fragment = FragmentAssociationList()
            val bundle = Bundle()
            bundle.putString(EXTRA_ID, categoryId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
