/*
 * Shows the confirmation screen for a stadium ticket order and lets the user pay for it, with or
 * without a coupon. The order id comes in through the start intent; after setup it loads the order
 * detail, binds the labels and the pay button, and then loads the usable coupons. Every request
 * goes through GXOrderNet with this activity as callback, and onSuccess and onError route each
 * reply by its request code. Picking a coupon stores it and lowers the shown amount. Paying either
 * opens StadiumTicketPayActivity or, for a zero amount, runs a zero-pay request followed by a
 * confirmation request.
 */
package com.minozo.hefeisport.module.home.stadium

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExIs
import com.torsano.lib.core.utils.ExLog
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.CouponInfo
import com.minozo.hefeisport.bean.OrderFieldInfo
import com.minozo.hefeisport.bean.OrderInfo
import com.minozo.hefeisport.bean.response.NetOrderCouponListResponse
import com.minozo.hefeisport.bean.response.NetOrderDoPayResponse
import com.minozo.hefeisport.bean.response.NetOrderTicketDetailResponse
import com.minozo.hefeisport.bean.response.NetOrderVoucherListResponse
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.core.view.ConstraintHeightListView
import com.minozo.hefeisport.core.view.GXNavigationBar
import com.minozo.hefeisport.ext.checkHttpCallback
import com.minozo.hefeisport.ext.hideProgress
import com.minozo.hefeisport.ext.showNetworkError
import com.minozo.hefeisport.ext.showProgress
import com.minozo.hefeisport.ext.formatOfPrice
import com.minozo.hefeisport.ext.showToast
import com.minozo.hefeisport.ext.loadImage
import com.minozo.hefeisport.http.net.GXOrderNet
import com.minozo.hefeisport.listener.OnNetworkClickListener
import com.minozo.hefeisport.module.common.LookWebViewActivity
import com.minozo.hefeisport.module.common.MainActivity
import com.minozo.hefeisport.module.home.stadium.adapter.StadiumCouponListAdapter
import com.minozo.hefeisport.view.GXToast

/**
 * 场馆-下单
 *
 */
class StadiumTicketOrderActivity : GXBaseActivity(), ExHttp.RequestCallback {
    /**
     * Order id read from the start intent; empty when the extra is missing. It is sent with every
     * order request and passed on to the pay screen.
     */
    private var mId: String = ""

    /**
     * Order amount from the detail reply; coupon discounts are always subtracted from this base,
     * never from the amount on screen.
     */
    private var mTotal: Double = 0.0
    /**
     * Coupon the user picked; stays null until a row is tapped, so the pay paths fall back to a
     * null id, price 0.0 and type 0.
     */
    private var mCouponInfo: CouponInfo? = null

    /**
     * Hands back a callback whose refresh action only calls operaHide; the other three callbacks
     * do nothing.
     */
    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback {
        return object : GXOperationNotNetworkFragment.OperaNetworkCallback {
            override fun onClickRefresh() {
                operaHide()
            }

            override fun onClick() {
            }

            override fun show() {
            }

            override fun hide() {
            }
        }
    }

    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.setTitle("票券订单确认")
        navigationBar.ivLeft.visibility = View.VISIBLE
    }

    companion object {
        val TAG = StadiumTicketOrderActivity::class.java.name
        /**
         * Intent key built from the class name, so start and exInitBundle must both use this
         * constant.
         */
        private val EXTRA_ID = "${TAG}_id"

        /**
         * Request codes: each call carries one, and onSuccess and onError use it to pick the
         * branch that handles the reply.
         */
        private val WHAT_REQUEST_GET_ITEM_DETAIL = 1
        private val WHAT_REQUEST_GET_COUPON_LIST = 2
        private val WHAT_REQUEST_GET_VOUCHER_LIST = 3
        private val WHAT_REQUEST_DO_PAY_ZERO = 4
        private val WHAT_REQUEST_DO_PAY_ZERO_CALLBACK = 5


        /**
         * Opens this screen for the given order id by packing it into a Bundle under EXTRA_ID.
         */
        fun start(activity: Activity, orderId: String) {
            val b = Bundle()
            b.putString(EXTRA_ID, orderId)
            ExActivity.start(activity, StadiumTicketOrderActivity::class.java, b)
        }
    }

    /**
     * Zero-amount payment; its reply is handled in the WHAT_REQUEST_DO_PAY_ZERO branch, which may
     * send the confirmation request.
     */
    private fun requestOfDoPayOfZero() {
        showProgress(this)
        GXOrderNet.requestOfDoPayOfZero(
            WHAT_REQUEST_DO_PAY_ZERO,
            mId,
            mCouponInfo?.id,
            mCouponInfo?.type ?: 0,
            this
        )
    }

    override fun exInitView() {
        super.exInitView()


        // Starts unchecked so the user must tick the agreement; the pay button checks this box
        // before doing anything.
        findViewById<CheckBox>(R.id.check_rules).isChecked = false

        val text = "已阅读并同意《运动合肥用户协议》"
        // The clickable range runs from the opening bracket through the closing one inclusive,
        // here index 6 up to 16, the end of the text.
        val start = text.indexOf("《")
        val end = text.indexOf("》") + 1

        val builder = SpannableStringBuilder()

        builder.append(text)
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                showService()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.color_ea4646)
                ds.isUnderlineText = false
            }

        }, start, end, 0)

        // A transparent highlight keeps the tapped link from leaving a colored background behind.
        findViewById<TextView>(R.id.tv_rules).highlightColor = Color.TRANSPARENT

        // Without LinkMovementMethod the ClickableSpan would not get touch events and the
        // agreement could not be opened.
        findViewById<TextView>(R.id.tv_rules).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_rules).setText(builder, TextView.BufferType.SPANNABLE)

    }

    /**
     * Opens the service agreement page in the in-app web view with its title.
     */
    private fun showService() {
        LookWebViewActivity.start(
            mActivity,
            "https://img.agreements.example/agreement/ServiceAgreement/ServiceAgreement.html",
            "用户服务协议"
        )
    }

    /**
     * Setup ends by loading the order detail; the rest of the screen is filled from that reply.
     */
    override fun exInitAfter() {
        super.exInitAfter()
        requestOfGetItemDetail()
    }

    override fun exInitBundle() {
        super.exInitBundle()

        mId = intent?.getStringExtra(EXTRA_ID) ?: ""
    }


    override fun onSuccess(response: ExResponse) {
        // Returns early when checkHttpCallback rejects this activity, so no reply touches the
        // views in that case.
        if (!checkHttpCallback(this))
            return
        when (response.what) {
            WHAT_REQUEST_GET_ITEM_DETAIL -> {
                hideProgress(this)
                // A failed detail reply shows the network error view, whose retry sends the detail
                // request again.
                if (!GXHttp.isSuccess(response)) {
                    showNetworkError(this, object : OnNetworkClickListener {
                        override fun onNetworkClick() {
                            requestOfGetItemDetail()
                        }
                    })
                    return
                }
                // A reply of another type ends here silently, with no error view and no retry.
                val result = response.response as? NetOrderTicketDetailResponse ?: return
                val body = result.body
                if (body == null) {
                    showNetworkError(this, object : OnNetworkClickListener {
                        override fun onNetworkClick() {
                            requestOfGetItemDetail()
                        }
                    })
                    return
                }
                initViewOfDetail(body)

                // Coupons are requested only after the detail is bound, so mTotal is already set
                // when a coupon tap calls updateViewOfTotal.
                requestOfGetVoucherList()
            }
            WHAT_REQUEST_GET_COUPON_LIST -> {
                hideProgress(this)
                if (!GXHttp.isSuccess(response)) {
                    GXHttp.errorContent(response)?.apply {
                        showToast(this)
                    }
                    return
                }
                val result = response.response as? NetOrderCouponListResponse ?: return
                if (result.body == null)
                    return

            }
            WHAT_REQUEST_GET_VOUCHER_LIST -> {
                hideProgress(this)

                if (!GXHttp.isSuccess(response)) {
                    GXHttp.errorContent(response)?.apply {
                        showToast(this)
                    }
                    return
                }
                val result = response.response as? NetOrderVoucherListResponse ?: return
                val useList = result.body.useList
                if (useList == null)
                    return
                // With no usable coupons the coupon tip and list stay in their layout state and no
                // adapter is set.
                if (ExIs.isEmpty(useList))
                    return
                initViewOfCoupon(useList)
            }
            WHAT_REQUEST_DO_PAY_ZERO -> {
                hideProgress(this)

                if (!GXHttp.isSuccess(response)) {
                    GXHttp.errorContent(response)?.apply {
                        showToast(this)
                    }
                    return
                }
                val result = response.response as? NetOrderDoPayResponse ?: return
                val body = result.body ?: return
                if (body.paramsPayOrder == null)
                    return
                val payResult = body.paramsPayOrder.payReturnesult
                // The confirmation request is sent only when the pay result is exactly this
                // string; any other value ends the flow with no message.
                if (payResult != null && payResult == "0元支付") {
                    ExLog.e("走支付回調---》")
                    GXOrderNet.requestOfDoPayOfZeroCallBack(
                        WHAT_REQUEST_DO_PAY_ZERO_CALLBACK,
                        body.orderNo,
                        this
                    )
                }
            }
            WHAT_REQUEST_DO_PAY_ZERO_CALLBACK -> {
                hideProgress(this)
                val result = response.response
                // The confirmation succeeds only when the raw response equals "SUCCESS"; anything
                // else shows the failure toast.
                if (result != "SUCCESS") {
                    showToast("支付失败，请稍后重试！")
                    return
                }
                ExLog.e("支付回調成功---》")
                showToast("支付成功")
                // On success every activity except MainActivity is finished, so the user lands
                // back on the main screen.
                ExActivity.finishAllExcept(MainActivity::class.java)
            }
        }

    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback(this))
            return
        // A null error matches no branch, so nothing happens and any progress dialog stays up.
        when (error?.what) {
            WHAT_REQUEST_GET_ITEM_DETAIL -> {
                hideProgress(this)
                showNetworkError(this, object : OnNetworkClickListener {
                    override fun onNetworkClick() {
                        requestOfGetItemDetail()
                    }
                })
            }
            WHAT_REQUEST_GET_COUPON_LIST -> {
                hideProgress(this)
            }
            WHAT_REQUEST_GET_VOUCHER_LIST -> {
                hideProgress(this)
            }
            // Both steps of the zero-pay flow share one failure path: hide the progress and show
            // the same toast.
            WHAT_REQUEST_DO_PAY_ZERO, WHAT_REQUEST_DO_PAY_ZERO_CALLBACK -> {
                hideProgress(this)
                showToast("支付失败，请稍后重试！")
            }
        }
    }


    /**
     * 详情
     */
    @SuppressLint("SetTextI18n")
    private fun initViewOfDetail(result: OrderInfo) {
        // With no order field rows nothing is bound, including the pay button listener and mTotal.
        if (ExIs.isEmpty<OrderFieldInfo>(result.orderField))
            return
        val orderFieldInfo = result.orderField[0]

        findViewById<TextView>(R.id.tv_title).text = orderFieldInfo.stadiumName ?: ""

        findViewById<TextView>(R.id.tv_name).text = orderFieldInfo.ticketName ?: ""

        findViewById<TextView>(R.id.tv_time).text = "限定时间：${orderFieldInfo.entranceBeginTime}-${orderFieldInfo.entranceEndTime}"

        findViewById<TextView>(R.id.tv_value).text = "￥${orderFieldInfo.price.formatOfPrice()}"

        findViewById<TextView>(R.id.tv_remark).text = "备注：${orderFieldInfo.ticketRemark}"


        findViewById<TextView>(R.id.tv_pay_value).text = "￥${result.orderAmount.formatOfPrice() ?: ""}"

        findViewById<ImageView>(R.id.iv_image).loadImage(result.stadiumImage)


        findViewById<TextView>(R.id.tv_to_pay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Paying is blocked until the agreement box is ticked.
                if (!findViewById<CheckBox>(R.id.check_rules).isChecked) {
                    GXToast.getInstance().show("请先同意服务协议")
                    return
                }
                // The zero-pay path is chosen by comparing the label written by updateViewOfTotal
                // with this exact text; any other rendering opens the pay screen.
                if (findViewById<TextView>(R.id.tv_pay_value).text == "￥0.0") {
                    ExLog.e("0元支付----》")
                    requestOfDoPayOfZero()
                } else {
                    // Passes the order id and the picked coupon's id, price and type, with null,
                    // 0.0 and 0 when no coupon was picked.
                    StadiumTicketPayActivity.start(
                        mActivity,
                        mId,
                        mCouponInfo?.id,
                        mCouponInfo?.price ?: 0.0,
                        mCouponInfo?.type ?: 0
                    )
                }
            }

        })

        // Stores the base amount, then shows it with no discount applied.
        mTotal = result.orderAmount
        updateViewOfTotal(0.0)
    }

    /**
     * 更新应付金额
     */
    @SuppressLint("SetTextI18n")
    private fun updateViewOfTotal(dis: Double) {
        // The result is clamped at zero: with mTotal 30.0 and a coupon of 50.0 the total is -20.0,
        // shown as 0.0; with a coupon of 10.0 it shows 20.0.
        val total = mTotal - dis
        findViewById<TextView>(R.id.tv_pay_value).text =
            "￥${(if (total < 0) 0.0 else total).formatOfPrice() ?: ""}"

    }


    /**
     * 优惠券
     */
    private fun initViewOfCoupon(result: List<CouponInfo>) {
        // The coupon tip and list are made visible only when at least one usable coupon arrived.
        findViewById<TextView>(R.id.tv_coupon_tip).visibility = View.VISIBLE
        findViewById<ConstraintHeightListView>(R.id.lv_coupon_list).visibility = View.VISIBLE

        val adapter = StadiumCouponListAdapter(mContext)
        adapter.setData(result)
        adapter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (v != null) {
                    when (v.id) {
                        R.id.ic_select -> {
                            // The adapter stores each row's CouponInfo as a tag under the
                            // R.id.ic_select key.
                            val tag = v.getTag(R.id.ic_select) as CouponInfo
                            // Keeps a single selection: every row is cleared, the tapped one is
                            // marked, and the list is redrawn.
                            mCouponInfo = tag

                            adapter.data.forEach { it.appSelect = false }

                            tag.appSelect = true
                            adapter.notifyDataSetChanged()
                            // The discount is worked out from mTotal each time, so with mTotal
                            // 50.0, picking a 10.0 coupon shows 40.0, and then picking a 15.0
                            // coupon shows 35.0, not 25.0.
                            updateViewOfTotal(tag.price)
                        }
                    }
                }
            }
        })
        findViewById<ConstraintHeightListView>(R.id.lv_coupon_list).setAdapter(adapter)
    }


    /**
     * 获取详情
     */
    private fun requestOfGetItemDetail() {
        // Shows progress; every outcome of the detail branch in onSuccess and onError hides it
        // again.
        showProgress(this)
        GXOrderNet.requestOfGetTicketDetail(
            WHAT_REQUEST_GET_ITEM_DETAIL,
            mId,
            this
        )
    }

    /**
     * 获取可用优惠券
     */
    private fun requestOfGetCouponList() {
        GXOrderNet.requestOfGetCouponList(
            WHAT_REQUEST_GET_COUPON_LIST,
            mId,
            this
        )
    }

    /**
     * Loads the coupons usable for this order; the reply goes to the WHAT_REQUEST_GET_VOUCHER_LIST
     * branch, which fills the coupon list.
     */
    private fun requestOfGetVoucherList() {
        GXOrderNet.requestOfGetVoucherList(
            WHAT_REQUEST_GET_VOUCHER_LIST,
            mId,
            this
        )
    }


    override fun exInitLayout(): Int {
        return R.layout.activity_h_stadium_ticket_order
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }
}
