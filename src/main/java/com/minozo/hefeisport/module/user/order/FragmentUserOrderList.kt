/*
 * Shows one user's orders for a single status filter in a pull-to-refresh, load-more list, and
 * lets the user cancel or pay for an order from its row. Every list request sends the current page
 * number and the status filter to GXUserNet. The result comes back through this fragment's
 * onSuccess or onError, where the request code separates a first-page refresh, a next-page load
 * and a cancel. A refresh resets the page to 0 and rebuilds the adapter, and each successful
 * non-empty page moves the page counter forward by one. A successful cancel starts a new refresh,
 * so the list reloads from page 0.
 */
package com.minozo.hefeisport.module.user.order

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
import com.minozo.hefeisport.bean.OrderInfo
import com.minozo.hefeisport.bean.response.NetOrderUserCancelResponse
import com.minozo.hefeisport.bean.response.NetUserOrderListResponse
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.core.base.GXBaseFragment
import com.minozo.hefeisport.ext.checkHttpCallback
import com.minozo.hefeisport.ext.hideProgress
import com.minozo.hefeisport.ext.showNetworkError
import com.minozo.hefeisport.ext.showProgress
import com.minozo.hefeisport.ext.showToast
import com.minozo.hefeisport.http.net.GXOrderNet
import com.minozo.hefeisport.http.net.GXUserNet
import com.minozo.hefeisport.listener.OnNetworkClickListener
import com.minozo.hefeisport.module.home.stadium.StadiumTicketChooseOrderActivity
import com.minozo.hefeisport.module.home.stadium.StadiumTicketOrderActivity
import com.minozo.hefeisport.module.user.adapter.OrderListAdapter
import com.minozo.hefeisport.view.listview.XListView

/**
 * Acts as its own HTTP callback, so every request made here lands in onSuccess or onError and is
 * routed by its what code.
 */
class FragmentUserOrderList : GXBaseFragment(), ExHttp.RequestCallback {

    // 页数
    private var mPageNum: Int = 0

    // 是否翻页
    private var mIsPage: Boolean = false

    // 是刷新
    private var mIsRefresh: Boolean = false

    // 订单状态筛选,请求订单列表时传入
    private var mId: Int = 0

    // 加载结束的页码
    private var mLoadOverPageNum = 1

    /**
     * Replaced with a new instance on every successful refresh; the one built in initOfView has no
     * button listener.
     */
    private var mAdapter: OrderListAdapter? = null

    override fun exInitLayout(): Int {
        return R.layout.fragment_user_order_list
    }

    override fun exInitBundle() {
        super.exInitBundle()
        // Missing arguments leave the filter at 0.
        mId = arguments?.getInt(EXTRA_ID) ?: 0
    }

    override fun exInitViewed(view: View?, savedInstanceState: Bundle?) {
        super.exInitViewed(view, savedInstanceState)
        initOfView()
    }

    override fun exInitAfter() {
        super.exInitAfter()
        // The first load goes through the refresh path, so a failure shows the full network-error
        // view rather than a toast.
        requestOfGetPageOfRefresh()
    }

    override fun onDetach() {
        super.onDetach()
        try {
            // Sets the support Fragment's private mChildFragmentManager field to null through
            // reflection. If the field is not found or cannot be written, the checked exception is
            // rethrown wrapped in a RuntimeException.
            val field = Fragment::class.java.getDeclaredField("mChildFragmentManager")
            field.isAccessible = true
            field.set(this, null)
        } catch (e: NoSuchFieldException) {
            throw RuntimeException(e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException(e)
        }
    }

    override fun onSuccess(response: ExResponse) {
        // Drops the response when checkHttpCallback rejects this fragment.
        if (!checkHttpCallback(this)) return
        when (response.what) {
            WHAT_REQUEST_GET_LIST_INIT, WHAT_REQUEST_GET_LIST -> {
                hideProgress(this@FragmentUserOrderList)
                // Stops here if the list view cannot be found in the current view.
                view!!.findViewById<XListView>(R.id.srlv_refresh) ?: return
                onRefreshComplete()
                if (!GXHttp.isSuccess(response)) {
                    // Only a failed first-page request replaces the screen with a retry view that
                    // runs a new refresh; a failed load-more only toasts the server's error text,
                    // if there is any.
                    if (response.what == WHAT_REQUEST_GET_LIST_INIT) {
                        showNetworkError(this@FragmentUserOrderList, object : OnNetworkClickListener {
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
                val netResponse = response.response
                if (netResponse is NetUserOrderListResponse) {
                    // Handles an empty or missing page. After a refresh it empties the list and
                    // turns off both load-more modes. During load-more it changes nothing, so the
                    // page counter stays put and mIsPage stays set.
                    if (netResponse.body?.dataList == null || netResponse.body?.dataList?.isEmpty() == true) {
                        if (mIsRefresh) {
                            view!!.findViewById<XListView>(R.id.srlv_refresh)?.setPullLoadEnable(false)
                            view!!.findViewById<XListView>(R.id.srlv_refresh).setAutoLoadEnable(false)
                            mAdapter?.clear()
                            mAdapter?.notifyDataSetChanged()
                        }
                        return
                    } else {
                        loadOfOrderList(netResponse.body.dataList)
                    }

                }
            }
            // Result of a cancel started from a row's cancel button.
            WHAT_REQUEST_USER_DO_ORDER_STATUS_CANCEL -> {
                hideProgress(this@FragmentUserOrderList)
                if (!GXHttp.isSuccess(response)) {
                    GXHttp.errorContent(response)?.let {
                        showToast(it)
                    }
                    return
                }
                val netResponse = response.response
                if (netResponse is NetOrderUserCancelResponse) {
                    val orderInfo = netResponse.body
                    // Only a non-null body counts as a completed cancel; it then reloads the list
                    // from page 0 to show the new status.
                    if (orderInfo != null) {
                        showToast("已取消")
                        requestOfGetPageOfRefresh()
                    }
                    return
                }
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback(this)) return
        // Failures are routed by the request code carried on the error; a null error matches no
        // branch and is ignored.
        when (error?.what) {
            WHAT_REQUEST_GET_LIST_INIT, WHAT_REQUEST_GET_LIST -> {
                view!!.findViewById<XListView>(R.id.srlv_refresh) ?: return
                onRefreshComplete()
                // As in onSuccess, only the first-page request shows the retry view; a failed
                // load-more just stops the indicators.
                if (error?.what == WHAT_REQUEST_GET_LIST_INIT) {
                    showNetworkError(this@FragmentUserOrderList, object : OnNetworkClickListener {
                        override fun onNetworkClick() {
                            requestOfGetPageOfRefresh()
                        }
                    })
                }
            }
            WHAT_REQUEST_USER_DO_ORDER_STATUS_CANCEL -> {
                hideProgress(this@FragmentUserOrderList)
            }
        }
    }

    /**
     * 请求刷新完成
     */
    private fun onRefreshComplete() {
        // Called after every list response or error so that neither the pull-down nor the
        // load-more indicator keeps spinning.
        view!!.findViewById<XListView>(R.id.srlv_refresh).stopRefresh()
        view!!.findViewById<XListView>(R.id.srlv_refresh).stopLoadMore()
    }

    /**
     * 初始化控件
     */
    private fun initOfView() {
        // Sets the look before any data arrives: transparent 0.5dp dividers and selector, with
        // refresh and both load-more modes on.
        view!!.findViewById<XListView>(R.id.srlv_refresh).setDivider(ExAndroid.resources().getDrawable(android.R.color.transparent))
        view!!.findViewById<XListView>(R.id.srlv_refresh).dividerHeight = ExConvert.getDip2Px(mContext, 0.5f)
        view!!.findViewById<XListView>(R.id.srlv_refresh).selector = ExAndroid.resources().getDrawable(android.R.color.transparent)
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
        view!!.findViewById<XListView>(R.id.srlv_refresh).setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // List positions are one ahead of adapter positions: position 0 is ignored, and
                // position 3 opens adapter item 2.
                if (position - 1 < 0) return
                (mAdapter?.getItem(position-1) as OrderInfo?)?.let {
                    OrderUserDetailActivity.start(mActivity,it.orderId)
                }
            }
        })
        // Placeholder adapter so the list has one before the first page arrives.
        mAdapter = OrderListAdapter(mContext)
        view!!.findViewById<XListView>(R.id.srlv_refresh).setAdapter(mAdapter)
    }

    /**
     * 加载行程列表数据
     */
    private fun loadOfOrderList(data: List<OrderInfo>) {
        view!!.findViewById<XListView>(R.id.srlv_refresh).visibility = View.VISIBLE
        // Once data is shown, rows are separated by 10dp dividers in the line color.
        view!!.findViewById<XListView>(R.id.srlv_refresh).setDivider(ExAndroid.resources().getDrawable(R.color.colorLine))
        view!!.findViewById<XListView>(R.id.srlv_refresh).dividerHeight = ExConvert.getDip2Px(mContext, 10f)
        view!!.findViewById<XListView>(R.id.srlv_refresh).selector = ExAndroid.resources().getDrawable(android.R.color.transparent)
        if (mIsRefresh) {
            // Load-more stays on only when the refreshed page has more than five orders: 5 rows
            // turn it off, 6 leave it on.
            view!!.findViewById<XListView>(R.id.srlv_refresh).setAutoLoadEnable(data.size > 5)
            view!!.findViewById<XListView>(R.id.srlv_refresh).setPullLoadEnable(data.size > 5)
            // A fresh adapter per refresh drops earlier rows. Its listener handles the cancel and
            // pay buttons, which carry their OrderInfo as a view tag keyed by their own id.
            mAdapter = OrderListAdapter(mContext)
            mAdapter?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    when (view?.id) {
                        R.id.tv_order_cancel -> {
                            val orderInfo = view?.getTag(R.id.tv_order_cancel) as OrderInfo
                            // The cancel request names each order line: one orderDetailId per
                            // entry in orderField.
                            val idList = arrayListOf<String>()
                            idList.apply {
                                orderInfo.orderField.forEach {
                                    add(it.orderDetailId)
                                }
                            }
                            requestOfDoUserStatusCancel(orderInfo.orderId, orderInfo.userId, idList)
                        }
                        R.id.tv_order_pay -> {
                            val orderInfo = view?.getTag(R.id.tv_order_pay) as OrderInfo
                            // Order type 1 opens the choose-order screen and type 2 the
                            // ticket-order screen; other types do nothing.
                            when (orderInfo.orderType) {
                                1 -> StadiumTicketChooseOrderActivity.start(mActivity,orderInfo.orderId)
                                2 -> StadiumTicketOrderActivity.start(mActivity,orderInfo.orderId)
                            }
                        }
                    }
                }
            })

            view!!.findViewById<XListView>(R.id.srlv_refresh).setAdapter(mAdapter)
            data.let {
                mAdapter?.setData(it)
                mAdapter?.notifyDataSetChanged()
            }
            // Cleared so that later pages feed the existing adapter.
            mIsRefresh = false
        }else{
            mAdapter?.setData(data)
            mAdapter?.notifyDataSetChanged()
        }
        // Advances only after a request that produced a non-empty page. For example, a refresh
        // loads page 0 and leaves mPageNum at 1 for the next load-more.
        if (mIsPage) {
            mPageNum++
            mIsPage = false
        }
    }

    /**
     * 请求列表数据  刷新
     */
    private fun requestOfGetPageOfRefresh() {
        // Both values must be set before the request, because the response handlers read them to
        // choose between rebuilding the adapter and feeding the current one.
        mIsRefresh = true
        mPageNum = 0
        requestOfGetPage(WHAT_REQUEST_GET_LIST_INIT)
    }

    /**
     * 请求列表数据  加载更多
     */
    private fun requestOfGetPage() = requestOfGetPage(WHAT_REQUEST_GET_LIST)

    /**
     * 请求列表数据  对应接口
     */
    private fun requestOfGetPage(what: Int) {
        // Marks a page as pending so that a non-empty answer advances mPageNum.
        mIsPage = true
        GXUserNet.requestOfGetOrderList(what, mPageNum, mId, this@FragmentUserOrderList)
    }

    /**
     * 用户订单状态迁移 ，取消
     */
    private fun requestOfDoUserStatusCancel(orderId: String, userId: String, orderDetailsId: MutableList<String>) {
        // The progress indicator is hidden by both the success and the error branch for this
        // request code.
        showProgress(this@FragmentUserOrderList)
        GXOrderNet.requestOfDoUserStatusCancel(WHAT_REQUEST_USER_DO_ORDER_STATUS_CANCEL, orderId, userId, orderDetailsId, this)
    }


    companion object {

        val TAG = "com.minozo.hefeisport.module.user.order.FragmentUserOrderList"

        /**
         * Request codes that come back as response.what or error.what and select the handler
         * branch.
         */
        private val WHAT_REQUEST_GET_LIST_INIT = 1

        private val WHAT_REQUEST_GET_LIST = 2

        private val WHAT_REQUEST_USER_DO_ORDER_STATUS_CANCEL = 3

        /**
         * Argument key for the status filter, built from TAG.
         */
        private val EXTRA_ID = TAG + "_id"


        /**
         * Creates a list for one status filter; the value is read back in exInitBundle.
         */
        fun newInstance(id: Int): FragmentUserOrderList {
            val fragment = FragmentUserOrderList()
            val bundle = Bundle()
            bundle.putInt(EXTRA_ID, id)
            fragment.arguments = bundle
            return fragment
        }
    }


}
