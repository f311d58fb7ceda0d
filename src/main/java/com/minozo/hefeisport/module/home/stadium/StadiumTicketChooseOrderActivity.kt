/*
 * Shows the order-confirmation screen for one stadium booking and lets the user apply a coupon and
 * pay. The order id arrives through the start intent. It drives a chain of requests: ticket detail
 * first, then the voucher list. Every request reports back to the shared onSuccess/onError
 * callbacks, which route on the request's what code. The chosen coupon and the order amount are
 * kept in fields and combined in updateViewOfTotal. A zero total takes a two-step free-payment
 * path; any other total opens StadiumTicketPayActivity.
 */
package com.minozo.hefeisport.module.home.stadium

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExIs
import com.torsano.lib.core.utils.ExLog
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.CouponInfo
import com.minozo.hefeisport.bean.OrderInfo
import com.minozo.hefeisport.bean.response.NetOrderCouponListResponse
import com.minozo.hefeisport.bean.response.NetOrderDoPayResponse
import com.minozo.hefeisport.bean.response.NetOrderTicketDetailResponse
import com.minozo.hefeisport.bean.response.NetOrderVoucherListResponse
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.core.view.GXNavigationBar
import com.minozo.hefeisport.ext.checkHttpCallback
import com.minozo.hefeisport.ext.formatOfPrice
import com.minozo.hefeisport.ext.hideProgress
import com.minozo.hefeisport.ext.loadImage
import com.minozo.hefeisport.ext.showNetworkError
import com.minozo.hefeisport.ext.showProgress
import com.minozo.hefeisport.ext.showToast
import com.minozo.hefeisport.http.net.GXOrderNet
import com.minozo.hefeisport.listener.OnNetworkClickListener
import com.minozo.hefeisport.module.common.MainActivity
import com.minozo.hefeisport.module.home.stadium.adapter.StadiumCouponListAdapter

/**
 * Implements ExHttp.RequestCallback itself, so every GXOrderNet call passes this and its result
 * comes back through onSuccess or onError.
 */
class StadiumTicketChooseOrderActivity : GXBaseActivity(), ExHttp.RequestCallback {

    /**
     * Order id read from the intent. It falls back to an empty string, which is still sent with
     * each request.
     */
    private var mId: String = ""
    /**
     * Order amount taken from the ticket detail and used as the base that coupon prices are
     * subtracted from. It stays 0.0 until the detail has been shown.
     */
    private var mTotal: Double = 0.0
    /**
     * Coupon the user picked. When it is null, the pay calls receive a null id, price 0.0 and type
     * 0.
     */
    private var mCouponInfo: CouponInfo? = null

    companion object {

        val TAG = StadiumTicketChooseOrderActivity::class.java.name

        /**
         * Each request is tagged with one of these codes, and the callbacks switch on it. The
         * codes must stay distinct, or responses would be handled by the wrong branch.
         */
        private val WHAT_REQUEST_GET_ITEM_DETAIL = 1

        private val WHAT_REQUEST_GET_COUPON_LIST = 2

        private val WHAT_REQUEST_GET_VOUCHER_LIST = 3

        private val WHAT_REQUEST_DO_PAY_ZERO = 4

        private val WHAT_REQUEST_DO_PAY_ZERO_CALLBACK = 5

        /**
         * The extra key is prefixed with the class name so it cannot clash with extras of other
         * screens.
         */
        private val EXTRA_ID = "${TAG}_id"

        /**
         * Puts the order id in a bundle under EXTRA_ID, which exInitBundle later reads back.
         */
        fun start(activity: Activity, orderId: String) {
            val bundle = Bundle()
            bundle.putString(EXTRA_ID, orderId)
            ExActivity.start(activity, StadiumTicketChooseOrderActivity::class.java, bundle)
        }
    }


    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback {
        return object : GXOperationNotNetworkFragment.OperaNetworkCallback {
            override fun hide() {

            }

            /**
             * Refresh only hides the no-network view; it does not resend the detail request.
             */
            override fun onClickRefresh() {
                operaHide()

            }

            override fun show() {

            }

            override fun onClick() {

            }

        }
    }

    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.title = "场馆订单确认"
        navigationBar.ivLeft.visibility = View.VISIBLE
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_h_stadium_ticket_choose_order
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    override fun exInitBundle() {
        super.exInitBundle()
        // A missing intent or extra leaves mId as an empty string instead of null.
        mId = intent?.getStringExtra(EXTRA_ID) ?: ""
    }

    override fun exInitView() {
        super.exInitView()
    }

    override fun exInitAfter() {
        super.exInitAfter()
        // Starts the request chain. The voucher list is requested only after this detail succeeds.
        requestOfGetItemDetail()
    }

    override fun onSuccess(response: ExResponse) {
        // Responses are dropped when checkHttpCallback reports false, before any branch runs or
        // the progress is hidden.
        if (!checkHttpCallback(this)) return
        when (response.what) {

            WHAT_REQUEST_GET_ITEM_DETAIL -> {
                hideProgress(this)
                if (!GXHttp.isSuccess(response)) {
                    showNetworkError(this, object : OnNetworkClickListener {
                        override fun onNetworkClick() {
                            requestOfGetItemDetail()
                        }
                    })
                    return
                }
                // A body of an unexpected type ends handling silently, leaving the progress hidden
                // and the screen empty.
                if (response.response !is NetOrderTicketDetailResponse) return
                val result = response.response as NetOrderTicketDetailResponse
                // A successful reply without a body is treated like a network failure and offers
                // the same retry.
                if (result.body == null) {
                    showNetworkError(this, object : OnNetworkClickListener {
                        override fun onNetworkClick() {
                            requestOfGetItemDetail()
                        }
                    })
                    return
                }
                initViewOfDetail(result.body)
                // Vouchers are fetched only once the order is on screen, so the coupon list never
                // appears without the order details.
                requestOfGetVoucherList()
            }

            WHAT_REQUEST_GET_VOUCHER_LIST -> {
                hideProgress(this)
                if (!GXHttp.isSuccess(response)) {
                    val message = GXHttp.errorContent(response)
                    if (message != null) {
                        showToast(message)
                    }
                    return
                }
                if (response.response !is NetOrderVoucherListResponse) return
                val result = response.response as NetOrderVoucherListResponse
                if (result.body == null) return
                // With a null or empty list, initViewOfCoupon is never called, so the coupon tip
                // and list keep their layout defaults.
                if (ExIs.isEmpty(result.body.useList)) return
                initViewOfCoupon(result.body.useList)
            }

            WHAT_REQUEST_GET_COUPON_LIST -> {
                hideProgress(this)
                if (!GXHttp.isSuccess(response)) {
                    val message = GXHttp.errorContent(response)
                    if (message != null) {
                        showToast(message)
                    }
                    return
                }
                if (response.response !is NetOrderCouponListResponse) return
                val result = response.response as NetOrderCouponListResponse
                if (result.body == null) return
            }

            WHAT_REQUEST_DO_PAY_ZERO -> {
                hideProgress(this)
                if (!GXHttp.isSuccess(response)) {
                    val message = GXHttp.errorContent(response)
                    if (message != null) {
                        showToast(message)
                    }
                    return
                }
                if (response.response !is NetOrderDoPayResponse) {
                    return
                }
                val result = response.response as NetOrderDoPayResponse

                if (result.body == null) return
                if (result.body.paramsPayOrder == null) return
                // The free-payment confirmation is sent only when the pay result carries this
                // exact text. Any other value ends the flow here, with the progress already
                // hidden.
                if (result.body.paramsPayOrder.payReturnesult == "0元支付") {
                    ExLog.e("走支付回調---》")
                    // Uses the order number from the pay response, not mId, for the confirmation
                    // call.
                    GXOrderNet.requestOfDoPayOfZeroCallBack(WHAT_REQUEST_DO_PAY_ZERO_CALLBACK, result.body.orderNo, this)
                }
            }

            WHAT_REQUEST_DO_PAY_ZERO_CALLBACK -> {
                hideProgress(this)
                // The raw response is compared with the literal "SUCCESS". Any other value,
                // including null, shows the failure toast.
                if (response.response == "SUCCESS") {
                    ExLog.e("支付回調成功---》")
                    showToast("支付成功")
                    // After a free payment, every screen except MainActivity is closed.
                    ExActivity.finishAllExcept(MainActivity::class.java)
                } else {
                    showToast("支付失败，请稍后重试！")
                }
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback(this)) return
        // A null error gives a null what, which matches no branch, so nothing happens.
        when (error?.what) {

            WHAT_REQUEST_GET_ITEM_DETAIL -> {
                hideProgress(this)
                showNetworkError(this, object : OnNetworkClickListener {
                    override fun onNetworkClick() {
                        requestOfGetItemDetail()
                    }
                })
            }

            // A voucher failure is silent. The order stays payable without a coupon.
            WHAT_REQUEST_GET_VOUCHER_LIST -> {
                hideProgress(this)
            }

            WHAT_REQUEST_GET_COUPON_LIST -> {
                hideProgress(this)
            }

            // Both steps of the free-payment path share one failure message.
            WHAT_REQUEST_DO_PAY_ZERO_CALLBACK, WHAT_REQUEST_DO_PAY_ZERO -> {
                hideProgress(this)
                showToast("支付失败，请稍后重试！")
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initViewOfDetail(result : OrderInfo) {
        // If the order has no booked fields, the method returns before filling any view. The pay
        // button then has no listener and mTotal stays 0.0.
        if (ExIs.isEmpty(result.orderField)) return

        val tvTitle = findViewById<TextView>(R.id.tv_title)// 标题
        tvTitle.text = result?.stadiumName ?: ""
        val tvAddress = findViewById<TextView>(R.id.tv_address)// 地址
        tvAddress.text = result?.address ?: ""
        val tvSportType = findViewById<TextView>(R.id.tv_sort_type)// 运动项目
        tvSportType.text = result?.sportType ?: ""
        val tvChooseTime = findViewById<TextView>(R.id.tv_choose_time)// 日期
        tvChooseTime.text = "预订日期  ${result?.resourceDate?:""}"

        if (!ExIs.isEmpty(result.orderField)) {
            // The rows are cleared first so that a second detail load, after a retry, does not
            // duplicate them.
            findViewById<LinearLayout>(R.id.ll_choose_content_now).removeAllViews()
            for (item in result.orderField) {
                // For example, beginTime 09:00, endTime 10:00 and fieldName 3 give the row
                // "09:00~10:00  3号场地".
                findViewById<LinearLayout>(R.id.ll_choose_content_now).addView(createListNameView("${item.beginTime}~${item.endTime}  ${item.fieldName}号场地"))
            }
        }

        loadImage(findViewById<ImageView>(R.id.iv_image), result.stadiumImage)

        findViewById<TextView>(R.id.tv_to_pay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Which way payment goes depends on the displayed text, so the free path is taken
                // only when formatOfPrice's output yields exactly "￥0.0".
                if (findViewById<TextView>(R.id.tv_pay_value).text == "￥0.0") {
                    ExLog.e("0元支付----》")
                    requestOfDoPayOfZero()
                } else {
                    // Passes the selected coupon's id, price and type, or null, 0.0 and 0 when no
                    // coupon was picked.
                    StadiumTicketPayActivity.start(mActivity, mId, mCouponInfo?.id, mCouponInfo?.price ?: 0.0, mCouponInfo?.type ?: 0)
                }

            }
        })

        // The order amount must be stored before updateViewOfTotal runs, because that method reads
        // mTotal.
        mTotal = result.orderAmount
        // Shows the undiscounted amount until a coupon is chosen.
        updateViewOfTotal(0.0)
    }

    private fun requestOfDoPayOfZero() {
        showProgress(this)
        // Sends the order id with the chosen coupon's id and type. The coupon price is not sent.
        GXOrderNet.requestOfDoPayOfZero(WHAT_REQUEST_DO_PAY_ZERO, mId, mCouponInfo?.id, mCouponInfo?.type ?: 0, this)
    }

    @SuppressLint("SetTextI18n")
    private fun updateViewOfTotal(dis: Double) {
        // The discount replaces any earlier one rather than adding to it. For example, a total of
        // 30.0 and a coupon of 50.0 give -20.0, which is clamped to 0.0.
        val tempTotal = mTotal - dis
        findViewById<TextView>(R.id.tv_pay_value).text = "￥${formatOfPrice(if (tempTotal < 0) 0.0 else tempTotal) ?: ""}"
    }

    private fun initViewOfCoupon(result : List<CouponInfo>) {
        findViewById<TextView>(R.id.tv_coupon_tip).visibility = View.VISIBLE
        findViewById<ListView>(R.id.lv_coupon_list).visibility = View.VISIBLE
        val adapter = StadiumCouponListAdapter(mContext)
        // The adapter holds the same CouponInfo objects, so setting appSelect below changes the
        // list data directly.
        adapter.data = result
        adapter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                when (v?.id) {
                    R.id.ic_select -> {
                        if (v != null) {
                            // Reads the CouponInfo stored as the clicked view's tag under the
                            // ic_select id.
                            val coupon = v.getTag(R.id.ic_select) as CouponInfo
                            mCouponInfo = coupon
                            // Clears every flag before marking the chosen coupon, so only one
                            // coupon is selected at a time.
                            for (item in adapter.data) {
                                item.appSelect = false
                            }
                            coupon.appSelect = true
                            adapter.notifyDataSetChanged()
                            // Recomputes the total from mTotal using only this coupon's price.
                            updateViewOfTotal(coupon.price)
                        }
                    }
                }
            }
        })
        findViewById<ListView>(R.id.lv_coupon_list).adapter = adapter
    }

    private fun createListNameView(item: String): View {
        // The row is inflated with no parent and then added to the field container by
        // initViewOfDetail.
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_stadium_choose_order_list, null)
        view.findViewById<TextView>(R.id.tv_item_value).text = item

        return view
    }

    /**
     * 获取详情
     */
    private fun requestOfGetItemDetail() {
        showProgress(this)
        // The progress shown here is hidden by the detail branch of onSuccess or onError.
        GXOrderNet.requestOfGetTicketDetail(WHAT_REQUEST_GET_ITEM_DETAIL, mId, this)
    }

    /**
     * 获取优惠券列表
     */
    private fun requestOfGetCouponList() {
        GXOrderNet.requestOfGetCouponList(WHAT_REQUEST_GET_COUPON_LIST, mId, this)
    }

    /**
     * 获取代金券列表
     */
    private fun requestOfGetVoucherList() {
        // No progress is shown for this request. Its branch still calls hideProgress, which covers
        // the progress left over from the detail request.
        GXOrderNet.requestOfGetVoucherList(WHAT_REQUEST_GET_VOUCHER_LIST, mId, this)
    }



}
