/*
 * Builds the GET requests for the venue list, a single venue's detail and a venue's comment pages.
 * Each request wraps the caller's callback in a GXGeneralProtocolPacket with a query map from a
 * private helper and a response object, then sends it with the caller's what code. The list query
 * also reads the current longitude and latitude from GXApplication.instance while it is being
 * built.
 */
package com.minozo.hefeisport.http.net

import com.torsano.lib.core.utils.ExIs
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExRequest
import com.minozo.hefeisport.bean.response.NetPlaceDetailCommentResponse
import com.minozo.hefeisport.bean.response.NetPlaceDetailResponse
import com.minozo.hefeisport.bean.response.NetPlaceListResponse
import com.minozo.hefeisport.core.GXApplication
import com.minozo.hefeisport.core.GXConstants
import com.minozo.hefeisport.core.base.GXBaseNet
import com.minozo.hefeisport.http.packet.GXGeneralProtocolPacket

object GXPlaceNet : GXBaseNet() {


    /**
     * 场地-列表
     *
     * @param what
     * @param pageNo
     *
     */
    fun requestOfGetList(what: Int, pageNo: Int, keyword: String?, callback: ExHttp.RequestCallback
    ): ExRequest? {

        val packet = GXGeneralProtocolPacket(GXConstants.Action.ACTION_PLACE_GET_LIST, callback)

        //【2】：设置请求内容
        packet.setQueryParams(getQueryParamOfGetList(pageNo, keyword))

        //【3】：创建RESPONSE对象
        packet.setResponse(NetPlaceListResponse())

        //【4】：开始请求
        return packet.requestGet(what, null)
    }

    private fun getQueryParamOfGetList(pageNo: Int, keyword: String?): Map<String, String> {
        //【3】：添加参数
        val map = generateQueryParams()
        // pageNo is passed through unchanged; the page size is fixed at 7, so callers page by
        // number only.
        map["pageNo"] = "" + pageNo

        map["pageSize"] = "7"

        // The city code is a fixed value and is not derived from the coordinates below.
        map["city"] = "340100"

        // The coordinates are read at the moment the map is built, so each request carries
        // whatever values the application instance holds at that time.
        map["longitude"] = "" + GXApplication.instance.longitude

        map["latitude"]  = "" + GXApplication.instance.latitude

        // keyword is added only when it is not empty; for null or an empty string the key is left
        // out entirely instead of being sent blank.
        if (!ExIs.isEmpty(keyword)) {
            map["keyword"] = keyword ?: ""
        }
        return map
    }

    /**
     * 获取场馆详情
     *
     * @param what          :请求码
     * @param stadiumId     :场馆ID
     * @param callback      :回调
     *
     */
    fun requestOfGetDetail(what: Int, stadiumId: String, callback: ExHttp.RequestCallback
    ): ExRequest? {

        val packet = GXGeneralProtocolPacket(GXConstants.Action.ACTION_PLACE_GET_DETAIL, callback)

        //【2】：添加参数
        packet.setQueryParams(getQueryParamOfGetDetail(stadiumId))

        //【3】：创建RESPONSE对象
        packet.setResponse(NetPlaceDetailResponse())

        //【4】：开始请求
        return packet.requestGet(what, null)
    }


    private fun getQueryParamOfGetDetail(stadiumId: String): Map<String, String> {
        val map = generateQueryParams()
        map["stadiumId"] = stadiumId
        return map
    }

    /**
     * 场馆评论列表
     *
     * @param what          :请求码
     * @param objectId      :场馆ID
     * @param pageNo        :页码
     * @param callback      :回调
     *
     */
    fun requestOfGetDetailComment(what: Int, objectId: String, pageNo: Int, callback: ExHttp.RequestCallback
    ): ExRequest? {
        val packet = GXGeneralProtocolPacket(
                GXConstants.Action.ACTION_PLACE_GET_DETAIL_COMMENT,
                callback)

        //【2】：添加参数
        packet.setQueryParams(getQueryParamOfGetDetailComment(objectId, pageNo))

        //【3】：创建RESPONSE对象
        packet.setResponse(NetPlaceDetailCommentResponse())

        //【4】：开始请求
        return packet.requestGet(what, null)
    }


    private fun getQueryParamOfGetDetailComment(objectId: String, pageNo: Int): Map<String, String> {

        //【3】：添加参数
        val map = generateQueryParams()

        map["objectId"] = objectId

        // Comment pages use the same fixed page size of 7 as the venue list, with the page number
        // passed through unchanged.
        map["pageNo"] = "" + pageNo

        map["pageSize"] = "7"

        return map
    }
}
