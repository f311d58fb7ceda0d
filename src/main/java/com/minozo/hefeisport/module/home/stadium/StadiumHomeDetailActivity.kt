/*
 * Shows the detail screen for one stadium item. It reads an item id from the launching intent,
 * then starts the detail request and the comment-list request together once the layout is ready.
 * Every request names this activity as its callback and carries its own what code, and onSuccess
 * and onError branch on that code to fill views or report errors. The detail reply fills the
 * screen and stores the item and stadium id, and only then starts the coupon lookup. That lookup's
 * product id later feeds the coupon-content request behind the coupon icon.
 */
package com.minozo.hefeisport.module.home.stadium

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExApp
import com.torsano.lib.core.utils.ExIs
import com.torsano.lib.core.utils.ExLog
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.hedgehog.ratingbar.RatingBar
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.BookInfo
import com.minozo.hefeisport.bean.CommentInfo
import com.minozo.hefeisport.bean.LookImageItem
import com.minozo.hefeisport.bean.response.NetFullCutCouponResponse
import com.minozo.hefeisport.bean.response.NetStadiumCollectResponse
import com.minozo.hefeisport.bean.response.NetStadiumItemCommentResponse
import com.minozo.hefeisport.bean.response.NetStadiumItemResponse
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
import com.minozo.hefeisport.http.net.GXStadiumNet
import com.minozo.hefeisport.listener.OnNetworkClickListener
import com.minozo.hefeisport.module.common.LookImageActivity
import com.minozo.hefeisport.module.home.stadium.adapter.StadiumHomeCommentListAdapter
import com.minozo.hefeisport.module.home.stadium.adapter.StadiumHomeSessionListAdapter
import com.minozo.hefeisport.view.FlowLayout
import com.minozo.hefeisport.view.RoundImageView

/**
 * The activity implements ExHttp.RequestCallback itself, so every network call here reports back
 * to the same two methods. The what code is the only thing that tells the replies apart.
 */
class StadiumHomeDetailActivity : GXBaseActivity(), ExHttp.RequestCallback {

    /**
     * Item id taken from EXTRA_ID and sent with the detail, comment-list and booking requests. It
     * stays empty if the intent lacks the extra.
     */
    private var mId: String = ""
    /**
     * Copied from the detail reply. The collect, cancel and coupon requests send it, so they carry
     * a real id only after initViewOfDetail has run.
     */
    private var mStadiumId: String = ""
    private var mProductId: String = ""
    /**
     * Holds the last detail reply and is null until it loads; the collect requests return early
     * while it is null. Its isCollect flag alone decides the collect button's state.
     */
    private var mItem: NetStadiumItemResponse? = null

    override fun exInitBundle() {
        super.exInitBundle()
        // Falls back to an empty string when there is no intent or no extra, so mId is never null.
        mId = intent?.getStringExtra(EXTRA_ID) ?: ""
    }

    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.setTitle("场馆详情")
        navigationBar.getIvLeft().visibility = View.VISIBLE
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_h_stadium_home_detail
    }

    override fun exInitView() {
        super.exInitView()
        // The listener is bound before any data loads, but the icon is made visible only once
        // request 6 returns a product id.
        findViewById<ImageView>(R.id.stadium_detail_full_cut_coupons_iv).setOnClickListener {
            //7满减优惠券
            GXStadiumNet.requestOfGetCouponContent(WHAT_REQUEST_GET_COUPON_CONTENT,mProductId,this)
        }
    }

    override fun exInitAfter() {
        super.exInitAfter()
        // Both loads start at once and their replies may arrive in either order. Only the detail
        // request shows the progress indicator.
        requestOfGetItemDetail()
        requestOfGetItemCommentList()
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    /**
     * Only the refresh action does anything: it hides the no-network overlay through operaHide.
     * The other callbacks are empty.
     */
    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback {
        return object : GXOperationNotNetworkFragment.OperaNetworkCallback {
            override fun show() {
            }

            override fun hide() {
            }

            override fun onClick() {
            }

            override fun onClickRefresh() {
                operaHide()
            }
        }
    }

    override fun onSuccess(response: ExResponse) {
        // Each reply first passes checkHttpCallback with this activity and is dropped when that
        // check fails.
        if (!checkHttpCallback(this)) {
            return
        }

        when (response.what) {
            WHAT_REQUEST_GET_ITEM_DETAIL -> { // 场馆详情

                hideProgress(this)

                // A failed detail load shows the network-error view, and its retry runs the detail
                // request again, so the screen can recover without being reopened.
                if (!GXHttp.isSuccess(response)) {
                    showNetworkError(this, object : OnNetworkClickListener {
                        override fun onNetworkClick() {
                            requestOfGetItemDetail()
                        }
                    })

                    return
                }

                if (response.response is NetStadiumItemResponse) {
                    val netResponse = response.response as NetStadiumItemResponse
                    // An empty body is handled like a failure, since initViewOfDetail reads the
                    // stadium, item and image data from it.
                    if (netResponse.body == null) {
                        showNetworkError(this, object : OnNetworkClickListener {
                            override fun onNetworkClick() {
                                requestOfGetItemDetail()
                            }
                        })

                        return
                    }
                    initViewOfDetail(netResponse.body!!)
                }
            }
            WHAT_REQUEST_DO_COLLECT_ADD -> { // 收藏该场馆

                hideProgress(this)

                if (!GXHttp.isSuccess(response)) {
                    val content = GXHttp.errorContent(response)
                    content?.let { showToast(it) }

                    return
                }

                if (response.response is NetStadiumCollectResponse) {
                    // Only the local flag changes, and the button is redrawn from it without
                    // loading the detail again.
                    if (mItem != null) {
                        mItem!!.isCollect = true
                    }
                    updateViewOfCollect()
                }
            }
            WHAT_REQUEST_DO_COLLECT_CANCEL -> { // 取消收藏该场馆

                hideProgress(this)

                if (!GXHttp.isSuccess(response)) {
                    val content = GXHttp.errorContent(response)
                    content?.let { showToast(it) }

                    return
                }

                if (response.response is NetStadiumCollectResponse) {
                    if (mItem != null) {
                        mItem!!.isCollect = false
                    }
                    updateViewOfCollect()
                }
            }
            WHAT_REQUEST_GET_COMMENT -> { // 用户评论列表

                hideProgress(this)

                if (!GXHttp.isSuccess(response)) {
                    val content = GXHttp.errorContent(response)
                    content?.let { showToast(it) }

                    return
                }

                if (response.response is NetStadiumItemCommentResponse) {
                    val netResponse = response.response as NetStadiumItemCommentResponse
                    // A reply with no body returns quietly and leaves the comment views untouched.
                    val data = netResponse.body ?: return

                    initViewOfComment(data.dataList)
                }
            }
            WHAT_REQUEST_GET_COUPON -> { // 6
                hideProgress(this)
                if (!GXHttp.isSuccess(response)) {
                    // 不提示用户，隐藏优惠券入口
                    findViewById<ImageView>(R.id.stadium_detail_full_cut_coupons_iv).visibility = View.GONE
                    return
                }
                if (response.response is NetFullCutCouponResponse) {
                    val netResponse = response.response as NetFullCutCouponResponse
                    val data = netResponse.body
                    // A success with no body, or with no productId, leaves the icon's visibility
                    // as it was.
                    if(data==null){
                        return
                    }
                    ExLog.e("data------>"+data)
                    // This product id is what the coupon icon's click sends with request 7, so it
                    // stays empty until this response arrives with a body holding one.
                    mProductId = data.productId ?: return
                    findViewById<ImageView>(R.id.stadium_detail_full_cut_coupons_iv).visibility = View.VISIBLE

                }
            }
            WHAT_REQUEST_GET_COUPON_CONTENT -> { // 7
                hideProgress(this)
                if (!GXHttp.isSuccess(response)) {
                    val content = GXHttp.errorContent(response)
                    content?.let { showToast(it) }

                    return
                }

                if (response.response is NetFullCutCouponResponse) {
                    val netResponse = response.response as NetFullCutCouponResponse
                    val data = netResponse.body
                    
                    // Both the body and its voucher must be present; otherwise the tap ends with
                    // no dialog and no message.
                    if(data==null|| data.voucher ==null){
                        return
                    }
                    DialogOfShowCoupon.show(this@StadiumHomeDetailActivity,data.voucher)
                }
            }

        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback(this)) {
            return
        }

        // The code comes from the error object. A null error matches no branch, so nothing
        // happens, and the progress indicator is not hidden either.
        when (error?.what) {
            // Only the detail load offers a retry view; the other failures just hide the progress
            // indicator.
            WHAT_REQUEST_GET_ITEM_DETAIL -> { // 场馆详情
                hideProgress(this)
                showNetworkError(this, object : OnNetworkClickListener {
                    override fun onNetworkClick() {
                        requestOfGetItemDetail()
                    }
                })
            }
            WHAT_REQUEST_GET_COUPON -> {    //6
                hideProgress(this)
            }
            WHAT_REQUEST_GET_COUPON_CONTENT -> {    //7
                hideProgress(this)
            }
            WHAT_REQUEST_DO_COLLECT_ADD, // 收藏该场馆
            WHAT_REQUEST_DO_COLLECT_CANCEL, // 取消收藏该场馆
            WHAT_REQUEST_GET_COMMENT -> // 场馆评论列表
                hideProgress(this)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initViewOfDetail(result: NetStadiumItemResponse) {
        // mItem and mStadiumId are set before any listener or request below reads them.
        mItem = result
        mStadiumId = result.stadium.id

        // tv_image_count shows the total number of images, e.g. "5" for five, while only the first
        // image is loaded.
        if (!ExIs.isEmpty(result.images)) {
            findViewById<ImageView>(R.id.iv_image).loadImage(result.images[0].imageUrl)

            findViewById<TextView>(R.id.tv_image_count).text = result.images.size.toString()
        }
        // 查看大图
        findViewById<ImageView>(R.id.iv_image).setOnClickListener(View.OnClickListener {
            // The list is rebuilt from the same reply on each tap, and the viewer opens at index
            // 0.
            val data = java.util.ArrayList<LookImageItem>()
            for (item in result.images) {
                val lookImageItem = LookImageItem()
                lookImageItem.mImageUrl = item.imageUrl
                data.add(lookImageItem)
            }

            LookImageActivity.start(mActivity, 0, data)
        })
        // 场馆名称
        findViewById<TextView>(R.id.tv_title).text = result.stadium.stadiumName ?: ""
        // 场馆地址
        findViewById<TextView>(R.id.tv_content).text = result.stadium.address ?: ""
        // 场馆评分
        findViewById<RatingBar>(R.id.ratingbar).setStar(result.stadium.grade?.toFloat() ?: 0F)
        // grade drives both the stars and the label. A null grade gives 0 stars and the text 0分; a
        // grade of 4 gives 4.0 stars and 4分.
        findViewById<TextView>(R.id.tv_count).text = (result.stadium.grade ?: 0).toString() + "分"
        // 定位至场馆
        findViewById<TextView>(R.id.tv_distance).setOnClickListener { }
        // 打给场馆
        findViewById<ImageView>(R.id.iv_call_phone).setOnClickListener {
            // A missing telephone passes an empty string to ExApp.callPhone.
            ExApp.callPhone(mActivity, result.stadium.telephone ?: "")
        }

        // 场次信息
        if (!ExIs.isEmpty(result.allowBookingNo)) {
            // This section runs only when allowBookingNo has entries; it makes the divider, title
            // and list visible.
            findViewById<View>(R.id.v_line_changci).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_tip_changci).visibility = View.VISIBLE
            findViewById<View>(R.id.v_line_top_changci).visibility = View.VISIBLE
            findViewById<ListView>(R.id.lv_content_changci).visibility = View.VISIBLE
            // 查看全部场次
            if (result.allowBookingNo.size > 3) {
                val showChangci = findViewById<TextView>(R.id.tv_show_changci)
                showChangci.visibility = View.VISIBLE
                // Tapping hides the link and rebuilds the list with every session. Because the
                // link is gone, the full list cannot be folded back.
                findViewById<TextView>(R.id.tv_show_changci).setOnClickListener(View.OnClickListener {
                    showChangci.visibility = View.GONE
                    initViewOfTicket(result.allowBookingNo)
                })

                val data = java.util.ArrayList<BookInfo>()
                data.add(result.allowBookingNo[0])
                data.add(result.allowBookingNo[1])
                data.add(result.allowBookingNo[2])
                initViewOfTicket(data)
            } else {
                initViewOfTicket(result.allowBookingNo)
            }
        }

        // 进入场馆主页
       findViewById<LinearLayout>(R.id.ll_stadium_go).setOnClickListener(View.OnClickListener {
            StadiumHomeActivity.start(mActivity, result.stadium.id)
        })
        // 设置场馆图标
        if (!ExIs.isEmpty(result.images)) {
            findViewById<RoundImageView>(R.id.iv_stadium_icon).loadImage(result.images[0].imageUrl)

        }
        // 设置场馆名称
        findViewById<TextView>(R.id.tv_stadium_name).text = result.stadium.stadiumName
        // 创建标签
        findViewById<FlowLayout>(R.id.fl_tag_content).removeAllViews()
        for (item in result.stadiumItem.tagLabelList) {
            findViewById<FlowLayout>(R.id.fl_tag_content).addView(createTagView(item))
        }


        // Draws the collect button from the mItem just set above.
        updateViewOfCollect()

        findViewById<LinearLayout>(R.id.ll_collect_go).setOnClickListener(View.OnClickListener {
            // Reads mItem at tap time rather than result, so the choice follows isCollect as
            // changed by earlier collect replies.
            if (mItem?.isCollect == true) {
                requestOfDoCollectCancel()
            } else {
                requestOfDoCollectAdd()
            }

        })
        findViewById<TextView>(R.id.tv_pre_order).setOnClickListener(View.OnClickListener {
            // An empty date opens the booking screen with no chosen day; a session row passes its
            // own date instead.
            StadiumTicketChooseActivity.start(mActivity, mId, "")

        })

        // 6 获取优惠券
        GXStadiumNet.requestOfGetCoupon(WHAT_REQUEST_GET_COUPON, mStadiumId, this)
    }

    /**
     * Picks the icon and label from mItem's isCollect; a null mItem shows the not-collected state.
     */
    private fun updateViewOfCollect() {
        if (mItem?.isCollect == true) {
            findViewById<ImageView>(R.id.iv_collect_img).setImageResource(R.drawable.icon_detail_collect_sel)
            findViewById<TextView>(R.id.iv_collect_txt).text = "已收藏"

        } else {
            findViewById<ImageView>(R.id.iv_collect_img).setImageResource(R.drawable.icon_detail_collect_nor)
            findViewById<TextView>(R.id.iv_collect_txt).text = "收藏"
        }
    }

    /**
     * Inflates one tag chip with no parent; the caller adds it to the FlowLayout.
     */
    private fun createTagView(item: String): View {
        val view = LayoutInflater.from(mContext).inflate(
                R.layout.item_stadium_tag_show, null)
        view.findViewById<TextView>(R.id.tv_item_value).text = item
        return view
    }

    @SuppressLint("SetTextI18n")
    private fun initViewOfTicket(result: List<BookInfo>) {
        val adapter = StadiumHomeSessionListAdapter(mContext)
        adapter.setData(result)
        findViewById<ListView>(R.id.lv_content_changci).adapter = adapter
        findViewById<ListView>(R.id.lv_content_changci).onItemClickListener = AdapterView.OnItemClickListener { adapterView, view, i, l ->
            val item = result[i]
            StadiumTicketChooseActivity.start(mActivity, mId, item.date)
        }

        // Runs after the adapter is set, so it works on the rows just supplied.
        ExAndroid.setListViewHeightBasedOnChildren(findViewById<ListView>(R.id.lv_content_changci))
    }

    @SuppressLint("SetTextI18n")
    private fun initViewOfComment(result: List<CommentInfo>) {
        // An empty list leaves the no-comment text and the list's visibility as they were.
        if (ExIs.isEmpty(result)) {
            return
        }

        // 显示评论
        findViewById<TextView>(R.id.tv_no_comment).visibility = View.GONE
        findViewById<ListView>(R.id.lv_content_pingjia).visibility = View.VISIBLE

        // Above three comments, a link toggles between the first three and all of them. With five
        // comments, the first tap shows five and relabels the link 折叠评价; the next tap shows three
        // and restores 查看全部评价.
        if (result.size > 3) {  // 查看全部评价
            findViewById<View>(R.id.v_lin_pingjia).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_show_pingjia).visibility = View.VISIBLE

            // The listener captures isShow and keeps it across taps; false means the short list is
            // on screen.
            var isShow = false
            val list = java.util.ArrayList<CommentInfo>()
            list.add(result[0])
            list.add(result[1])
            list.add(result[2])
            findViewById<TextView>(R.id.tv_show_pingjia).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    isShow = !isShow
                    if (isShow) {
                        findViewById<TextView>(R.id.tv_show_pingjia).text = "折叠评价"
                        updateViewOfComment(result)
                    } else {
                        findViewById<TextView>(R.id.tv_show_pingjia).text = "查看全部评价"
                        updateViewOfComment(list)
                    }
                }

            })
            updateViewOfComment(list)
        } else {
            updateViewOfComment(result)
        }
    }

    private fun updateViewOfComment(result: List<CommentInfo>) {
        // Each update builds a new adapter and then resizes the list to its rows.
        val adapter = StadiumHomeCommentListAdapter(mContext)
        adapter.setData(result)
        findViewById<ListView>(R.id.lv_content_pingjia).adapter = adapter

        ExAndroid.setListViewHeightBasedOnChildren(findViewById<ListView>(R.id.lv_content_pingjia))
    }


    /**
     * 请求数据 START
     */

    // 场馆详情
    private fun requestOfGetItemDetail() {
        // Both callback branches for code 1 hide this again, including when the request runs as a
        // retry from the error view.
        showProgress(this)

        GXStadiumNet.requestOfGetItemDetail(WHAT_REQUEST_GET_ITEM_DETAIL, mId, this)
    }

    // 收藏该场馆
    private fun requestOfDoCollectAdd() {
        // Needs the loaded item and a first image URL, which is sent with the request. With no
        // item, no images or a null URL, the tap does nothing.
        val item = mItem ?: return

        if (ExIs.isEmpty(item.images)) {
            return
        }

        val image = item.images[0]?.imageUrl ?: return

        showProgress(this)

        GXStadiumNet.requestOfDoCollectAdd(WHAT_REQUEST_DO_COLLECT_ADD, mStadiumId, image, this)
    }

    // 取消收藏该场馆
    private fun requestOfDoCollectCancel() {
        // Uses the same guards as requestOfDoCollectAdd, and the first image URL is sent with the
        // cancel too.
        val item = mItem ?: return

        if (ExIs.isEmpty(item.images)) {
            return
        }

        val image = item.images[0]?.imageUrl ?: return

        showProgress(this)

        GXStadiumNet.requestOfDoCollectCancel(WHAT_REQUEST_DO_COLLECT_CANCEL, mStadiumId, image, this)
    }

    // 用户评论列表
    private fun requestOfGetItemCommentList() {
        // Runs without showing the progress indicator.
        GXStadiumNet.requestOfGetItemCommentList(WHAT_REQUEST_GET_COMMENT, mId, this)
    }

    /**
     * 请求数据 END
     */

    companion object {

        private val TAG = StadiumHomeDetailActivity::class.java.name

        /**
         * Built from the class name. start writes under this key and exInitBundle reads from it.
         */
        private val EXTRA_ID = TAG + "_id"

        /**
         * These codes return as response.what or error.what, and the callbacks route replies by
         * them, so each must be distinct.
         */
        private const val WHAT_REQUEST_GET_ITEM_DETAIL = 1
        private const val WHAT_REQUEST_DO_COLLECT_ADD = 3
        private const val WHAT_REQUEST_DO_COLLECT_CANCEL = 4
        private const val WHAT_REQUEST_GET_COMMENT = 5
        private const val WHAT_REQUEST_GET_COUPON = 6
        private const val WHAT_REQUEST_GET_COUPON_CONTENT = 7

        /**
         * Passes the item id to ExActivity.start in a bundle under EXTRA_ID.
         */
        fun start(activity: Activity, stadiumItemId: String) {
            val bundle = Bundle()
            bundle.putString(EXTRA_ID, stadiumItemId)
            ExActivity.start(activity, StadiumHomeDetailActivity::class.java, bundle)
        }

        fun getTAG(): String {
            return TAG
        }


    }
}
