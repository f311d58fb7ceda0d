/*
 * Builds and sends the order-related HTTP requests: status lists, cancellation, voucher and coupon
 * lookups, payments, payment reporting, detail reads and order creation. Each public request
 * method wraps an action path and the caller's callback in a GXGeneralProtocolPacket. It then
 * attaches either query parameters or a body built by a private helper from the maps GXBaseNet
 * generates, sets the response object, and sends a GET, PUT or POST with the caller's what code,
 * returning the packet's ExRequest. Paths with placeholders go through the public getUrlOf
 * helpers, which call replaceParams before the packet is built. The object holds no fields of its
 * own.
 */
package com.minozo.hefeisport.http.net

import com.torsano.lib.core.utils.ExIs
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExRequest
import com.minozo.hefeisport.bean.request.RequestOfChooseItem
import com.minozo.hefeisport.bean.response.NetOrderCouponListResponse
import com.minozo.hefeisport.bean.response.NetOrderDetailResponse
import com.minozo.hefeisport.bean.response.NetOrderDoPayResponse
import com.minozo.hefeisport.bean.response.NetOrderGetUserListResponse
import com.minozo.hefeisport.bean.response.NetOrderTicketDetailResponse
import com.minozo.hefeisport.bean.response.NetOrderUserCancelResponse
import com.minozo.hefeisport.bean.response.NetOrderVoucherListResponse
import com.minozo.hefeisport.core.GXConstants
import com.minozo.hefeisport.core.base.GXBaseNet
import com.minozo.hefeisport.ext.replaceParams
import com.minozo.hefeisport.http.packet.GXGeneralProtocolPacket

object GXOrderNet : GXBaseNet() {


    /**
     * 网络请求-用户已退场
     *
     * @param what
     * @param callback
     */

    fun requestOfGetUserStatus2(what: Int, callback: ExHttp.RequestCallback): ExRequest? {
        // The action constant is used unchanged as the path, because this request has no
        // placeholder to fill.
        val packet = GXGeneralProtocolPacket(
                GXConstants.Action.ACTION_ORDER_GET_USER_STATUS_2,
                callback)
        // Only orderStatus is added to the base query map, so the status filter is always 2 and
        // the caller cannot choose it.
        packet.setQueryParams(getQueryParamOfGetUserStatus2())
        //【3】：创建RESPONSE对象
        packet.setResponse(NetOrderGetUserListResponse())
        //【4】：开始请求
        return packet.requestGet(what, null)
    }

    private fun getQueryParamOfGetUserStatus2(): Map<String, String> {
        val map = generateQueryParams()
        // The query map holds strings, so the number is joined onto an empty string to give "2".
        map["orderStatus"] = "" + 2
        return map
    }


    /**
     * 网络请求-用户取消订单
     *
     * @param what
     * @param callback
     */

    fun requestOfDoUserStatusCancel(what: Int, orderId: String, userId: String,
                                    orderDetailsId:List<String>, callback: ExHttp.RequestCallback): ExRequest? {
        // orderId and userId are filled into the path before the packet exists, while the chosen
        // detail ids travel in the body of the PUT.
        val packet = GXGeneralProtocolPacket(
                getUrlOfDoUserStatusCancel(GXConstants.Action.ACTION_ORDER_GET_USER_STATUS_CANCEL, orderId, userId),
                callback)
        //【2】：设置请求内容
        packet.setBodyContent(getBodyContentOfDoUserStatusCancel(orderDetailsId))

        //【3】：创建RESPONSE对象
        packet.setResponse(NetOrderUserCancelResponse())
        //【4】：开始请求
        return packet.requestPut(what, null)
    }

    fun getUrlOfDoUserStatusCancel(action: String, orderId: String, userId: String): String {
        var action = action
        // Each replaceParams call works on the result of the one before, so the returned path has
        // both orderId and userId filled in.
        action = replaceParams(action, "orderId", orderId)
        action = replaceParams(action, "userId", userId)
        return action
    }

    private fun getBodyContentOfDoUserStatusCancel(orderDetailsId:List<String>): String {
        val map = generateContentParams()
        // The list is stored as a list rather than a joined string; the content map takes
        // non-string values, and generateBodyContent turns the whole map into the body text.
        map["orderDetailsId"] = orderDetailsId
        return generateBodyContent(map)
    }


    /**
     * 获取代金券列表
     *
     * @param what
     * @param orderId
     * @param callback
     *
     */
    fun requestOfGetVoucherList(what: Int, orderId: String, callback: ExHttp.RequestCallback
    ): ExRequest? {
        // The order id is sent as a query parameter here, not substituted into the path.
        val packet = GXGeneralProtocolPacket(
                GXConstants.Action.ACTION_ORDER_STADIUM_TICKET_GET_VOUCHERS, callback)
        //【2】：设置请求内容
        packet.setQueryParams(getQueryParamOfGetVoucherList(orderId))
        //【3】：创建RESPONSE对象
        packet.setResponse(NetOrderVoucherListResponse())
        //【4】：开始请求
        return packet.requestGet(what, null)
    }

    private fun getQueryParamOfGetVoucherList(orderId: String): Map<String, String> {
        val map = generateQueryParams()
        map["orderId"] = orderId
        return map
    }

    /**
     * 获取优惠券列表
     *
     * @param what
     * @param phone
     * @param callback
     *
     */
    fun requestOfGetCouponList(what: Int, phone: String, callback: ExHttp.RequestCallback
    ): ExRequest? {
        // Coupons are looked up by the phone number alone; no order id is sent.
        val packet = GXGeneralProtocolPacket(
                GXConstants.Action.ACTION_ORDER_STADIUM_TICKET_GET_COUPON, callback)
        //【2】：设置请求内容
        packet.setQueryParams(getQueryParamOfGetCouponList(phone))
        //【3】：创建RESPONSE对象
        packet.setResponse(NetOrderCouponListResponse())
        //【4】：开始请求
        return packet.requestGet(what, null)
    }

    private fun getQueryParamOfGetCouponList(phone: String): Map<String, String> {
        val map = generateQueryParams()
        map["phone"] = phone
        return map
    }


    /**
     * 支付接口-支付宝
     *
     * @param what
     * @param orderId
     * @param voucherId
     * @param couponType
     * @param callback
     *
     */
    fun requestOfDoPayOfAlipay(what: Int, orderId: String, voucherId: String?, couponType: Int, callback: ExHttp.RequestCallback
    ): ExRequest? {
        // The order id fills the id placeholder of the path, the query map carries the payment
        // fields, and the request goes out as a PUT.
        val packet = GXGeneralProtocolPacket(
                getUrlOfDoPayOfAlipay(GXConstants.Action.ACTION_ORDER_STADIUM_TICKET_DO_PAY_ALIPAY, orderId),
                callback)
        //【2】：设置请求内容
        packet.setQueryParams(getQueryParamOfDoPayOfAlipay(orderId, voucherId, couponType))
        //【3】：创建RESPONSE对象
        packet.setResponse(NetOrderDoPayResponse())
        //【4】：开始请求
        return packet.requestPut(what, null)
    }

    /**
     * 获取零元接口
     *
     * @param what
     * @param orderId
     * @param voucherId
     * @param couponType
     * @param callback
     *
     */
    fun requestOfDoPayOfZero(what: Int, orderId: String, voucherId: String?, couponType: Int, callback: ExHttp.RequestCallback
    ): ExRequest? {
        // The zero-amount action goes through getUrlOfDoPayOfAlipay as well, since that helper
        // only replaces id in whatever action it is given.
        val packet = GXGeneralProtocolPacket(
                getUrlOfDoPayOfAlipay(GXConstants.Action.ACTION_ORDER_STADIUM_TICKET_DO_PAY_ZERO, orderId),
                callback)
        //【2】：设置请求内容
        packet.setQueryParams(getQueryParamOfDoPayOfZero(orderId, voucherId, couponType))
        //【3】：创建RESPONSE对象
        packet.setResponse(NetOrderDoPayResponse())
        //【4】：开始请求
        return packet.requestPut(what, null)
    }

    /**
     * 获取零元接口
     *
     * @param what
     * @param orderId
     * @param callback
     *
     */
    fun requestOfDoPayOfZeroCallBack(what: Int, orderId: String, callback: ExHttp.RequestCallback
    ): ExRequest? {
        // No path substitution happens here; the order id goes into the POST body as out_trade_no.
        val packet = GXGeneralProtocolPacket(
                GXConstants.Action.ACTION_ORDER_STADIUM_TICKET_DO_PAY_ZERO_CALLBACK,
                callback)
        //【2】：设置请求内容
        packet.setBodyContent(getBodyContentOfDoPayOfZeroCallBack(orderId))
        //【3】：创建RESPONSE对象
        packet.setResponse(NetOrderDoPayResponse())
        //【4】：开始请求
        return packet.requestPost(what, null)
    }


    /**
     * Shared by the Alipay and zero-amount requests; it replaces the id placeholder in the given
     * action with the given id.
     */
    fun getUrlOfDoPayOfAlipay(action: String, id: String): String {
        return replaceParams(action, "id", id)
    }

    private fun getQueryParamOfDoPayOfAlipay(orderId: String, voucherId: String?, couponType: Int): Map<String, String> {
        // couponType 为 2 时传优惠券ID（tenantVoucherId），否则传代金券ID（voucherId）
        val map = generateQueryParams()
        // tradeType is the only field that differs among the three pay builders: 4 here, 19 for
        // zero amount and 3 for WeChat. The rest of the map is built the same way in all three.
        map["tradeType"] = "" + 4
        map["source"] = "HF-YDC-SPORTS"
        // Exactly one of tenantVoucherId or voucherId is added: couponType 2 selects
        // tenantVoucherId and any other value selects voucherId. A null or empty voucherId still
        // adds the key, with an empty string. For example, couponType 2 with "V9" gives
        // tenantVoucherId=V9, while couponType 1 with null gives voucherId="".
        if(couponType == 2) {
            if (ExIs.isEmpty(voucherId)) {
                map["tenantVoucherId"] = ""
            }else{
                map["tenantVoucherId"] = (voucherId ?: "")
            }
        }else {
            if (ExIs.isEmpty(voucherId)) {
                map["voucherId"] = ""
            }else{
                map["voucherId"] = (voucherId ?: "")
            }
        }
        return map
    }

    private fun getQueryParamOfDoPayOfZero(orderId: String, voucherId: String?, couponType: Int): Map<String, String> {
        // couponType 为 2 时传优惠券ID（tenantVoucherId），否则传代金券ID（voucherId）
        val map = generateQueryParams()
        // Same layout as the Alipay query, with tradeType 19 for the zero-amount payment.
        map["tradeType"] = "" + 19
        map["source"] = "HF-YDC-SPORTS"
        if(couponType == 2) {
            if (ExIs.isEmpty(voucherId)) {
                map["tenantVoucherId"] = ""
            }else{
                map["tenantVoucherId"] = (voucherId ?: "")
            }
        }else {
            if (ExIs.isEmpty(voucherId)) {
                map["voucherId"] = ""
            }else{
                map["voucherId"] = (voucherId ?: "")
            }
        }
        return map
    }


    private fun getBodyContentOfDoPayOfZeroCallBack(orderNo: String): String {
        //外部交易号    out_trade_no    商品的订单编号
        //交易总金额    total_fee       交易总金额
        //支付渠道      channel         支付渠道
        val map = generateQueryParams()
        // The amount is fixed at "0", which matches the zero-amount payment this body reports;
        // channel comes from APP_DEVICE_TYPE.
        map["out_trade_no"] = orderNo
        map["total_fee"] = "0"
        map["channel"] = GXConstants.Global.APP_DEVICE_TYPE

        return generateBodyContent(map)
    }

    /**
     * 支付接口-微信
     *
     * @param what
     * @param orderId
     * @param voucherId
     * @param couponType
     * @param callback
     *
     */
    fun requestOfDoPayOfWeChat(what: Int, orderId: String, voucherId: String?, couponType: Int, callback: ExHttp.RequestCallback
    ): ExRequest? {
        // The path and query are built as for Alipay; only the action constant and tradeType
        // differ.
        val packet = GXGeneralProtocolPacket(
                getUrlOfDoPayOfWeChat(GXConstants.Action.ACTION_ORDER_STADIUM_TICKET_DO_PAY_WECHAT, orderId),
                callback)
        //【2】：设置请求内容
        packet.setQueryParams(getQueryParamOfDoPayOfWeChat(orderId, voucherId, couponType))
        //【3】：创建RESPONSE对象
        packet.setResponse(NetOrderDoPayResponse())
        //【4】：开始请求
        return packet.requestPut(what, null)
    }

    fun getUrlOfDoPayOfWeChat(action: String, id: String): String {
        return replaceParams(action, "id", id)
    }

    private fun getQueryParamOfDoPayOfWeChat(orderId: String, voucherId: String?, couponType: Int): Map<String, String> {
        // couponType 为 2 时传优惠券ID（tenantVoucherId），否则传代金券ID（voucherId）
        val map = generateQueryParams()
        // tradeType 3 marks the WeChat variant; the voucher branch below follows the same
        // couponType rule as the other pay builders.
        map["tradeType"] = "" + 3
        map["source"] = "HF-YDC-SPORTS"
        if(couponType == 2) {
            if (ExIs.isEmpty(voucherId)) {
                map["tenantVoucherId"] = ""
            }else{
                map["tenantVoucherId"] = (voucherId ?: "")
            }
        }else {
            if (ExIs.isEmpty(voucherId)) {
                map["voucherId"] = ""
            }else{
                map["voucherId"] = (voucherId ?: "")
            }
        }
        return map
    }
    /**
     *
     * 网络请求-门票详情
     *
     * @param what
     * @param id
     * @param callback
     */

    fun requestOfGetTicketDetail(what: Int, id: String, callback: ExHttp.RequestCallback
    ): ExRequest? {
        // The ticket id fills the id placeholder. No query or body is set, so the GET carries only
        // the path.
        val packet = GXGeneralProtocolPacket(
                getUrlOfGetTicketDetail(GXConstants.Action.ACTION_ORDER_STADIUM_TICKET_GET_DETAIL, id), callback)
        //【3】：创建RESPONSE对象
        packet.setResponse(NetOrderTicketDetailResponse())
        //【4】：开始请求
        return packet.requestGet(what, null)
    }

    /**
     *
     * 网络请求-订单详情
     *
     * @param what
     * @param id
     * @param callback
     */

    fun requestOfGetDetail(what: Int, id: String, callback: ExHttp.RequestCallback
    ): ExRequest? {
        // Reuses getUrlOfGetTicketDetail with the order-detail action; only the action and the
        // response class differ from the ticket-detail request.
        val packet = GXGeneralProtocolPacket(
                getUrlOfGetTicketDetail(GXConstants.Action.ACTION_ORDER_GET_DETAIL, id), callback)
        //【3】：创建RESPONSE对象
        packet.setResponse(NetOrderDetailResponse())
        //【4】：开始请求
        return packet.requestGet(what, null)
    }

    /**
     * Fills the id placeholder of any action it is given, which is why the order-detail request
     * uses it as well.
     */
    fun getUrlOfGetTicketDetail(action: String, id: String): String {
        return replaceParams(action, "id", id)
    }

    /**
     * 购买门票-下单
     *
     * @param what
     * @param id
     * @param num
     * @param callback
     */

     fun requestOfDoTicketCreate(what: Int, id: String, num: Int, callback: ExHttp.RequestCallback): ExRequest?{

        // Both creation requests post to the same action, and the body's orderType tells them
        // apart: 2 here, 1 for the seat-choice order.
        val packet = GXGeneralProtocolPacket(GXConstants.Action.ACTION_ORDER_STADIUM_TICKET_CREATE, callback)

        //【2】：设置请求内容
        packet.setBodyContent(getBodyContentOfDoTicketCreate(id, num))

        //【3】：创建RESPONSE对象
        packet.setResponse(NetOrderTicketDetailResponse())

        //【4】：开始请求
        return packet.requestPost(what, null)
    }


    private fun getBodyContentOfDoTicketCreate(id: String, num: Int): String {

        // The body nests one item map inside a one-element list under orderTicket. For id "T1" and
        // num 3, it holds channel 24, orderType 2 and orderTicket [{stadiumTicketId T1, ticketNum
        // 3}].
        val map = generateContentParams()
        map["channel"] = 24
        map["orderType"] = 2
        val items = generateContentParams()
        items["stadiumTicketId"] = id
        items["ticketNum"] = num
        val itemsArray = arrayListOf(items)
        map["orderTicket"] = itemsArray
        return generateBodyContent(map)
    }

    /**
     * 网络请求-生成订单
     *
     * @param what
     * @param orderDetailField
     * @param callback
     */

    fun requestOfDoStadiumChooseCreate(what: Int, orderDetailField: ArrayList<RequestOfChooseItem>, callback: ExHttp.RequestCallback
    ): ExRequest? {

        // Shares the action and NetOrderTicketDetailResponse with requestOfDoTicketCreate, but
        // posts the caller's item list instead of a single ticket.
        val packet = GXGeneralProtocolPacket(GXConstants.Action.ACTION_ORDER_STADIUM_TICKET_CREATE, callback)

        //【2】：设置请求内容
        packet.setBodyContent(getBodyContentOfDoStadiumChooseCreate(orderDetailField))

        //【3】：创建RESPONSE对象
        packet.setResponse(NetOrderTicketDetailResponse())

        //【4】：开始请求
        return packet.requestPost(what, null)
    }


    private fun getBodyContentOfDoStadiumChooseCreate(orderDetailField: ArrayList<RequestOfChooseItem>): String {

        val map = generateContentParams()
        map["channel"] = 24
        map["orderType"] = 1
        // The caller's list is put in as given; an empty list is not rejected here and is sent as
        // is.
        map["orderDetailField"] = orderDetailField
        return generateBodyContent(map)
    }
}
