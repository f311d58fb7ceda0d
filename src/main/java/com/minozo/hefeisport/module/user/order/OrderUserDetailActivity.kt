/*
 * Shows the detail of one order. It reads the order id from the launch bundle, requests the order
 * once setup is done, and fills text views and a list from the reply. All three requests pass this
 * activity as the callback, and onSuccess and onError route each reply by its request code. The
 * order status decides whether the pay and cancel buttons are shown and wired. A successful cancel
 * reloads the detail, and ticket rows can fetch a QR code image that opens in a dialog.
 */
package com.minozo.hefeisport.module.user.order

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.OrderFieldInfo
import com.minozo.hefeisport.bean.OrderInfo
import com.minozo.hefeisport.bean.response.NetOrderDetailResponse
import com.minozo.hefeisport.bean.response.NetOrderUserCancelResponse
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.core.view.GXNavigationBar
import com.minozo.hefeisport.dialog.DialogOfShowCard
import com.minozo.hefeisport.ext.checkHttpCallback
import com.minozo.hefeisport.ext.hideProgress
import com.minozo.hefeisport.ext.showNetworkError
import com.minozo.hefeisport.ext.showProgress
import com.minozo.hefeisport.ext.showToast
import com.minozo.hefeisport.ext.formatOfPrice
import com.minozo.hefeisport.http.net.GXCommonNet
import com.minozo.hefeisport.http.net.GXOrderNet
import com.minozo.hefeisport.listener.OnNetworkClickListener
import com.minozo.hefeisport.module.home.stadium.StadiumTicketChooseOrderActivity
import com.minozo.hefeisport.module.home.stadium.StadiumTicketOrderActivity
import com.minozo.hefeisport.module.user.adapter.OrderDetailOfStadiumListAdapter
import com.minozo.hefeisport.module.user.adapter.OrderDetailOfTicketListAdapter

/**
 * 页面：订单详情
 */
class OrderUserDetailActivity : GXBaseActivity(), ExHttp.RequestCallback {

    /**
     * Order id read in exInitBundle and sent unchanged by every detail request; it stays empty
     * when no extra was passed.
     */
    private var mId = ""

    companion object {
        val TAG = OrderUserDetailActivity::class.java.name
        /**
         * The extra key is the class name plus "_id", so start and exInitBundle agree on it
         * without a shared literal.
         */
        private val EXTRA_ID = "${TAG}_id"
        /**
         * These request codes come back through getWhat() and are the only way the shared
         * callbacks tell the three requests apart.
         */
        private const val WHAT_REQUEST_GET_ITEM_DETAIL = 0x01
        private const val WHAT_REQUEST_USER_DO_ORDER_STATUS_CANCEL = 0x02
        private const val WHAT_REQUEST_GET_IMAGE_QRCODE = 0x03

        /**
         * 启动页面
         * @param activity Activity
         * @param id String
         */
        fun start(activity: Activity, id: String) {
            // Puts the id under EXTRA_ID, which exInitBundle reads back when the page opens.
            val bundle = Bundle()
            bundle.putString(EXTRA_ID, id)
            ExActivity.start(activity, OrderUserDetailActivity::class.java, bundle)
        }
    }

    /**
     * Of the four callbacks, only the refresh tap does anything, and it calls operaHide; the other
     * three are left empty.
     */
    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback {
        return object : GXOperationNotNetworkFragment.OperaNetworkCallback {
            override fun onClickRefresh() {
                operaHide()
            }

            override fun show() {
            }

            override fun hide() {
            }

            override fun onClick() {
            }
        }
    }

    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)
        // 返回按钮
        navigationBar.ivLeft.visibility = View.VISIBLE
        // 中间标题
        navigationBar.title = "订单详情"
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_user_order_detail
    }

    override fun exInitBundle() {
        super.exInitBundle()
        // A null intent or a missing extra both give "", never null.
        mId = intent?.getStringExtra(EXTRA_ID) ?: ""
    }

    override fun exInitView() {
        super.exInitView()

    }

    override fun exInitAfter() {
        super.exInitAfter()
        // 获取订单信息
        requestOfGetItemDetail()
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    override fun onSuccess(response: ExResponse) {
        // Every reply first passes checkHttpCallback; when it returns false, the reply is dropped
        // before any view is touched.
        if (!checkHttpCallback()) return
        when (response.getWhat()) {
            WHAT_REQUEST_GET_ITEM_DETAIL -> {
                hideProgress()
                // A failed result and a null body both show the network-error view, whose retry
                // calls requestOfGetItemDetail again. A body of some other type returns quietly
                // after the progress is hidden.
                if (!GXHttp.isSuccess(response)) {
                    showNetworkError(object : OnNetworkClickListener {
                        override fun onNetworkClick() {
                            requestOfGetItemDetail()
                        }
                    })
                    return
                }
                if (response.response !is NetOrderDetailResponse) return
                val orderInfoResponse = response.response as NetOrderDetailResponse
                if (orderInfoResponse.body == null) {
                    showNetworkError(object : OnNetworkClickListener {
                        override fun onNetworkClick() {
                            requestOfGetItemDetail()
                        }
                    })
                    return
                }
                val orderInfo = orderInfoResponse.body ?: return
                initViewOfDetail(orderInfo)
            }
            WHAT_REQUEST_USER_DO_ORDER_STATUS_CANCEL -> {
                hideProgress()
                if (!GXHttp.isSuccess(response)) {
                    // Shows a toast only when errorContent gives a non-null message; otherwise the
                    // failure passes silently.
                    GXHttp.errorContent(response)?.apply {
                        showToast(this)
                    }
                    return
                }
                if (response.response is NetOrderUserCancelResponse) {
                    val data = response.response as NetOrderUserCancelResponse
                    // The toast and the reload run only when the cancel reply has a body. The
                    // reload then redraws the buttons for the new status.
                    data.body?.apply {
                        showToast("已取消")
                        requestOfGetItemDetail()
                    }
                }
            }
            // 获取二维码图片
            WHAT_REQUEST_GET_IMAGE_QRCODE -> {
                hideProgress()
                // The QR reply is expected to be a String, which is handed to DialogOfShowCard;
                // any other type just ends with the progress hidden.
                if (response.response is String) {
                    DialogOfShowCard.show(mActivity, response.response as String)
                }
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback()) return
        // A null error makes the when match no branch, so nothing happens. A failed detail load
        // offers a retry, while the other two requests only hide progress.
        when (error?.getWhat()) {
            WHAT_REQUEST_GET_ITEM_DETAIL -> {
                showNetworkError(object : OnNetworkClickListener {
                    override fun onNetworkClick() {
                        requestOfGetItemDetail()
                    }
                })
            }
            WHAT_REQUEST_USER_DO_ORDER_STATUS_CANCEL -> {
                hideProgress()
            }
            WHAT_REQUEST_GET_IMAGE_QRCODE -> {
                hideProgress()
            }
        }
    }

    /**
     * Null fields become empty strings. For example, a null orderNo shows "订单编号：", and a null
     * couponAmount shows "优惠金额：￥-".
     */
    @SuppressLint("SetTextI18n")
    private fun initViewOfDetail(result: OrderInfo) {
        findViewById<TextView>(R.id.tv_name).text = result.stadiumName ?: ""
        findViewById<TextView>(R.id.tv_address).text = result.address ?: ""
        // 订单编号
        findViewById<TextView>(R.id.tv_order_info_001).text = "订单编号：${result.orderNo ?: ""}"
        findViewById<TextView>(R.id.tv_order_info_002).text = "下单时间：${result.orderTime ?: ""}"
        findViewById<TextView>(R.id.tv_order_info_003).text =
            "订单金额：￥${result.orderAmount?.formatOfPrice() ?: ""}"
        findViewById<TextView>(R.id.tv_order_info_004).text =
            "优惠金额：￥-${result.couponAmount?.formatOfPrice() ?: ""}"
        findViewById<TextView>(R.id.tv_order_info_005).text =
            "${result.orderStatusMsg ?: ""}"
        findViewById<TextView>(R.id.tv_order_info_username).text =
            "联系人：${result.userName ?: ""}"
        findViewById<TextView>(R.id.tv_order_info_phone).text =
            "联系电话：${result.telephone ?: ""}"
        // orderType 1 uses the stadium adapter, and 2 uses the ticket adapter with QR clicks. Any
        // other value leaves the list adapter unset.
        when (result.orderType) {
            1 -> {
                // 场次
                val adapter = OrderDetailOfStadiumListAdapter(mContext)
                adapter.setData(result.orderField)
                findViewById<ListView>(R.id.lv_content).adapter = adapter
                // In both branches, this resize runs only after the adapter has been assigned to
                // lv_content.
                ExAndroid.setListViewHeightBasedOnChildren(
                    findViewById<ListView>(
                        R.id.lv_content
                    )
                )
            }
            2 -> {
                // 项目
                val adapter = OrderDetailOfTicketListAdapter(mContext)
                adapter.setData(result.orderField)
                // Of the clicks the ticket adapter reports, only tv_go_saoma is handled. The row's
                // OrderFieldInfo is read from the view tag stored under that same id.
                adapter.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        when (v?.id) {
                            R.id.tv_go_saoma -> {
                                val tag = v.getTag(R.id.tv_go_saoma) as OrderFieldInfo
                                // A null entranceCode is sent as "0".
                                requestOfGetImgQRCode("${tag.entranceCode ?: 0}")
                            }
                        }
                    }
                })
                findViewById<ListView>(R.id.lv_content).adapter = adapter
                ExAndroid.setListViewHeightBasedOnChildren(
                    findViewById<ListView>(
                        R.id.lv_content
                    )
                )
            }
        }
        // 支付|取消
        if (result.orderStatus == 2) {
            // Status 2 shows both pay and cancel, status 3 shows only cancel, and any other status
            // hides both. Each reload sets new listeners on the same buttons.
            findViewById<TextView>(R.id.tv_to_pay).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_to_pay).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Paying opens a different screen for each orderType and passes the orderId;
                    // any other type makes the tap do nothing.
                    when (result.orderType) {
                        1 -> {
                            // 场次
                            StadiumTicketChooseOrderActivity.start(mActivity, result.orderId)
                        }
                        2 -> {
                            // 项目
                            StadiumTicketOrderActivity.start(mActivity, result.orderId)
                        }
                    }
                }
            })
            findViewById<TextView>(R.id.tv_to_cancel).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_to_cancel).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Collects the orderDetailId of every orderField row. For example, two rows
                    // give a list of two ids, sent with the order and user ids.
                    val list = ArrayList<String>()
                    result.orderField.forEach {
                        list.add(it.orderDetailId)
                    }
                    requestOfDoUserStatusCancel(result.orderId, result.userId, list)
                }
            })
        } else if (result.orderStatus == 3) {
            // Only cancel is made visible here. The pay button's visibility is not touched, so it
            // keeps whatever state it had before.
            findViewById<TextView>(R.id.tv_to_cancel).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_to_cancel).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val list = ArrayList<String>()
                    result.orderField.forEach {
                        list.add(it.orderDetailId)
                    }
                    requestOfDoUserStatusCancel(result.orderId, result.userId, list)
                }
            })
        } else {
            // Both buttons are hidden explicitly, so an earlier visible state does not survive a
            // reload into a status where they don't apply.
            findViewById<TextView>(R.id.tv_to_pay).visibility = View.GONE
            findViewById<TextView>(R.id.tv_to_cancel).visibility = View.GONE
        }
    }

    /**
     * Request 获取订单信息
     */
    private fun requestOfGetItemDetail() {
        // Each request shows progress before sending; the matching onSuccess or onError branch
        // hides it again.
        showProgress()
        GXOrderNet.requestOfGetDetail(WHAT_REQUEST_GET_ITEM_DETAIL, mId, this)
    }

    /**
     * Request 取消订单
     */
    private fun requestOfDoUserStatusCancel(orderId: String, userId: String, orderDetailsId: List<String>) {
        showProgress()
        // Sends the order id, the user id and the detail ids from every row of the order.
        GXOrderNet.requestOfDoUserStatusCancel(WHAT_REQUEST_USER_DO_ORDER_STATUS_CANCEL, orderId, userId, orderDetailsId, this)
    }

    /**
     * Request 获取二维码
     */
    private fun requestOfGetImgQRCode(content: String) {
        showProgress()
        // The content is the row's entrance code as text, and the reply is expected as a String
        // for the card dialog.
        GXCommonNet.requestOfGetImgQRCode(WHAT_REQUEST_GET_IMAGE_QRCODE, content, this)
    }
}
