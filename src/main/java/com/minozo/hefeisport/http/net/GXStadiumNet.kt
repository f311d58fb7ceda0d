/*
 * Builds and sends the stadium-related HTTP requests: category icons, stadium and swim-venue
 * lists, item and ticket details, coupons, favorites, bookable time slots and comments. Each
 * public requestOf method creates a GXGeneralProtocolPacket for an action path and fills it in one
 * of two ways: query parameters for a GET, or a body string for a POST, each from a private
 * helper. It then attaches a new response object of the expected type and returns the ExRequest
 * from requestGet or requestPost, handing the caller's what value and callback through to the
 * packet. Query maps start from generateQueryParams, while POST bodies start from
 * GXOrderNet.generateContentParams and are serialised by generateBodyContent. Several requests
 * read longitude and latitude from GXApplication.instance at build time, so the location should be
 * stored there before these calls.
 */
package com.minozo.hefeisport.http.net

import com.torsano.lib.core.utils.ExIs
import com.torsano.lib.core.utils.ExLog
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExRequest
import com.minozo.hefeisport.bean.response.NetFullCutCouponResponse
import com.minozo.hefeisport.bean.response.NetHomeIconListResponse
import com.minozo.hefeisport.bean.response.NetHomeStadiumListResponse
import com.minozo.hefeisport.bean.response.NetStadiumChooseListResponse
import com.minozo.hefeisport.bean.response.NetStadiumCollectResponse
import com.minozo.hefeisport.bean.response.NetStadiumInfoDetailResponse
import com.minozo.hefeisport.bean.response.NetStadiumItemCommentResponse
import com.minozo.hefeisport.bean.response.NetStadiumItemResponse
import com.minozo.hefeisport.bean.response.NetStadiumTicketResponse
import com.minozo.hefeisport.core.GXApplication
import com.minozo.hefeisport.core.GXConstants
import com.minozo.hefeisport.core.base.GXBaseNet
import com.minozo.hefeisport.ext.replaceParams
import com.minozo.hefeisport.http.packet.GXGeneralProtocolPacket

/**
 * Declares no fields of its own, so every call builds its packet, parameters and response object
 * fresh and calls share no request state.
 */
object GXStadiumNet : GXBaseNet() {

    /**
     * 获取分类列表
     */
    fun requestOfGetCategoryList(what: Int, callback: ExHttp.RequestCallback): ExRequest? {
        // The action constant is used as the path unchanged, because this endpoint takes no id
        // placeholders.
        val packet = GXGeneralProtocolPacket(
            GXConstants.Action.ACTION_HOME_GET_ICON_LIST, callback)
        // 设置参数
        packet.queryParams = this.getQueryParamOfCategoryList()
        // A new response instance per call keeps the results of separate requests in separate
        // objects.
        packet.response = NetHomeIconListResponse()
        // 执行请求
        return packet.requestGet(what, null)
    }

    /**
     * 获取分类列表请求参数
     */
    private fun getQueryParamOfCategoryList(): Map<String, String> {
        val map = this.generateQueryParams()
        // Fixed to the first page of 100 entries, so any categories beyond the hundredth are not
        // fetched by this call.
        map["pageNo"] = "1"
        map["pageSize"] = "100"
        map["bookingShow"] = "1"    //  可预定
        return map
    }


    /**
     * 获取场馆列表
     * 默认：sportTypeCode  运动类型为全部
     */
    fun requestOfGetStadiumList(what: Int, pageNo: Int, sportTypeCode: String?, district: String?, priceSort: String?, tagLabelArray: List<String>?, keyword: String?
    , callback: ExHttp.RequestCallback): ExRequest? {
        // The filter parameters are nullable, and any that are null or empty are left out of the
        // query rather than sent blank.
        val packet = GXGeneralProtocolPacket(
            GXConstants.Action.ACTION_HOME_GET_STADIUM_LIST, callback)
        // 设置参数
        packet.queryParams = getQueryParamOfGetStadiumList(pageNo,sportTypeCode,district,priceSort,tagLabelArray,keyword)
        packet.response = NetHomeStadiumListResponse()
        // 执行请求
        return packet.requestGet(what, null)
    }

    /**
     * 获取游泳馆列表
     */
    fun requestOfGetSwimStadiumList(what: Int, pageNo: Int, callback: ExHttp.RequestCallback): ExRequest? {
        // Logs the requested page at error level on every call.
        ExLog.e("pageNo--------->"+pageNo)
        val packet = GXGeneralProtocolPacket(
            GXConstants.Action.ACTION_HOME_GET_SWIM_TRAIN_STADIUM_LIST, callback)
        // 设置参数
        packet.queryParams = getQueryParamOfGetSwimStadiumList(pageNo)
        packet.response = NetHomeStadiumListResponse()
        // 执行请求
        return packet.requestGet(what, null)
    }

    /**
     * 获取场馆列表
     */
    private fun getQueryParamOfGetStadiumList(
        pageNo: Int,
        sportTypeCode: String?,
        district: String?,
        priceSort: String?,
        tagLabelArray: List<String>?,
        keyword:String?
    ): Map<String, String> {
        val map = this.generateQueryParams()
        // The caller's page number is sent unchanged, with a page size of 10.
        map["pageNo"] = pageNo.toString()
        map["pageSize"] = "10"
        map["channel"] = GXConstants.Global.APP_DEVICE_TYPE
        map["opennessSchool"] = "0"  //是否校内馆：0否 1是
        // The city code is fixed, and the same value is sent by the swim list query.
        map["city"]="340100"
        // Concatenating with an empty string turns the stored coordinate into text, so whatever
        // value the application instance holds at this moment is sent.
        map["longitude"]=""+GXApplication.instance.longitude
        map["latitude"]=""+GXApplication.instance.latitude
        // Each optional filter is added only when ExIs.isEmpty rejects it as empty; the elvis
        // fallback only satisfies the non-null map type and is not reached after that check.
        if (!ExIs.isEmpty(sportTypeCode))
            map["sportTypeCode"] = sportTypeCode?:""
        if (!ExIs.isEmpty(district))
            map["district"] = district?:""
        if (!ExIs.isEmpty(keyword))
            map["keyword"] = keyword?:""
        if (!ExIs.isEmpty(priceSort))
            map["priceSort"] = priceSort?:""
        if (!ExIs.isEmpty(tagLabelArray)){
            // Joins the labels with commas, for example ["a","b"] appends to "a,b," and the
            // substring then drops the trailing comma to give "a,b".
            val buffer=StringBuffer()
            tagLabelArray?.forEach {
                buffer.append(it + ",")
            }
            map["tagLabelArray"] = buffer.substring(0, buffer.length - 1)
        }
        return map
    }

    /**
     * 获取游泳馆列表
     */
    private fun getQueryParamOfGetSwimStadiumList(pageNo: Int): Map<String, String> {
        val map = this.generateQueryParams()
        // Concatenating with an empty string gives the same text as pageNo.toString().
        map["pageNo"] = ""+pageNo
        map["pageSize"] = "10"
        map["channel"] = GXConstants.Global.APP_DEVICE_TYPE
        // The swim list sends a fixed activityId and takes no sport, district, price or keyword
        // filters, so only the page number varies between calls.
        map["activityId"] = "61fa9a34b91211ea92ae9c7da3187808"
        map["city"]="340100"
        // Logs both coordinates before they are added to the query.
        ExLog.e("Longitude-->"+GXApplication.instance.longitude)
        ExLog.e("Latitude-->"+GXApplication.instance.latitude)
        map["longitude"]="" + GXApplication.instance.longitude
        map["latitude"]=""+GXApplication.instance.latitude
        return map
    }

    /**
     * 获取场馆详情
     */
    fun requestOfGetItemDetail(what: Int, id: String, callback: ExHttp.RequestCallback): ExRequest? {
        // The id is placed into the path by replaceParams, and no query parameters are set for
        // this request.
        val packet = GXGeneralProtocolPacket(
            this.getUrlOfGetItemDetail(GXConstants.Action.ACTION_HOME_GET_STADIUM_ITEM_DETAIL, id), callback)
        packet.response = NetStadiumItemResponse()
        // 执行请求
        return packet.requestGet(what, null)
    }

    /**
     * 获取场馆详情路径
     */
    private fun getUrlOfGetItemDetail(action: String, id: String): String {
        return action.replaceParams("id", id)
    }

    /**
     * 获取场馆商品详情
     */
    fun requestOfGetTicket(what: Int, stadiumId: String, id: String, callback: ExHttp.RequestCallback): ExRequest? {
        // Both the stadium id and the item id go into the path, so this GET also sends no query
        // parameters.
        val packet = GXGeneralProtocolPacket(
            this.getUrlOfGetTicket(GXConstants.Action.ACTION_HOME_GET_STADIUM_TICKET,stadiumId, id), callback)
        packet.response = NetStadiumTicketResponse()
        // 执行请求
        return packet.requestGet(what, null)
    }

    /**
     * 获取商品优惠券信息
     */
    fun requestOfGetCoupon(what: Int, stadiumId: String, callback: ExHttp.RequestCallback): ExRequest? {
        // Fetches coupons by stadium in the path with a GET, while requestOfGetCouponContent
        // fetches them by product id in a POST body; both parse into NetFullCutCouponResponse.
        val packet = GXGeneralProtocolPacket(
            this.getUrlOfGetCoupon(GXConstants.Action.ACTION_HOME_GET_STADIUM_COUPON,stadiumId), callback)
        packet.response = NetFullCutCouponResponse()
        // 执行请求
        return packet.requestGet(what, null)
    }

    /**
     * 根据商品ID 获取优惠券信息
     */
    fun requestOfGetCouponContent(what: Int, productId: String, callback: ExHttp.RequestCallback): ExRequest? {
        val packet = GXGeneralProtocolPacket(
            GXConstants.Action.ACTION_HOME_GET_STADIUM_COUPON_CONTENT, callback)
        packet.bodyContent = getBodyContentOfGetCouponContent(productId)
        packet.response = NetFullCutCouponResponse()
        // 执行请求
        return packet.requestPost(what, null)
    }

    /**
     * 获取场馆商品详情对应路径
     */
    private fun getUrlOfGetTicket(action: String, stadiumId: String, id: String): String {
        // Replaces the stadiumId placeholder first and then the id placeholder in the same
        // template.
        return action.replaceParams("stadiumId",stadiumId).replaceParams("id", id)
    }

    /**
     * 获取优惠券信息路径
     */
    private fun getUrlOfGetCoupon(action: String, stadiumId: String): String {
        return action.replaceParams("stadiumId",stadiumId)
    }
    /**
     * 获取优惠券信息请求体
     */
    private fun getBodyContentOfGetCouponContent(productId: String): String {
        // The body map starts from GXOrderNet.generateContentParams rather than a helper of this
        // object, the same as the favorite body.
        val map=GXOrderNet.generateContentParams()
        map["productId"]=productId
        return generateBodyContent(map)
    }

    /**
     * 添加场馆收藏
     */
    fun requestOfDoCollectAdd(what: Int, objectId: String, collectImage: String, callback: ExHttp.RequestCallback): ExRequest? {
        // Adding and cancelling a favorite send the identical body built by
        // getBodyContentOfDoCollect and differ only in the action path.
        val packet = GXGeneralProtocolPacket(
            GXConstants.Action.ACTION_HOME_GET_STADIUM_COLLECT_ADD, callback)
        packet.bodyContent = this.getBodyContentOfDoCollect(objectId,collectImage)
        packet.response = NetStadiumCollectResponse()
       // 执行请求
        return packet.requestPost(what, null)
    }
    /**
     * 取消场馆收藏
     */
    fun requestOfDoCollectCancel(what: Int, objectId: String, collectImage: String, callback: ExHttp.RequestCallback): ExRequest? {
        val packet = GXGeneralProtocolPacket(
            GXConstants.Action.ACTION_HOME_GET_STADIUM_COLLECT_CANCEL, callback)
        packet.bodyContent = this.getBodyContentOfDoCollect(objectId,collectImage)
        packet.response = NetStadiumCollectResponse()
       // 执行请求
        return packet.requestPost(what, null)
    }

    /**
     * 获取收藏Body
     */
    private fun getBodyContentOfDoCollect(objectId: String,collectImage: String): String {
        val map = GXOrderNet.generateContentParams()
        map["objectId"] = objectId
        // collectType is put as the number 1 rather than a string, so this map holds mixed value
        // types before generateBodyContent serialises it.
        map["collectType"] = 1
        map["collectImage"] = collectImage
        return this.generateBodyContent(map)
    }

    /**
     * 获取场馆信息详情
     */
    fun requestOfGetInfoDetail(what: Int, id: String, callback: ExHttp.RequestCallback): ExRequest? {
        // Combines an id in the path with location query parameters, unlike
        // requestOfGetItemDetail, which sends only the path.
        val packet = GXGeneralProtocolPacket(
            this.getUrlOfGetInfoDetail(GXConstants.Action.ACTION_HOME_GET_STADIUM_INFO_DETAIL, id), callback)
        packet.queryParams = this.getQueryParamOfGetInfoDetail()
        packet.response = NetStadiumInfoDetailResponse()
        // 执行请求
        return packet.requestGet(what, null)
    }

    /**
     * 获取场馆信息详情路径
     */
    private fun getUrlOfGetInfoDetail(action: String, id: String): String {
        return action.replaceParams("id", id)
    }

    /**
     * 获取场馆信息详情请求参数
     */
    private fun getQueryParamOfGetInfoDetail(): Map<String, String> {
        // Adds only the current coordinates to the base query parameters.
        val map = this.generateQueryParams()
        map["longitude"] = "" + GXApplication.instance.longitude
        map["latitude"] = "" + GXApplication.instance.latitude
        return map
    }

    /**
     * 获取场馆可选时间段列表接口
     */
    fun requestOfGetChooseList(what: Int, id: String,date:String, callback: ExHttp.RequestCallback): ExRequest? {
        // The stadium id goes into the path and the date goes into the query; the date string is
        // passed on without any format check here.
        val packet = GXGeneralProtocolPacket(
            this.getUrlOfGetChooseList(GXConstants.Action.ACTION_HOME_GET_STADIUM_CHOOSE_LIST, id), callback)
        packet.queryParams = this.getQueryParamOfGetChooseList(date)
        packet.response = NetStadiumChooseListResponse()
        // 执行请求
        return packet.requestGet(what, null)
    }

    /**
     * 获取场馆可选时间段列表路径
     */
    private fun getUrlOfGetChooseList(action: String, id: String): String {
        return action.replaceParams("id", id)
    }

    /**
     * 获取场馆可选时间段列表请求参数
     */
    private fun getQueryParamOfGetChooseList(date: String): Map<String, String> {
        val map = this.generateQueryParams()
        map["date"] = date
        return map
    }

    /**
     * 获取场馆评论列表
     */
    fun requestOfGetItemCommentList(what: Int, objectId: String, callback: ExHttp.RequestCallback): ExRequest? {
        // Unlike the detail requests, the object id travels as a query parameter, and the action
        // needs no path substitution.
        val packet = GXGeneralProtocolPacket(
            GXConstants.Action.ACTION_PLACE_GET_DETAIL_COMMENT, callback)
        packet.queryParams = this.getQueryParamOfGetItemCommentList(objectId)
        packet.response = NetStadiumItemCommentResponse()
        // 执行请求
        return packet.requestGet(what, null)
    }

    /**
     * 获取场馆评论列表请求参数
     */
    private fun getQueryParamOfGetItemCommentList(objectId: String): Map<String, String> {
        val map = this.generateQueryParams()
        // Only the first page of 10 comments is requested, and this method offers no parameter to
        // ask for later pages.
        map["pageNo"] = "1"
        map["pageSize"] = "10"
        map["objectId"] = objectId
        map["commentType"] = "1"    // 评论类型：1 场馆
        return map
    }

}
