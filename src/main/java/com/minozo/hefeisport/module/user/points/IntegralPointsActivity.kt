/*
 * Shows the user's points balance and a paged, pull-to-refresh list of coupons that can be
 * exchanged for points. At setup it sends the first list page and the balance request. Every reply
 * comes back through onSuccess or onError, which route by the request's what code. Paging state
 * lives in mPageNum, mIsRefresh and mIsPage: request methods set these flags and loadOfCouponList
 * consumes them. A row's exchange button opens a confirm dialog and sends an exchange request; on
 * success the balance is fetched again.
 */
package com.minozo.hefeisport.module.user.points

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExConvert
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.IntPointCouponInfo
import com.minozo.hefeisport.bean.response.NetUserAccountCouponListResponse
import com.minozo.hefeisport.bean.response.NetUserAccountIntResponse
import com.minozo.hefeisport.bean.response.NetUserPointsExchangeResponse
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
import com.minozo.hefeisport.module.user.adapter.IntegralCouponUserListAdapter
import com.minozo.hefeisport.view.listview.XListView
import com.minozo.hefeisport.dialog.DialogOfConfirm
import kotlinx.android.synthetic.main.activity_user_integra_points.*

class IntegralPointsActivity : GXBaseActivity(), View.OnClickListener, ExHttp.RequestCallback {

    // Only onClickRefresh does anything here: it calls operaHide. The hide, show and onClick hooks
    // are left empty.
    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback {
        return object : GXOperationNotNetworkFragment.OperaNetworkCallback {
            override fun onClickRefresh() {
                operaHide()
            }

            override fun hide() {
            }

            override fun show() {
            }

            override fun onClick() {
            }
        }
    }

    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.setTitle("积分兑换")
        navigationBar.ivLeft.visibility = View.VISIBLE
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    companion object {
        val TAG = IntegralPointsActivity::class.java.getName()
        /**
         * Opens this screen from the given activity with an empty bundle, so the screen takes no
         * launch arguments.
         */
        fun start(activity: Activity) {
            val bundle = Bundle()
            ExActivity.start(
                activity, IntegralPointsActivity::class.java,
                bundle
            )
        }

        /**
         * Each request is tagged with one of these codes, and both callbacks route on it. INIT and
         * LIST hit the same endpoint but fail differently: an INIT failure shows the full
         * network-error view with a retry, while a LIST failure only shows a toast or stops the
         * indicators.
         */
        private val WHAT_REQUEST_GET_LIST_INIT = 1
        private val WHAT_REQUEST_GET_LIST = 2
        private val WHAT_REQUEST_GET_USER_INT_SOURCE = 3
        private val WHAT_REQUEST_GET_USER_INT_SOURCE_EXCHANGE = 4
    }


    private  var mAdapter: IntegralCouponUserListAdapter? = null


    // The page index sent to the server. It is reset to 0 by a refresh and is advanced only after
    // a page that contains rows has been loaded.
    private var mPageNum = 0
    private var mLoadOverPageNum = 1
    // While true, the next non-empty page rebuilds the adapter instead of feeding the existing
    // one. It is cleared only in that rebuild path, so an empty refresh result leaves it set.
    private  var mIsRefresh = false
    // Set before every list request and cleared after mPageNum is advanced for a loaded page.
    private  var mIsPage = false

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_user_integra_points
    }

    override fun exInitView() {
        super.exInitView()
        findViewById<TextView>(R.id.tv_history).setOnClickListener(this)
        initOfView()
    }

    // The list and balance requests are independent and can answer in either order. Each one hides
    // the progress view in its own branch.
    override fun exInitAfter() {
        super.exInitAfter()
        requestOfGetPageOfRefresh()//兑换明细
        requestOfGetAccountIntSource()//个人积分

    }

     override fun onClick(v: View?) {
        when (v?.id) {

            R.id.tv_history -> {
                IntegralPointsHistoryActivity.start(mActivity)
            }

        }
    }

    override fun onSuccess(response: ExResponse) {
        // Both callbacks stop right away when checkHttpCallback rejects this activity, so none of
        // the view code below runs then.
        if (!checkHttpCallback(this)) return

        when (response.what) {
            WHAT_REQUEST_GET_LIST_INIT, WHAT_REQUEST_GET_LIST -> {
                hideProgress(this)
                // The synthetic view reference can be null, and the list branch quits before
                // touching it.
                this.srlv_refresh ?: return
                onRefreshComplete()
                if (!GXHttp.isSuccess(response)) {
                    if (response.what == WHAT_REQUEST_GET_LIST_INIT) { // 加载错误
                        showNetworkError(this,
                            object : OnNetworkClickListener {
                                override fun onNetworkClick() {
                                    requestOfGetPageOfRefresh()
                                }
                            })
                        return
                    } else { // 刷新错误
                        val error = GXHttp.errorContent(response)
                        if (error != null) showToast(error)
                        return
                    }
                }

                if (response.response is NetUserAccountCouponListResponse) {
                    val netAccountListResponse = response.response as NetUserAccountCouponListResponse
                    // A null or empty list on a refresh turns off load-more and clears the rows.
                    // On a load-more it changes nothing, and mPageNum does not advance, so the
                    // next load-more asks for the same page again.
                    if (netAccountListResponse.body.dataList == null || (netAccountListResponse.body.dataList != null
                                && netAccountListResponse.body.dataList!!.isEmpty())
                    ) {
                        if (mIsRefresh) {
                            this.srlv_refresh?.isPullLoadEnable = false
                            srlv_refresh.setAutoLoadEnable(false)
                            mAdapter?.clear() //清空数据
                            mAdapter?.notifyDataSetChanged()
                        }
                        return
                    }
                    loadOfCouponList(netAccountListResponse.body.dataList);
                }
            }

            WHAT_REQUEST_GET_USER_INT_SOURCE-> {
                hideProgress(this)
                if (!GXHttp.isSuccess(response)) {
                    val error = GXHttp.errorContent(response)
                    if (error != null) showToast(error)
                    return
                }

                if (response.response is NetUserAccountIntResponse) {
                    val netUserAccountIntResponse = response.response as NetUserAccountIntResponse
                    if (netUserAccountIntResponse.body != null) {
                        // The balance is converted with toInt and written into tv_title. A null
                        // body leaves the previous text in place.
                        findViewById<TextView>(R.id.tv_title)?.text = "${netUserAccountIntResponse.body?.toInt() ?: 0}"
                    }
                }
            }
            WHAT_REQUEST_GET_USER_INT_SOURCE_EXCHANGE-> {
                hideProgress(this)
                if (!GXHttp.isSuccess(response)) {
                    val error = GXHttp.errorContent(response)
                    if (error != null) showToast(error)
                    return
                }

                if (response.response is NetUserPointsExchangeResponse) {
                    val netUserPointsExchangeResponse = response.response as NetUserPointsExchangeResponse
                    if (netUserPointsExchangeResponse.body != null) {
                        showToast("积分兑换成功")
                        // Only the balance is reloaded after an exchange; the coupon list stays as
                        // it was.
                        requestOfGetAccountIntSource()//个人积分
                    }
                }
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback(this)) return
        // A null error has a null what code, so no branch runs. List errors do not call
        // hideProgress here.
        when (error?.what) {
            WHAT_REQUEST_GET_LIST_INIT, WHAT_REQUEST_GET_LIST -> {
                this.srlv_refresh ?: return
                onRefreshComplete()
                // A failed first load shows the retry page, while a failed load-more or
                // pull-refresh only stops the indicators.
                if (error != null && error.what == WHAT_REQUEST_GET_LIST_INIT) {
                    showNetworkError(this,
                        object : OnNetworkClickListener {
                            override fun onNetworkClick() {
                                requestOfGetPageOfRefresh()
                            }
                        })
                }
            }
            WHAT_REQUEST_GET_USER_INT_SOURCE ,WHAT_REQUEST_GET_USER_INT_SOURCE_EXCHANGE-> {
                hideProgress(this)
            }
        }
    }

    /**
     * 停止刷新
     */
    private fun onRefreshComplete() {
        // Both indicators are stopped whichever gesture started the request, so one call covers
        // the refresh and load-more cases alike.
        srlv_refresh.stopRefresh()
        srlv_refresh.stopLoadMore()
    }

    private fun initOfView() {
        // Starts with a transparent half-dip divider; loadOfCouponList switches it to a 1dp line
        // once data arrives.
        this.srlv_refresh.setDivider(ExAndroid.resources().getDrawable(android.R.color.transparent))
        srlv_refresh.setDividerHeight(ExConvert.getDip2Px(mContext, .5f) ) //divider dip
        srlv_refresh.setSelector(ExAndroid.resources().getDrawable(android.R.color.transparent))
        // Load-more starts enabled before any data arrives. loadOfCouponList and the empty-result
        // branch switch it again later.
        srlv_refresh.setAutoLoadEnable(true)
        srlv_refresh.isPullLoadEnable = true
        srlv_refresh.isPullRefreshEnable = true
        srlv_refresh.setXListViewListener(object : XListView.IXListViewListener {
            override fun onRefresh() {
                requestOfGetPageOfRefresh() //下拉刷新
            }

            override fun onLoadMore() {
                requestOfGetPage() //下一页加载
            }
        })
        // The click position is shifted down by one to get an adapter index, and any position at
        // or below zero is ignored.
        srlv_refresh.setOnItemClickListener { parent, view, position, id ->
            var position = position
            position--
            if (position < 0) return@setOnItemClickListener
            if (mAdapter == null || mAdapter!!.getItem(position) == null) return@setOnItemClickListener

        }
        // This first adapter has no exchange click listener. It is replaced by the one built in
        // loadOfCouponList on the first refresh load.
        mAdapter = IntegralCouponUserListAdapter(mContext)
        srlv_refresh.setAdapter(mAdapter)
    }

    private fun loadOfCouponList(list: List<IntPointCouponInfo>) {

        srlv_refresh.setVisibility(View.VISIBLE)
        srlv_refresh.setDivider(ExAndroid.resources().getDrawable(R.color.colorLine))
        srlv_refresh.setDividerHeight(ExConvert.getDip2Px(mContext, 1f))
        srlv_refresh.setSelector(ExAndroid.resources().getDrawable(android.R.color.transparent))
        // On a refresh, load-more is turned on only when the page has more than five rows: 5 rows
        // turn it off and 6 turn it on. A new adapter carrying the exchange listener replaces the
        // old one.
        if (this.mIsRefresh) {
            srlv_refresh.setAutoLoadEnable(list.size > 5)
            srlv_refresh.isPullLoadEnable = list.size > 5
            mAdapter = IntegralCouponUserListAdapter(mContext)
            mAdapter?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    when (v?.id) {
                        R.id.btn_exchange -> {
                            // The row's coupon is read from the view tag stored under the
                            // R.id.btn_exchange key, which the adapter has to have set on the
                            // button.
                            val tag = v!!.getTag(R.id.btn_exchange) as IntPointCouponInfo
                            val dialog = DialogOfConfirm(mActivity)
                            dialog?.setContentText("积分一经兑换无法取消，确认请点击兑换")
                            dialog?.setLeftText("暂不兑换")
                            dialog?.setRightText("确认兑换")
                            dialog?.setRightListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    // Only the confirm button sends the exchange, passing the
                                    // coupon's id as the product id. The other button sends
                                    // nothing.
                                    requestOfGetToExchange(tag.id)
                                }
                            })
                            dialog?.show()
                        }
                    }
                }
            })
            srlv_refresh.setAdapter(mAdapter)
            mAdapter?.setData(list)
            mAdapter?.notifyDataSetChanged()
            mIsRefresh = false
        } else {
            // Later pages go to the existing adapter through setData. Whether rows are appended or
            // replaced depends on IntegralCouponUserListAdapter.
            mAdapter?.setData(list)
            mAdapter?.notifyDataSetChanged()
        }
        // Trace: a refresh requests page 0, its rows arrive and mPageNum becomes 1. The next
        // load-more then requests page 1, and mPageNum becomes 2 once that page brings rows.
        if (this.mIsPage) {
            mPageNum++
            mIsPage = false
        }
    }


    private  fun requestOfGetPageOfRefresh() {
        // Marks the next loaded page as a reset: loadOfCouponList then builds a fresh adapter and
        // re-evaluates load-more, and an empty answer clears the rows.
        this.mIsRefresh = true
        // The refresh always restarts from page 0 and uses the INIT code, so a failure shows the
        // retry view with this same method as the retry action.
        this.mPageNum = 0
        requestOfGetPage(WHAT_REQUEST_GET_LIST_INIT)
    }

    private  fun requestOfGetPage() {
        requestOfGetPage(WHAT_REQUEST_GET_LIST)
    }

    /**
     * page1=0
     *
     * @param what
     */
    private  fun requestOfGetPage(what: Int) {
        // Marks the request as a page fetch so that loadOfCouponList advances mPageNum when the
        // rows arrive. The current mPageNum is read at send time.
        this.mIsPage = true
        GXUserNet.requestOfGetAccountCouponList(what, mPageNum, this)
    }

    /**获取个人积分
     *
     */
    private  fun requestOfGetAccountIntSource() {
        // The progress view shown here is hidden in both onSuccess and onError for this request's
        // code.
        showProgress(this)
        GXUserNet.requestOfGetAccountIntSource(WHAT_REQUEST_GET_USER_INT_SOURCE ,this)
    }

    /**兑换
     *
     */
    fun requestOfGetToExchange(productId: String) {
        // Shows progress and sends the exchange tagged with the EXCHANGE code. A successful reply
        // with a body shows a toast and triggers requestOfGetAccountIntSource.
        showProgress(this)
        GXUserNet.requestOfGetAccountToExchange(WHAT_REQUEST_GET_USER_INT_SOURCE_EXCHANGE ,productId,this)
    }
}
