/*
 * Runs the payment page for one stadium ticket order, with the order id and coupon data passed in
 * as launch extras. After the views are set up it loads the order detail (request code 1), then
 * shows the total, the coupon discount and the amount to pay. The user picks WeChat or Alipay, and
 * that choice is kept only in mPayType. The pay button sends a pay request (code 3), and the
 * returned pay parameters go to LibMgrOfPay, whose callbacks end the flow. Responses and errors
 * are routed by request code in onSuccess and onError.
 */
package com.minozo.hefeisport.module.home.stadium

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExIs
import com.torsano.lib.core.utils.ExLog
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.OrderFieldInfo
import com.minozo.hefeisport.bean.OrderInfo
import com.minozo.hefeisport.bean.response.NetOrderDoPayResponse
import com.minozo.hefeisport.bean.response.NetOrderTicketDetailResponse
import com.minozo.hefeisport.bean.response.NetStadiumTicketResponse
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.core.view.GXNavigationBar
import com.minozo.hefeisport.ext.checkHttpCallback
import com.minozo.hefeisport.ext.hideProgress
import com.minozo.hefeisport.ext.showNetworkError
import com.minozo.hefeisport.ext.showProgress
import com.minozo.hefeisport.ext.showToast
import com.minozo.hefeisport.ext.formatOfPrice
import com.minozo.hefeisport.http.net.GXOrderNet
import com.minozo.hefeisport.listener.OnNetworkClickListener
import com.minozo.hefeisport.module.common.MainActivity
import com.minozo.hefeisport.pay.bean.PayType
import com.minozo.hefeisport.pay.lib.LibMgrOfPay

/**
 * 订单支付页面
 */

class StadiumTicketPayActivity : GXBaseActivity(), View.OnClickListener,
    ExHttp.RequestCallback, LibMgrOfPay.OnPayCallback
{
    companion object
    {
        // Each extra key below is built from this class name, so they all share this prefix.
        val TAG: String = StadiumTicketPayActivity::class.java.name
        private val EXTRA_ID = "${TAG}_id"
        private val EXTRA_ID_COUPON = "${TAG}_id_coupon"
        private val EXTRA_VALUE_COUPON = "${TAG}_value_coupon"
        private val EXTRA_COUPON_TYPE = "${TAG}_coupon_type"

        /**
         * 启动当前的Activity
         *
         * @param activity 请求的Activity
         */
        fun start(activity: Activity, orderId: String, couponId: String?, couponValue: Double, couponType: Int)
        {
            // couponId may be null here; exInitBundle turns a missing or null string extra into an
            // empty string.
            val bundle = Bundle()
            bundle.putString(EXTRA_ID, orderId)
            bundle.putString(EXTRA_ID_COUPON, couponId)
            bundle.putDouble(EXTRA_VALUE_COUPON, couponValue)
            bundle.putInt(EXTRA_COUPON_TYPE, couponType)
            ExActivity.start(activity, StadiumTicketPayActivity::class.java, bundle)
        }
    }

    // Order id read from the launch extras; it is sent as is with the detail request and both pay
    // requests, and is empty when the extra is missing.
    private var mId = ""

    // 优惠券id
    private var mIdCoupon = ""

    // 优惠价值
    private var mValueCoupon: Double = 0.0

    // 优惠券类型
    private var mCouponType: Int = 0

    /**
     * 支付方式(默认微信)
     */
    private var mPayType = PayType.WECHAT

    ///////////////////////////////////////////////////////////////////////////
    // Instance method
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 是否需要隐藏nav(按钮),默认不隐藏
     */
    override fun onInterceptGXNavigationBar(): Boolean
    {
        return false
    }

    /**
     * 是否显示无网络,有特殊则重写
     */
    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback
    {
        // Refresh on this callback only calls operaHide; it does not send the detail request
        // again.
        return object : GXOperationNotNetworkFragment.OperaNetworkCallback
        {
            override fun onClickRefresh()
            {
                operaHide()
            }

            override fun hide()
            {
            }

            override fun onClick()
            {
            }

            override fun show()
            {
            }
        }
    }

    /**
     * 初始化导航栏各种事件
     *
     * @param navigationBar 导航栏
     */
    override fun initNavigationBar(navigationBar: GXNavigationBar)
    {
        super.initNavigationBar(navigationBar)
        navigationBar.setTitle("支付方式")
        navigationBar.ivLeft.visibility = View.VISIBLE
    }

    /**
     * 初始化布局
     *
     * @return 资源文件ID
     */
    override fun exInitLayout(): Int
    {
        return R.layout.activity_h_stadium_ticket_pay
    }

    /**
     * 初始化参数
     */
    override fun exInitBundle()
    {
        super.exInitBundle()
        // The intent is read null-safely, so each field falls back to an empty string or zero.
        mId = intent?.getStringExtra(EXTRA_ID) ?: ""
        mIdCoupon = intent?.getStringExtra(EXTRA_ID_COUPON) ?: ""
        // The default is the field's current value, which is 0 when the extra is absent.
        mCouponType = intent?.getIntExtra(EXTRA_COUPON_TYPE, mCouponType) ?: mCouponType
        mValueCoupon = intent?.getDoubleExtra(EXTRA_VALUE_COUPON, 0.0) ?: 0.0
    }

    /**
     * 初始化view
     */
    override fun exInitView()
    {
        super.exInitView()
        // Both payment rows use this activity as their listener, and onClick tells them apart by
        // view id.
        var view: View = findViewById(R.id.rl_pay_wechat)
        view.setOnClickListener(this)

        view = findViewById(R.id.rl_pay_aplipay)
        view.setOnClickListener(this)

        // 初始化支付结果回调接口
        LibMgrOfPay.getInstance().initialize(mActivity, this)
    }

    /**
     * 在初始化完数据,开始网络请求
     */
    override fun exInitAfter()
    {
        super.exInitAfter()
        // The detail request is sent only now, after the views exist, because its success path
        // looks up views with findViewById.
        requestOfGetItemDetail()
    }

    ///////////////////////////////////////////////////////////////////////////
    // 生命周期方法
    ///////////////////////////////////////////////////////////////////////////

    override fun onDestroy()
    {
        super.onDestroy()
        // This release pairs with the initialize call in exInitView.
        LibMgrOfPay.getInstance().release()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is passed on to the payment library after the normal handling.
        LibMgrOfPay.getInstance().onActivityResult(requestCode, resultCode, data)
    }


    ///////////////////////////////////////////////////////////////////////////
    // 支付回调接口
    ///////////////////////////////////////////////////////////////////////////

    override fun onPaySuccess(payType: PayType?)
    {
        showToast("支付成功")
        // Closes every activity except MainActivity, this page included, so the user returns to
        // the main screen.
        ExActivity.finishAllExcept(MainActivity::class.java)
    }

    override fun onPayFail(payType: PayType?, message: String?, isFinish: Boolean)
    {
        // The message and isFinish are ignored and the page stays open, so the user can press pay
        // again.
        showToast("支付失败")
    }

    override fun onPayDispatcher(payType: PayType?)
    {
    }


    ///////////////////////////////////////////////////////////////////////////
    // 网络请求回调
    ///////////////////////////////////////////////////////////////////////////


    override fun onSuccess(response: ExResponse)
    {
        // Returns at once when checkHttpCallback rejects this activity, before any progress dialog
        // is hidden.
        if (!checkHttpCallback(this)) return
        // The what value is the request code given to GXOrderNet: 1 for the order detail, and 3
        // for both WeChat and Alipay payment.
        when (response.what)
        {
            // 获取订单详情
            1 ->
            {
                hideProgress(this)
                if (!GXHttp.isSuccess(response))
                {
                    // Retrying from the error view sends the detail request again with the same
                    // order id.
                    showNetworkError(this, object : OnNetworkClickListener
                    {
                        override fun onNetworkClick()
                        {
                            requestOfGetItemDetail()
                        }
                    })
                    return
                }
                // A response of any other type is ignored, with progress already hidden.
                if (response.response is NetOrderTicketDetailResponse)
                {
                    var body: OrderInfo? = (response.response as NetOrderTicketDetailResponse).body
                    // A successful response with no body is handled the same as a failed request.
                    if (body == null)
                    {
                        showNetworkError(this, object : OnNetworkClickListener
                        {
                            override fun onNetworkClick()
                            {
                                requestOfGetItemDetail()
                            }
                        })
                        return
                    }
                    initViewOfDetail(body)
                }
            }

            //获取订单列表
            2 ->
            {
                hideProgress(this)
                if (!GXHttp.isSuccess(response))
                {
                    // The error text is shown as a toast only when GXHttp returns one.
                    var error: String? = GXHttp.errorContent(response)
                    error?.let { showToast(it) }
                    return
                }
                if (response.response is NetStadiumTicketResponse)
                {
                    var body = (response.response as NetStadiumTicketResponse).body
                    if (body == null || body.dataList == null) return

                }
            }

            // 支付
            3 ->
            {
                hideProgress(this)
                if (!GXHttp.isSuccess(response))
                {
                    var error: String? = GXHttp.errorContent(response)
                    error?.let { showToast(it) }
                    return
                }
                if (response.response is NetOrderDoPayResponse)
                {
                    // A missing body or missing paramsPayOrder returns with no message, after
                    // progress has been hidden.
                    var body: OrderInfo =
                        (response.response as NetOrderDoPayResponse).body ?: return
                    if (body.paramsPayOrder == null)
                    {
                        return
                    }
                    // The payment library is bound to this activity and its callback again just
                    // before paying, so the result reaches onPaySuccess or onPayFail.
                    LibMgrOfPay.getInstance().initialize(mActivity, this)
                    ExLog.e("调用支付----》")
                    // mPayType is read again here, so the library gets whichever method is
                    // selected when the response arrives, along with the pay data from the server.
                    LibMgrOfPay.getInstance()
                        .pay(mPayType, body.paramsPayOrder.payReturnesult, false)
                }
            }

            //其他
            else ->
            {

            }
        }
    }


    override fun onError(error: ExError?, status: Int, message: String?)
    {
        if (!checkHttpCallback(this)) return
        // A null error matches no branch, so nothing runs in that case.
        when (error?.what)
        {
            // 请求详情
            1 ->
            {
                hideProgress(this)
                showNetworkError(this, object : OnNetworkClickListener
                {
                    override fun onNetworkClick()
                    {
                        requestOfGetItemDetail()
                    }

                })
            }

            // 支付点击
            2, 3 ->
            {
                // Payment errors only hide the progress dialog; no message is shown.
                hideProgress(this)
            }
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // 网络请求处理
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 设置View
     */
    @SuppressLint("SetTextI18n")
    private fun initViewOfDetail(result: OrderInfo)
    {
        // With no order field the method returns before any price text or pay button listener is
        // set, so pressing pay then does nothing.
        if (ExIs.isEmpty(result.orderField)) return
        var item: OrderFieldInfo = result.orderField[0]
        var tvTotal: TextView = findViewById(R.id.tv_order_total_value)
        // The total comes from the server's orderAmount, formatted with formatOfPrice.
        tvTotal.text = "￥" + result.orderAmount.formatOfPrice()

        var tvYouHui: TextView = findViewById(R.id.tv_order_youhui_value)
        // The discount shown is the coupon value from the launch extras, not a value from the
        // server.
        tvYouHui.text = "￥" + mValueCoupon.formatOfPrice()

        // Amount due is the order amount minus the coupon value, for example 100.0 - 20.0 = 80.0.
        // A negative result such as 50.0 - 60.0 = -10.0 is shown as 0.0 formatted.
        var payAmount = result.orderAmount - mValueCoupon
        var tvPay: TextView = findViewById(R.id.tv_pay_now)
        tvPay.text = "￥" + if (payAmount < 0) 0.0.formatOfPrice() else payAmount.formatOfPrice()

        //立即支付
        var tvNowPay: TextView = findViewById(R.id.tv_now_pay)
        // The listener is set each time the detail loads, and a later load replaces the earlier
        // one.
        tvNowPay.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                // The method is chosen when the button is clicked, so changing the selection after
                // the detail loads still takes effect. Any other PayType does nothing.
                when (mPayType)
                {
                    PayType.WECHAT ->
                    {
                        requestOfDoPayOfWeChat()
                    }

                    PayType.ALIPAY ->
                    {
                        requestOfDoPayOfAlipay()
                    }
                    else -> {}
                }


            }
        })


    }

    /**
     * 获取详情
     */
    private fun requestOfGetItemDetail()
    {
        showProgress(this)
        // Code 1 sends the result to the detail branches of onSuccess and onError.
        GXOrderNet.requestOfGetTicketDetail(1, mId, this)
    }

    /**
     * 微信支付事件
     */
    private fun requestOfDoPayOfWeChat()
    {
        showProgress(this)
        // The WeChat and Alipay requests both use code 3, so a single handler covers them; only
        // the GXOrderNet call differs.
        GXOrderNet.requestOfDoPayOfWeChat(3, mId, mIdCoupon, mCouponType, this)
    }

    /**
     * 支付宝支付事件
     */
    private fun requestOfDoPayOfAlipay()
    {
        showProgress(this)
        GXOrderNet.requestOfDoPayOfAlipay(3, mId, mIdCoupon, mCouponType, this)
    }

    ///////////////////////////////////////////////////////////////////////////
    // 点击事件监听源
    ///////////////////////////////////////////////////////////////////////////

    override fun onClick(v: View?)
    {
        // A null view matches no branch, so the selection stays as it is.
        when (v?.id)
        {
            R.id.rl_pay_wechat ->
            {
                // Selecting a method sets the tick on its icon and the grey icon on the other one;
                // the two branches mirror each other.
                mPayType = PayType.WECHAT
                var view: ImageView = findViewById(R.id.iv_pay_wechat)
                view.setImageResource(R.drawable.pay_gouxuan)
                view = findViewById(R.id.iv_pay_aplipay)
                view.setImageResource(R.drawable.weigouxuan_gray)
            }

            R.id.rl_pay_aplipay ->
            {
                mPayType = PayType.ALIPAY
                var view: ImageView = findViewById(R.id.iv_pay_wechat)
                view.setImageResource(R.drawable.weigouxuan_gray)
                view = findViewById(R.id.iv_pay_aplipay)
                view.setImageResource(R.drawable.pay_gouxuan)
            }
        }
    }


}
