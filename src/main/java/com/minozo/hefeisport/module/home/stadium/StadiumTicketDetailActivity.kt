/*
 * Shows one stadium item's ticket screen: it reads the item id from the launching intent, loads
 * the item detail, and only then loads its tickets and the full-cut coupon flag. Every request
 * passes this activity as its callback with one of the WHAT_ codes, and onSuccess/onError dispatch
 * on that code. The detail body is kept in mItem, and its stadium id in mStadiumId, for the later
 * ticket, coupon and collect requests. Booking sends the adapter-chosen ticket and count. One
 * order error code starts a second chain: fetch the user's order list, then cancel the first order
 * in it.
 */
package com.minozo.hefeisport.module.home.stadium

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExApp
import com.torsano.lib.core.utils.ExIs
import com.torsano.lib.core.utils.ExLog
import com.torsano.lib.core.utils.ExToast
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.hedgehog.ratingbar.RatingBar
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.LookImageItem
import com.minozo.hefeisport.bean.TicketInfo
import com.minozo.hefeisport.bean.response.NetFullCutCouponResponse
import com.minozo.hefeisport.bean.response.NetOrderGetUserListResponse
import com.minozo.hefeisport.bean.response.NetOrderTicketDetailResponse
import com.minozo.hefeisport.bean.response.NetOrderUserCancelResponse
import com.minozo.hefeisport.bean.response.NetStadiumCollectResponse
import com.minozo.hefeisport.bean.response.NetStadiumItemResponse
import com.minozo.hefeisport.bean.response.NetStadiumTicketResponse
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.core.view.GXNavigationBar
import com.minozo.hefeisport.dialog.DialogOfShowCoupon
import com.minozo.hefeisport.ext.checkHttpCallback
import com.minozo.hefeisport.ext.hideProgress
import com.minozo.hefeisport.ext.showNetworkError
import com.minozo.hefeisport.ext.showProgress
import com.minozo.hefeisport.ext.showToast
import com.minozo.hefeisport.ext.loadImage
import com.minozo.hefeisport.http.net.GXOrderNet
import com.minozo.hefeisport.http.net.GXStadiumNet
import com.minozo.hefeisport.listener.OnNetworkClickListener
import com.minozo.hefeisport.module.common.LookImageActivity
import com.minozo.hefeisport.module.common.LookWebViewActivity
import com.minozo.hefeisport.module.home.adapter.TicketListAdapter
import com.minozo.hefeisport.utils.StringUtil
import com.minozo.hefeisport.view.FlowLayout
import com.minozo.hefeisport.view.RoundImageView

import java.util.ArrayList

/**
 * Description: 订票详情
 */

class StadiumTicketDetailActivity : GXBaseActivity(), ExHttp.RequestCallback {
    /**
     * Item id from the EXTRA_ID extra; it is sent both as the detail id and as the second id of
     * the ticket request.
     */
    private var mId = ""
    /**
     * Empty until initViewOfDetail copies result.stadium.id; the ticket, coupon and collect
     * requests all send it, so they must run after the detail arrives.
     */
    private var mStadiumId = ""
    /**
     * Empty until a successful WHAT_REQUEST_GET_COUPON response carries a productId; the coupon
     * icon's click sends whatever value it holds at that moment.
     */
    private var mProductId = ""
    /**
     * The detail body; its isCollect flag is what updateViewOfCollect draws and what the collect
     * toggle reads, and the collect responses flip it locally instead of reloading.
     */
    private var mItem: NetStadiumItemResponse? = null
    /**
     * Last count reported by either adapter callback; it is sent as the quantity when booking.
     */
    private var mTicketNum: Int = 0
    /**
     * Ticket to book; set on every plus tap and cleared only when a minus tap reports a count of
     * 0.
     */
    var selectTicket: TicketInfo? = null

    /**
     * The refresh action only calls operaHide; it sends no request itself.
     */
    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback {
        return object : GXOperationNotNetworkFragment.OperaNetworkCallback {
            override fun show() {}
            override fun hide() {}
            override fun onClick() {}
            override fun onClickRefresh() {
                operaHide()
            }
        }
    }

    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.title = "票券详情"
        navigationBar.ivLeft.visibility = View.VISIBLE
    }

    override fun exInitBundle() {
        super.exInitBundle()
        // A missing extra becomes "" and is still sent as the item id.
        mId = intent?.getStringExtra(EXTRA_ID) ?: ""
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_h_stadium_ticket_detail
    }

    override fun exInitView() {
        super.exInitView()
        // Asks for the coupon content; the reply is handled in the WHAT_REQUEST_GET_COUPON_CONTENT
        // branch.
        findViewById<ImageView>(R.id.stadium_ticket_detail_full_cut_coupons_iv).setOnClickListener {
            GXStadiumNet.requestOfGetCouponContent(WHAT_REQUEST_GET_COUPON_CONTENT, mProductId, this)
        }
    }

    override fun exInitAfter() {
        super.exInitAfter()
        // Starts the load chain: detail first, then tickets and coupon from its success branch.
        requestOfGetItemDetail()
    }

    override fun onSuccess(response: ExResponse) {
        // Runs before any branch, so a callback that checkHttpCallback rejects changes no view or
        // state.
        if (!checkHttpCallback(this)) return
        when (response.what) {
            // A failed call and a null body both show the network error page with a retry that
            // reloads the detail.
            WHAT_REQUEST_GET_ITEM_DETAIL -> {
                hideProgress(this)
                if (!GXHttp.isSuccess(response)) {
                    showNetworkError(this, OnNetworkClickListener {
                        requestOfGetItemDetail()
                    })
                    return
                }
                if (response.response is NetStadiumItemResponse) {
                    val result = (response.response as NetStadiumItemResponse)
                    if (result.body == null) {
                        showNetworkError(this, OnNetworkClickListener {
                            requestOfGetItemDetail()
                        })
                        return
                    }
                    initViewOfDetail(result.body!!)
                    // Called only after initViewOfDetail has set mStadiumId, which the ticket and
                    // coupon requests need.
                    requestOfGetTicket()
                }
            }
            WHAT_REQUEST_GET_TICKET -> {
                hideProgress(this)
                if (!GXHttp.isSuccess(response)) {
                    GXHttp.errorContent(response)?.let { showToast(it) }
                    return
                }
                if (response.response is NetStadiumTicketResponse) {
                    val result = (response.response as NetStadiumTicketResponse)
                    // A null body or list leaves the ticket section untouched.
                    result.body?.dataList?.let {
                        initViewOfTicket(it)
                    }
                }
            }
            WHAT_REQUEST_DO_COLLECT_ADD -> {
                hideProgress(this)
                if (!GXHttp.isSuccess(response)) {
                    GXHttp.errorContent(response)?.let { showToast(it) }
                    return
                }
                if (response.response is NetStadiumCollectResponse) {
                    // The local flag is flipped without reloading, then the icon and text are
                    // redrawn.
                    mItem?.isCollect = true
                    updateViewOfCollect()
                }
            }
            WHAT_REQUEST_DO_COLLECT_CANCEL -> {
                hideProgress(this)
                if (!GXHttp.isSuccess(response)) {
                    GXHttp.errorContent(response)?.let { showToast(it) }
                    return
                }
                if (response.response is NetStadiumCollectResponse) {
                    mItem?.isCollect = false
                    updateViewOfCollect()
                }
            }
            WHAT_REQUEST_DO_TICKET_ORDER -> {
                hideProgress(this)
                if (!GXHttp.isSuccess(response)) {
                    // Only this exact code starts the fetch-and-cancel chain; the error text is
                    // still shown as a toast afterwards.
                    when (GXHttp.errorOfGXBaseResponse(response)?.code) {
                        "1080156" -> requestOfGetUserStatus2()
                    }
                    GXHttp.errorContent(response)?.let { showToast(it) }
                    return
                }
                if (response.response is NetOrderTicketDetailResponse) {
                    val result = (response.response as NetOrderTicketDetailResponse)
                    // A missing orderId returns without opening the order screen.
                    StadiumTicketOrderActivity.start(mActivity, result.body?.orderId ?: return)
                }
            }
            WHAT_REQUEST_USER_GET_ORDER_STATUS_2 -> {
                hideProgress(this)
                if (!GXHttp.isSuccess(response)) {
                    GXHttp.errorContent(response)?.let { showToast(it) }
                    return
                }
                if (response.response is NetOrderGetUserListResponse) {
                    val result = (response.response as NetOrderGetUserListResponse)
                    val dataList = result.body?.dataList ?: return
                    // Only the first order in the returned list is cancelled; an empty list cancels
                    // nothing.
                    val info = dataList.firstOrNull() ?: return

                    // Each field adds its detail id, then its field id, skipping nulls: two fields
                    // with ids (d1, f1) and (d2, null) give [d1, f1, d2].
                    val list = ArrayList<String>()
                    for (field in info.orderField) {
                        field.orderDetailId?.let { list.add(it) }
                        field.orderFieldId?.let { list.add(it) }
                    }
                    requestOfDoUserStatusCancel(info.orderId, info.userId, list)
                }
            }
            WHAT_REQUEST_USER_DO_ORDER_STATUS_CANCEL -> {
                hideProgress(this)
                if (!GXHttp.isSuccess(response)) {
                    GXHttp.errorContent(response)?.let { showToast(it) }
                    return
                }
                if (response.response is NetOrderUserCancelResponse) {
                    val result = (response.response as NetOrderUserCancelResponse)
                    // A null body ends here silently, with no "已取消" toast.
                    result.body ?: return
                    showToast("已取消")
                }
            }
            WHAT_REQUEST_GET_COUPON -> {
                hideProgress(this)
                if (!GXHttp.isSuccess(response)) {
                    // A failed reply hides the coupon icon; a transport error goes to onError,
                    // which only hides the progress and leaves the icon as it was.
                    findViewById<ImageView>(R.id.stadium_ticket_detail_full_cut_coupons_iv).visibility = View.GONE
                    return
                }
                if (response.response is NetFullCutCouponResponse) {
                    val result = (response.response as NetFullCutCouponResponse)
                    result.body ?: return
                    ExLog.e("data------>" + result.body)
                    // A null productId returns before the icon is shown, and mProductId keeps its
                    // previous value.
                    mProductId = result.body?.productId ?: return
                    findViewById<ImageView>(R.id.stadium_ticket_detail_full_cut_coupons_iv).visibility = View.VISIBLE
                }
            }
            WHAT_REQUEST_GET_COUPON_CONTENT -> {
                hideProgress(this)
                if (!GXHttp.isSuccess(response)) {
                    GXHttp.errorContent(response)?.let { showToast(it) }
                    return
                }
                if (response.response is NetFullCutCouponResponse) {
                    val result = (response.response as NetFullCutCouponResponse)
                    // The dialog opens only when a voucher is present; otherwise the reply is
                    // dropped.
                    if (result.body?.voucher != null) {
                        DialogOfShowCoupon.show(this, result.body?.voucher)
                    }
                }
            }

        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback(this)) return
        // A null error gives a null what, which matches no branch, so the progress is not hidden.
        when (error?.what) {
            WHAT_REQUEST_GET_ITEM_DETAIL -> {
                hideProgress(this)
                showNetworkError(this, OnNetworkClickListener {
                    requestOfGetItemDetail()
                })
            }
            // These failures only hide the progress; no toast or retry is shown.
            WHAT_REQUEST_GET_COUPON, WHAT_REQUEST_GET_COUPON_CONTENT, WHAT_REQUEST_DO_TICKET_ORDER, WHAT_REQUEST_DO_COLLECT_ADD, WHAT_REQUEST_DO_COLLECT_CANCEL, WHAT_REQUEST_GET_TICKET, WHAT_REQUEST_USER_GET_ORDER_STATUS_2, WHAT_REQUEST_USER_DO_ORDER_STATUS_CANCEL -> hideProgress(this)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initViewOfDetail(result: NetStadiumItemResponse) {
        // Stored first so the collect click handler and updateViewOfCollect read this body.
        mItem = result

        // 场馆外观大图
        mStadiumId = result.stadium.id!!
        if (!ExIs.isEmpty(result.images)) {
            loadImage(findViewById<ImageView>(R.id.iv_image), result.images[0].imageUrl)
            // The first image is shown and the counter shows the total, e.g. three images give
            // "3".
            findViewById<TextView>(R.id.tv_image_count).text = "" + result.images.size
        }
        // The viewer opens at index 0 with every image, even when the list is empty.
        findViewById<ImageView>(R.id.iv_image).setOnClickListener {
            val images = ArrayList<LookImageItem>()
            result.images.forEach {
                val item = LookImageItem()
                item.mImageUrl = it.imageUrl
                images.add(item)
            }
            LookImageActivity.start(mActivity, 0, images)
        }
        // 标题
        findViewById<TextView>(R.id.tv_title).text = result.stadium.stadiumName ?: ""
        // 地址
        findViewById<TextView>(R.id.tv_content).text = result.stadium.address ?: ""
        // 评分
        findViewById<RatingBar>(R.id.ratingbar).setStar(result.stadium.grade?.toFloat() ?: 0f)
        // A null grade gives 0 stars and the text "0分".
        findViewById<TextView>(R.id.tv_count).text = "${result.stadium.grade ?: 0}分"
        // 距离
        findViewById<TextView>(R.id.tv_distance).setOnClickListener({

        })

        findViewById<TextView>(R.id.tv_credit_pay).setOnClickListener {
            try {
                // Opens the credit-pay page only for a non-null venueId; any exception is caught
                // and printed.
                if (!StringUtil.isNull(result.stadiumItem.venueId)) {
                    LookWebViewActivity.startOfCreditPay(mActivity, result.stadiumItem.venueId)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        findViewById<ImageView>(R.id.iv_call_phone).setOnClickListener {
            ExApp.callPhone(mActivity, result.stadium.telephone
                    ?: "")
        }

        findViewById<LinearLayout>(R.id.ll_stadium_go).setOnClickListener {
            // Jumps to the stadium home page for this item's stadium id.
            StadiumHomeActivity.start(mActivity, result.stadium.id!!)
        }
        // The round stadium icon uses the same first image as the large picture.
        if (!ExIs.isEmpty(result.images)) {
            loadImage(findViewById<RoundImageView>(R.id.iv_stadium_icon), result.images[0].imageUrl)
        }
        findViewById<TextView>(R.id.tv_stadium_name).text = result.stadium.stadiumName

        // Cleared first so that rendering again does not duplicate the tags.
        findViewById<FlowLayout>(R.id.fl_tag_content).removeAllViews()
        for (tag in result.stadiumItem.tagLabelList) {
            findViewById<FlowLayout>(R.id.fl_tag_content).addView(createTagView(tag))
        }
        // 收藏
        updateViewOfCollect()
        findViewById<LinearLayout>(R.id.ll_collect_go).setOnClickListener {
            // Toggles on the current local flag: collected sends cancel, otherwise add.
            if (mItem?.isCollect == true) {
                requestOfDoCollectCancel()
            } else {
                requestOfDoCollectAdd()
            }
        }
    }

    private fun updateViewOfCollect() {
        // A null mItem draws the uncollected look.
        if (mItem?.isCollect == true) {
            findViewById<ImageView>(R.id.iv_collect_img).setImageResource(R.drawable.icon_detail_collect_sel)
            findViewById<TextView>(R.id.iv_collect_txt).text = "已收藏"
        } else {
            findViewById<ImageView>(R.id.iv_collect_img).setImageResource(R.drawable.icon_detail_collect_nor)
            findViewById<TextView>(R.id.iv_collect_txt).text = "收藏"
        }
    }

    private fun createTagView(item: String): View? {
        // Inflated with no parent, so the FlowLayout decides the layout params when the view is
        // added.
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_stadium_tag_show, null)
        (view.findViewById(R.id.tv_item_value) as TextView).text = item
        return view
    }

    @SuppressLint("SetTextI18n")
    private fun initViewOfTicket(result: List<TicketInfo>) {
        // An empty list returns early: the section visibility stays as in the layout, and the
        // booking button gets no listener.
        if (ExIs.isEmpty(result)) return
        initRecyclerView(result)
        findViewById<LinearLayout>(R.id.ll_ticket_main).visibility = View.VISIBLE
        //预订
        findViewById<TextView>(R.id.tv_pre_order).setOnClickListener {
            // Without a selected ticket only the prompt toast is shown and no order is sent.
            if (selectTicket != null) {
                requestOfDoTicketCreate(selectTicket!!.id)
            } else {
                showToast("请选择一张票券")
            }
        }
    }

    private fun initRecyclerView(tickets: List<TicketInfo>) {
        findViewById<RecyclerView>(R.id.ticket_mRecyclerView).layoutManager = LinearLayoutManager(mActivity)

        val adapter = TicketListAdapter(mActivity, tickets)
        // The adapter reports taps; this activity keeps only the last ticket and count, not a
        // count per ticket.
        adapter.setOnNumClickListener(object : TicketListAdapter.OnNumClickListener {
            // E.g. plus on ticket A to 2, then plus on ticket B to 1, gives selectTicket = B and
            // mTicketNum = 1.
            override fun onJia(bean: TicketInfo, num: Int) {
                selectTicket = bean
                mTicketNum = num
            }

            // A minus tap changes the count but keeps selectTicket unless the count reaches 0.
            override fun onJian(bean: TicketInfo?, num: Int) {
                mTicketNum = num
                if (mTicketNum == 0) {
                    selectTicket = null
                }
            }

            override fun onToast(str: String?) {
                // The !! throws if the adapter passes a null message.
                ExToast.show(applicationContext, str!!)
            }
        })

        findViewById<RecyclerView>(R.id.ticket_mRecyclerView).adapter = adapter
    }

    private fun requestOfGetItemDetail() {
        showProgress(this)
        GXStadiumNet.requestOfGetItemDetail(WHAT_REQUEST_GET_ITEM_DETAIL, mId, this)
    }

    private fun requestOfGetTicket() {
        // Both requests go out together with no progress dialog; their branches still call
        // hideProgress.
        GXStadiumNet.requestOfGetTicket(WHAT_REQUEST_GET_TICKET, mStadiumId, mId, this)
        GXStadiumNet.requestOfGetCoupon(WHAT_REQUEST_GET_COUPON, mStadiumId, this)
    }

    private fun requestOfDoCollectAdd() {
        // Needs the first image URL; with no images or a null URL it returns before the progress
        // is shown and sends nothing.
        if (mItem == null || ExIs.isEmpty(mItem!!.images)) return
        val image = mItem!!.images[0] ?: return
        val imageUrl = image.imageUrl ?: return
        showProgress(this)
        GXStadiumNet.requestOfDoCollectAdd(WHAT_REQUEST_DO_COLLECT_ADD, mStadiumId, imageUrl, this)
    }

    private fun requestOfDoCollectCancel() {
        // Same image precondition as the add request: without a first image URL the cancel is
        // skipped.
        if (mItem == null || ExIs.isEmpty(mItem!!.images)) return
        val image = mItem!!.images[0] ?: return
        val imageUrl = image.imageUrl ?: return
        showProgress(this)
        GXStadiumNet.requestOfDoCollectCancel(WHAT_REQUEST_DO_COLLECT_CANCEL, mStadiumId, imageUrl, this)
    }

    private fun requestOfDoTicketCreate(ticketId: String) {
        showProgress(this)
        // Sends the ticket id with the last count from the adapter callbacks.
        GXOrderNet.requestOfDoTicketCreate(WHAT_REQUEST_DO_TICKET_ORDER, ticketId, mTicketNum, this)
    }

    /**
     * 已有订单未支付
     */
    private fun requestOfGetUserStatus2() {
        showProgress(this)
        // The reply goes to the WHAT_REQUEST_USER_GET_ORDER_STATUS_2 branch, which builds the
        // cancel call.
        GXOrderNet.requestOfGetUserStatus2(WHAT_REQUEST_USER_GET_ORDER_STATUS_2, this)
    }

    /**
     * 取消订单
     */
    private fun requestOfDoUserStatusCancel(orderId: String, userId: String, orderDetailsId: List<String>) {
        showProgress(this)
        // orderDetailsId holds the detail and field ids collected from the first order.
        GXOrderNet.requestOfDoUserStatusCancel(WHAT_REQUEST_USER_DO_ORDER_STATUS_CANCEL, orderId, userId, orderDetailsId, this)
    }

    companion object {
        /**
         * Prefixes the extra key, so EXTRA_ID is this class name plus "_id".
         */
        val TAG = "com.minozo.hefeisport.module.home.stadium.StadiumTicketDetailActivity"
        private val EXTRA_ID = TAG + "_id"

        /**
         * Each request uses its own code, so onSuccess and onError can tell the replies apart.
         */
        private val WHAT_REQUEST_GET_ITEM_DETAIL = 0x01
        private val WHAT_REQUEST_GET_TICKET = 0x02
        private val WHAT_REQUEST_DO_COLLECT_ADD = 0x03
        private val WHAT_REQUEST_DO_COLLECT_CANCEL = 0x04
        private val WHAT_REQUEST_DO_TICKET_ORDER = 0x05
        private val WHAT_REQUEST_USER_GET_ORDER_STATUS_2 = 0x06 // 已有订单未支付
        private val WHAT_REQUEST_USER_DO_ORDER_STATUS_CANCEL = 0x07 // 取消订单
        private val WHAT_REQUEST_GET_COUPON = 0x08 // 订单优惠券
        private val WHAT_REQUEST_GET_COUPON_CONTENT = 0x09 // 优惠券内容

        /**
         * Puts the item id under EXTRA_ID, which exInitBundle reads back into mId.
         */
        fun start(activity: Activity, stadiumItemId: String) {
            ExActivity.start(activity,
                    StadiumTicketDetailActivity::class.java,
                    Bundle().apply {
                        putString(EXTRA_ID, stadiumItemId)
                    })
        }
    }
}
