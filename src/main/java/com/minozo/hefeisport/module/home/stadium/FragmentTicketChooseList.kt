/*
 * Loads a grid of field time slots for one venue id and date and lets the user toggle up to four
 * free slots. A running total and four summary rows update as slots are picked, and the selection
 * can be submitted as an order. Every request passes this fragment as its callback, so each
 * response comes back through onSuccess or onError and is routed by its request code. A loaded
 * grid is drawn, and a created order opens the order screen with the returned id. One specific
 * server error code triggers a lookup of the user's pending order, then its cancellation, then a
 * reload of the list. The selection list and the total are state shared by the grid cells and the
 * summary, and every grid rebuild resets them.
 */
package com.minozo.hefeisport.module.home.stadium

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExIs
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.ChooseInfo
import com.minozo.hefeisport.bean.request.RequestOfChooseItem
import com.minozo.hefeisport.bean.response.NetOrderGetUserListResponse
import com.minozo.hefeisport.bean.response.NetOrderTicketDetailResponse
import com.minozo.hefeisport.bean.response.NetOrderUserCancelResponse
import com.minozo.hefeisport.bean.response.NetStadiumChooseListResponse
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.core.base.GXBaseFragment
import com.minozo.hefeisport.ext.checkHttpCallback
import com.minozo.hefeisport.ext.formatOfPrice
import com.minozo.hefeisport.ext.hideProgress
import com.minozo.hefeisport.ext.showNetworkError
import com.minozo.hefeisport.ext.showProgress
import com.minozo.hefeisport.ext.showToast
import com.minozo.hefeisport.http.net.GXOrderNet
import com.minozo.hefeisport.http.net.GXStadiumNet
import com.minozo.hefeisport.listener.OnNetworkClickListener

import java.util.ArrayList

class FragmentTicketChooseList : GXBaseFragment(), View.OnClickListener, ExHttp.RequestCallback {

    companion object {

        val TAG = FragmentTicketChooseList::class.java.name

        /**
         * Request codes travel with each request and come back as response.what or error.what.
         * onSuccess and onError branch only on these, so they must stay distinct.
         */
        private val WHAT_REQUEST_GET_LIST_INIT = 1
        private const val WHAT_REQUEST_DO_ORDER_CREATE = 2

        // 首先获取用户当前状态
        private const val WHAT_REQUEST_USER_GET_ORDER_STATUS_2 = 6
        private const val WHAT_REQUEST_USER_DO_ORDER_STATUS_CANCEL = 7
        /**
         * Argument keys are prefixed with the class name and are read back in exInitBundle.
         */
        private val EXTRA_ID = "${TAG}_id"
        private val EXTRA_DATE = "${TAG}_date"


        /**
         * Packs the venue id and date into the arguments bundle for exInitBundle to read. A
         * fragment built without these arguments ends up with both values empty.
         */
        fun newInstance(
                id: String, date: String): FragmentTicketChooseList {
            val f = FragmentTicketChooseList()
            val args = Bundle()
            args.putString(EXTRA_ID, id)
            args.putString(EXTRA_DATE, date)
            f.arguments = args
            return f
        }

    }

    /**
     * Sent as the id of the list request and copied into stadiumItemId of every chosen slot.
     */
    private var mId: String = ""
    private var mDate: String = ""

    /**
     * Selected slots in the order they were tapped, capped at four by updateViewOfChooseItem. An
     * item's index picks which summary row shows it, and the whole list is sent when the order is
     * created.
     */
    private var mChooseItem: ArrayList<RequestOfChooseItem> = arrayListOf()

    /**
     * Running sum of the selected prices. It is adjusted by signed deltas rather than recomputed,
     * and is set back to 0.0 only when the grid is rebuilt.
     */
    private var mTotalValue: Double = 0.0

    // ----------------------------------------------------------------------
    // IMPLEMENT
    // ----------------------------------------------------------------------

    override fun exInitLayout(): Int {
        return R.layout.fragment_ticket_choose_list
    }

    override fun exInitBundle() {
        super.exInitBundle()
        // Missing arguments become empty strings rather than null.
        mId = arguments?.getString(EXTRA_ID) ?: ""
        mDate = arguments?.getString(EXTRA_DATE) ?: ""
    }

    override fun exInitViewed(view: View?, savedInstanceState: Bundle?) {
        super.exInitViewed(view, savedInstanceState)
    }

    override fun exInitAfter() {
        super.exInitAfter()
        // The first list load happens here; the same request runs again on retry and after a
        // successful cancel.
        requestOfGetChooseList()
    }

    /**
     * After detaching, sets the support Fragment's private mChildFragmentManager field to null
     * through reflection. If the field can't be found or written, the checked exception is
     * rethrown as a RuntimeException.
     */
    override fun onDetach() {
        super.onDetach()
        try {
            val childFragmentManager = Fragment::class.java.getDeclaredField("mChildFragmentManager")
            childFragmentManager.isAccessible = true
            childFragmentManager.set(this, null)
        } catch (e: NoSuchFieldException) {
            throw RuntimeException(e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException(e)
        }
    }

    // ----------------------------------------------------------------------
    // OVERRIDE
    // ----------------------------------------------------------------------

    override fun onClick(v: View?) {
    }

    override fun onSuccess(response: ExResponse) {

        // When checkHttpCallback returns false, the response is dropped entirely, including the
        // progress hide.
        if (!checkHttpCallback(this)) {
            return
        }

        when (response.what) {
            WHAT_REQUEST_GET_LIST_INIT -> {
                hideProgress(this)
                // A failed list response shows the network error view, and tapping it reruns the
                // list request.
                if (!GXHttp.isSuccess(response)) {
                    showNetworkError(this, object : OnNetworkClickListener {
                        override fun onNetworkClick() {
                            requestOfGetChooseList()
                        }
                    })
                    return
                }

                val res = response.response

                when (res) {
                    is NetStadiumChooseListResponse -> {
                        // A null body leaves the current grid as it is.
                        val body = res.body ?: return
                        initViewOfChoose(body)
                    }
                }
            }

            WHAT_REQUEST_DO_ORDER_CREATE -> {
                hideProgress(this)
                if (!GXHttp.isSuccess(response)) {
                    val httpErrorResponse = GXHttp.errorOfGXBaseResponse(response)
                    // Only code 1080156 starts the pending-order lookup. The error toast below is
                    // still shown afterwards, while that lookup and the cancel run.
                    when (httpErrorResponse?.code) {
                        "1080156" -> {
                            requestOfGetUserStatus2()
                        }
                    }

                    val error = GXHttp.errorContent(response)
                    if (error != null) showToast(error)
                    return
                }

                val res = response.response

                when (res) {
                    is NetOrderTicketDetailResponse -> {
                        val body = res.body ?: return
                        // Without an order id, nothing is opened and no message is shown.
                        if (body.orderId == null) return
                        StadiumTicketChooseOrderActivity.start(mActivity, body.orderId!!)
                    }
                }
            }

            WHAT_REQUEST_USER_GET_ORDER_STATUS_2 -> {
                hideProgress(this)
                if (!GXHttp.isSuccess(response)) {
                    val error = GXHttp.errorContent(response)
                    if (error != null) showToast(error)
                    return
                }

                val res = response.response

                when (res) {
                    is NetOrderGetUserListResponse -> {
                        val body = res.body
                        if (body == null || body.dataList == null) return
                        // Only the first returned order is cancelled; an empty dataList cancels
                        // nothing. Detail ids and field ids go into a single flat list that is
                        // sent as the ids to cancel.
                        val pendingOrder = body.dataList.firstOrNull() ?: return
                        // Example: two fields that both carry a detail id and a field id give four
                        // entries, in the order detail1, field1, detail2, field2.
                        val orderFieldIds: ArrayList<String> = arrayListOf()
                        pendingOrder.orderField.forEach {
                            if (it.orderDetailId != null) orderFieldIds.add(it.orderDetailId!!)
                            if (it.orderFieldId != null) orderFieldIds.add(it.orderFieldId!!)
                        }
                        // 确定订单ID
                        val orderId = pendingOrder.orderId
                        // 确认用户ID
                        val userId = pendingOrder.userId
                        // 确定场地ID
                        val orderDetailId = orderFieldIds

                        // When this cancel succeeds, the list is reloaded, not the order.
                        requestOfDoUserStatusCancel(orderId, userId, orderDetailId)
                    }
                }

            }

            WHAT_REQUEST_USER_DO_ORDER_STATUS_CANCEL -> {
                hideProgress(this)
                if (!GXHttp.isSuccess(response)) {
                    val error = GXHttp.errorContent(response)
                    if (error != null) showToast(error)
                    return
                }

                val res = response.response

                when (res) {
                    is NetOrderUserCancelResponse -> {
                        // The toast and the reload need a non-null body. The earlier selection is
                        // not resubmitted, and the reload clears it.
                        val body = res.body ?: return
                        showToast("已取消")
                        requestOfGetChooseList()
                    }
                }
            }
        }

    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback(this)) {
            return
        }
        // The list request offers a retry; order creation and the pending-order lookup and
        // cancel just hide their progress.
        when (error?.what) {
            WHAT_REQUEST_GET_LIST_INIT ->
                showNetworkError(this, object : OnNetworkClickListener {
                    override fun onNetworkClick() {
                        requestOfGetChooseList()
                    }
                })
            // These three requests show progress when sent, so a failure only has to hide it.
            WHAT_REQUEST_DO_ORDER_CREATE, WHAT_REQUEST_USER_GET_ORDER_STATUS_2, WHAT_REQUEST_USER_DO_ORDER_STATUS_CANCEL -> {
                hideProgress(this)
            }
        }
    }

    /**
     * Builds two parallel columns, one name row and one slot column per field. The order button
     * listener is reattached on each rebuild, and the no-argument updateViewOfValue then clears
     * the selection and the total.
     */
    private fun initViewOfChoose(result: List<ChooseInfo>) {

        view!!
                .findViewById<LinearLayout>(R.id.ll_content_name)
                .removeAllViews()
        view!!
                .findViewById<LinearLayout>(R.id.ll_content_choose)
                .removeAllViews()

        result.forEachIndexed { index, resultItem ->
            view!!
                    .findViewById<LinearLayout>(R.id.ll_content_name)
                    .addView(createListNameView(resultItem))
            // Only the first field's column (index 0) is built with time labels.
            view!!
                    .findViewById<LinearLayout>(R.id.ll_content_choose)
                    .addView(
                            createListContentView(index == 0, resultItem)
                    )
        }

        view!!.findViewById<TextView>(R.id.tv_pre_order).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                requestOfDoStadiumChooseCreate()
            }
        })

        updateViewOfValue()

    }

    private fun createListNameView(item: ChooseInfo): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_stadium_choose_list_name, null)
        view.findViewById<TextView>(R.id.tv_item_value).text = item.field_name
        return view
    }

    /**
     * Adds one cell per slot. In the column that shows times, an extra cell is added after the
     * last slot to show only its end time. Example: slots 08:00–09:00 and 09:00–10:00 give cells
     * 08:00, 09:00 and a closing 10:00 with no price.
     */
    private fun createListContentView(isShowTime: Boolean, item: ChooseInfo): View {

        val view = LayoutInflater.from(mContext).inflate(R.layout.item_stadium_choose_list_content, null)

        val parent = view.findViewById<LinearLayout>(R.id.ll_item_list)

        item.field_resource.forEachIndexed { index, fieldItem ->
            parent.addView(createListContentViewItem(isShowTime, false, item, fieldItem))
            if (isShowTime && index == item.field_resource.size - 1) {
                parent.addView(createListContentViewItem(isShowTime, true, item, fieldItem))
            }
        }

        return view

    }

    /**
     * The closing cell returns early with its value hidden, so it never gets a click listener.
     */
    private fun createListContentViewItem(isShowTime: Boolean, isLast: Boolean, item: ChooseInfo, fieldItem: ChooseInfo.FieldItem): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_stadium_choose_list_content_item, null)
        val tvTime = view.findViewById<TextView>(R.id.tv_item_time)
        val tvValue = view.findViewById<TextView>(R.id.tv_item_value)

        if (isShowTime) {
            tvTime.visibility = View.VISIBLE
            if (isLast) {
                tvTime.text = fieldItem.end_period ?: ""
                tvValue.visibility = View.GONE
                return view
            } else {
                tvTime.text = fieldItem.start_period ?: ""
            }
        }

        // 场地是否可以被预定
        when (fieldItem.resource_status) {
            "free" -> {
                // If formatOfPrice returns null, only the currency sign is shown.
                tvValue.text = "￥${formatOfPrice(fieldItem.price) ?: ""}"
                tvValue.setBackgroundResource(R.drawable.shape_stadium_ticket_choose_boder_keyuding)
                tvValue.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View) {
                        updateViewOfChooseItem(tvValue,item,fieldItem)
                    }
                })
            }
            "ordered" -> {
                tvValue.setBackgroundColor(ExAndroid.resources().getColor(R.color.color_b5b5b5))
            }
        }

        return view

    }

    @SuppressLint("SetTextI18n")
    private fun updateViewOfChooseItem(textView: TextView, item: ChooseInfo, fieldItem: ChooseInfo.FieldItem) {
        // Built before the duplicate check so it can be compared with the selected items.
        // fieldName is not part of that comparison.
        val chooseItem = RequestOfChooseItem()
        chooseItem.beginTime = fieldItem.start_period
        chooseItem.endTime = fieldItem.end_period
        chooseItem.resourceDate = fieldItem.period_date
        chooseItem.fieldId = item.field_id
        chooseItem.fieldName = item.field_name
        chooseItem.stadiumItemId = mId

        var existingPosition = -1

        // If more than one item matched, the last index would win. Adding only happens after no
        // match is found, so at most one item can match.
        mChooseItem.forEachIndexed { index, item ->
            if (item.beginTime == chooseItem.beginTime &&
                    item.endTime == chooseItem.endTime &&
                    item.resourceDate == chooseItem.resourceDate &&
                    item.fieldId == chooseItem.fieldId &&
                    item.stadiumItemId == chooseItem.stadiumItemId) {
                existingPosition = index
            }
        }

        // Deselecting restores the free look and subtracts the price. Example: with 30.0 and 50.0
        // selected, the total is 80.0; tapping the 30.0 cell again brings it to 50.0.
        if (existingPosition > -1) {
            mChooseItem.removeAt(existingPosition)
            textView.text = "￥${formatOfPrice(fieldItem.price) ?: ""}"
            textView.setTextColor(ExAndroid.resources().getColor(R.color.colorPrimary))
            textView.setBackgroundResource(R.drawable.shape_stadium_ticket_choose_boder_keyuding)
            updateViewOfValue(-fieldItem.price)
        } else {
            // The cap is checked only when adding. A fifth tap shows the toast and leaves the cell
            // unselected.
            if (mChooseItem.size == 4) {
                showToast("一个订单最多只能预订四块场地")
                return
            }
            mChooseItem.add(chooseItem)
            textView.text = "已选"
            textView.setTextColor(ExAndroid.resources().getColor(R.color.color_FFFFFF))
            textView.setBackgroundResource(R.drawable.shape_stadium_ticket_choose_boder_kexuanding)
            updateViewOfValue(fieldItem.price)
        }
    }

    /**
     * Reset used after each grid rebuild, because the old cells and their selected state are gone.
     */
    private fun updateViewOfValue() {
        mTotalValue = 0.0
        mChooseItem.clear()
        updateViewOfValue(0.0)
    }

    @SuppressLint("SetTextI18n")
    private fun updateViewOfValue(value: Double) {

        view!!.findViewById<LinearLayout>(R.id.ll_chs_001).visibility = View.INVISIBLE
        view!!.findViewById<LinearLayout>(R.id.ll_chs_002).visibility = View.INVISIBLE
        view!!.findViewById<LinearLayout>(R.id.ll_chs_003).visibility = View.INVISIBLE
        view!!.findViewById<LinearLayout>(R.id.ll_chs_004).visibility = View.INVISIBLE

        if (!ExIs.isEmpty(mChooseItem)) {
            view!!.findViewById<LinearLayout>(R.id.ll_chs_item_list).visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.v_chs_item_list).visibility = View.VISIBLE
        } else {
            view!!.findViewById<LinearLayout>(R.id.ll_chs_item_list).visibility = View.GONE
            view!!.findViewById<View>(R.id.v_chs_item_list).visibility = View.GONE
        }

        // Indexes above 3 have no row; the four-item cap keeps the list within the rows.
        mChooseItem.forEachIndexed { index, item ->
            when (index) {
                0 -> {
                    view!!.findViewById<LinearLayout>(R.id.ll_chs_001).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.ll_chs_time_001).text = "${item.beginTime}~${item.endTime}"
                    view!!.findViewById<TextView>(R.id.ll_chs_name_001).text = item.fieldName ?: ""
                }
                1 -> {
                    view!!.findViewById<LinearLayout>(R.id.ll_chs_002).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.ll_chs_time_002).text = "${item.beginTime}~${item.endTime}"
                    view!!.findViewById<TextView>(R.id.ll_chs_name_002).text = item.fieldName ?: ""
                }
                2 -> {
                    view!!.findViewById<LinearLayout>(R.id.ll_chs_003).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.ll_chs_time_003).text = "${item.beginTime}~${item.endTime}"
                    view!!.findViewById<TextView>(R.id.ll_chs_name_003).text = item.fieldName ?: ""
                }
                3 -> {
                    view!!.findViewById<LinearLayout>(R.id.ll_chs_004).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.ll_chs_time_004).text = "${item.beginTime}~${item.endTime}"
                    view!!.findViewById<TextView>(R.id.ll_chs_name_004).text = item.fieldName ?: ""
                }
            }
        }

        mTotalValue += value
        // The total is reformatted from the full running sum each time, not from the delta.
        view!!.findViewById<TextView>(R.id.tv_total_value).text = "￥${formatOfPrice(mTotalValue)}"
    }

    /**
     * 请求运动场地_场地租赁列表
     */
    private fun requestOfGetChooseList() {
        // No progress is shown for this request, and it is the only one whose failure offers a
        // retry.
        GXStadiumNet.requestOfGetChooseList(WHAT_REQUEST_GET_LIST_INIT, mId, mDate, this)
    }

    private fun requestOfDoStadiumChooseCreate() {

        // With nothing selected, tapping the order button does nothing.
        if (ExIs.isEmpty(mChooseItem)) return

        showProgress(this)

        GXOrderNet.requestOfDoStadiumChooseCreate(WHAT_REQUEST_DO_ORDER_CREATE, mChooseItem, this)
    }

    private fun requestOfGetUserStatus2() {
        showProgress(this)
        // The response's first order is the one that gets cancelled.
        GXOrderNet.requestOfGetUserStatus2(WHAT_REQUEST_USER_GET_ORDER_STATUS_2, this)
    }

    /**
     * orderDetailsId holds the flat mix of detail ids and field ids built in onSuccess.
     */
    private fun requestOfDoUserStatusCancel(orderId: String, userId: String, orderDetailsId: List<String>) {
        showProgress(this)
        GXOrderNet.requestOfDoUserStatusCancel(WHAT_REQUEST_USER_DO_ORDER_STATUS_CANCEL, orderId, userId, orderDetailsId, this)
    }

}
