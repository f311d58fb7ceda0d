/*
 * Builds and starts the event-related HTTP calls. Each public method creates a
 * GXGeneralProtocolPacket from one GXConstants action and the caller's callback, attaches either
 * query parameters for a GET or a serialised body for the POST, sets the response object, and then
 * starts the request, returning the ExRequest? it gets back. Private helpers build the parameter
 * maps on top of generateQueryParams or generateBodyParams inherited from GXBaseNet. Page sizes
 * differ by endpoint: 10 for the list, 30 for the feed, and 100 for the progress and score
 * queries. The object declares no fields of its own.
 */
package com.minozo.hefeisport.http.net

import com.torsano.lib.core.utils.ExIs
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExRequest
import com.minozo.hefeisport.bean.request.RequestOfSubject
import com.minozo.hefeisport.bean.response.NetEventsApplyQueryResponse
import com.minozo.hefeisport.bean.response.NetEventsDetailFeiCaiResponse
import com.minozo.hefeisport.bean.response.NetEventsDetailHTMLResponse
import com.minozo.hefeisport.bean.response.NetEventsDetailResponse
import com.minozo.hefeisport.bean.response.NetEventsIconListResponse
import com.minozo.hefeisport.bean.response.NetEventsListResponse
import com.minozo.hefeisport.bean.response.NetEventsQueryResponse
import com.minozo.hefeisport.bean.response.NetEventsSubjectDetailResponse
import com.minozo.hefeisport.bean.response.NetEventsSubjectSubmitResponse
import com.minozo.hefeisport.core.GXConstants
import com.minozo.hefeisport.core.base.GXBaseNet
import com.minozo.hefeisport.ext.replaceParams
import com.minozo.hefeisport.http.packet.GXGeneralProtocolPacket

object GXEventsNet : GXBaseNet() {

    /***
     * 获取赛事分类
     */
    fun requestOfGetCategoryList(what: Int, callback: ExHttp.RequestCallback): ExRequest? {
        // The category call sets no queryParams, so the packet carries only the action, the
        // response object and the callback.
        val packet = GXGeneralProtocolPacket(GXConstants.Action.ACTION_EVENTS_GET_CATEGORY_LIST, callback)
        // The response object is set before requestGet starts the call, and every method here
        // keeps that order.
        packet.response = NetEventsIconListResponse()
        return packet.requestGet(what, null)
    }

    /***
     * 获取赛事列表
     */
    fun requestOfGetList(
            what: Int,
            pageNo: Int,
            sportTypeCode: String?,
            matchNameLike: String?,
            callback: ExHttp.RequestCallback
    ): ExRequest? {
        val packet = GXGeneralProtocolPacket(GXConstants.Action.ACTION_EVENTS_GET_LIST, callback)
        packet.queryParams = getQueryParamOfGetList(pageNo, sportTypeCode, matchNameLike)
        packet.response = NetEventsListResponse()
        return packet.requestGet(what, null)
    }

    /**
     * Builds the list query on the base map with a fixed page size and city plus two optional
     * filters; pageNo 2 becomes the string "2" through concatenation.
     */
    private fun getQueryParamOfGetList(
            pageNo: Int,
            sportTypeCode: String?,
            matchNameLike: String?
    ): Map<String, String> {
        val map = generateQueryParams()
        map.put("pageNo", "" + pageNo)
        map.put("pageSize", "10")
        // The city is hard-coded, so every list query is limited to that city whatever the caller
        // passes.
        map.put("city", "合肥市")
        // A filter key is added only when ExIs.isEmpty returns false for it; the elvis fallback
        // only gives put a non-null String.
        if (!ExIs.isEmpty(sportTypeCode))
            map.put("sportTypeCode", sportTypeCode ?: "")
        if (!ExIs.isEmpty(matchNameLike))
            map.put("matchNameLike", matchNameLike ?: "")


        return map
    }

    /***
     * 赛事详情（富文本）
     */
    fun requestOfGetDetailHTML(what: Int, id: String, callback: ExHttp.RequestCallback): ExRequest? {
        // The id is not sent as a query parameter: it is merged into the action string by
        // getUrlOfGetDetailHTML, and that string becomes the packet's action.
        val packet = GXGeneralProtocolPacket(getUrlOfGetDetailHTML(GXConstants.Action.ACTION_EVENTS_GET_DETAIL_HTML, id), callback)
        packet.response = NetEventsDetailHTMLResponse()
        return packet.requestGet(what, null)
    }

    private fun getUrlOfGetDetailHTML(action: String, id: String): String {
        // Returns whatever replaceParams yields for the key "id" and the given id; no other key is
        // substituted.
        return action.replaceParams("id", id)
    }

    /***
     * 获取赛事详情
     */
    fun requestOfGetDetail(what: Int, matchId: String, callback: ExHttp.RequestCallback): ExRequest? {
        val packet = GXGeneralProtocolPacket(GXConstants.Action.ACTION_EVENTS_GET_DETAIL, callback)
        packet.queryParams = getQueryParamOfGetDetail(matchId)
        packet.response = NetEventsDetailResponse()
        return packet.requestGet(what, null)
    }

    private fun getQueryParamOfGetDetail(matchId: String): Map<String, String> {
        val map = generateQueryParams()
        map.put("matchId", matchId)
        return map
    }

    /***
     * 赛事报名信息查询
     */
    fun requestOfGetSubjectDetail(what: Int, subjectId: String, callback: ExHttp.RequestCallback): ExRequest? {
        val packet = GXGeneralProtocolPacket(GXConstants.Action.ACTION_EVENTS_GET_SUBJECT_DETAIL, callback)
        packet.queryParams = getQueryParamOfGetSubjectDetail(subjectId)
        packet.response = NetEventsSubjectDetailResponse()
        return packet.requestGet(what, null)
    }

    private fun getQueryParamOfGetSubjectDetail(
            subjectId: String
    ): Map<String, String> {
        val map = generateQueryParams()
        map.put("subjectId", subjectId)

        return map
    }

    /***
     * 提交赛事报名信息
     */
    fun requestOfSubmitEventsSubject(
            what: Int,
            subjectId: String,
            signRecordInfo: List<RequestOfSubject>,
            callback: ExHttp.RequestCallback
    ): ExRequest? {
        // This is the only POST here: the subject id and the sign-up records go into bodyContent
        // instead of queryParams.
        val packet = GXGeneralProtocolPacket(GXConstants.Action.ACTION_EVENTS_GET_SUBJECT_SUBMIT, callback)
        packet.bodyContent = getBodyContentOfSubmitEventsSubject(subjectId, signRecordInfo)
        packet.response = NetEventsSubjectSubmitResponse()
        return packet.requestPost(what, null)
    }

    private fun getBodyContentOfSubmitEventsSubject(
            subjectId: String,
            signRecordInfo: List<RequestOfSubject>
    ): String {
        // Starts from generateBodyParams rather than generateQueryParams, and the map holds a
        // List<RequestOfSubject> value, so its values are not limited to strings before
        // generateBodyContent turns it into the body.
        val map = generateBodyParams()
        map.put("subjectId", subjectId)
        map.put("signRecordInfo", signRecordInfo)

        return generateBodyContent(map)
    }

    /***
     * 获取赛事详情飞彩数据集合
     */
    fun requestOfGetFeiCaiList(what: Int, pageNo: Int, matchId: String, matchNo: String?, callback: ExHttp.RequestCallback): ExRequest? {
        val packet = GXGeneralProtocolPacket(GXConstants.Action.ACTION_EVENTS_GET_FEICAI_LIST, callback)
        packet.queryParams = getQueryParamOfGetFeiCaiList(pageNo, matchId, matchNo, null)
        packet.response = NetEventsDetailFeiCaiResponse()
        return packet.requestGet(what, null)
    }

    fun requestOfGetVideoList(what: Int, pageNo: Int, matchId: String, callback: ExHttp.RequestCallback): ExRequest? {
        val packet = GXGeneralProtocolPacket(GXConstants.Action.ACTION_EVENTS_GET_FEICAI_LIST, callback)
        // Uses the same action and response type as requestOfGetFeiCaiList. The only difference is
        // the arguments: that method passes the caller's matchNo with a null mvType, while this
        // one passes a null matchNo with mvType 1.
        packet.queryParams = getQueryParamOfGetFeiCaiList(pageNo, matchId, null, 1)
        packet.response = NetEventsDetailFeiCaiResponse()
        return packet.requestGet(what, null)
    }

    /**
     * Feed query with page size 30 and matchId always set. matchNo and mvType are added only when
     * ExIs.isEmpty returns false for them, and mvType 1 becomes "1" through concatenation.
     */
    private fun getQueryParamOfGetFeiCaiList(
            pageNo: Int,
            matchId: String,
            matchNo: String?,
            mvType: Int?
    ): Map<String, String> {
        val map = generateQueryParams()
        map.put("pageNo", "" + pageNo)
        map.put("pageSize", "30")//一页30条
        map.put("matchId", matchId)
        if (!ExIs.isEmpty(matchNo))
            map.put("matchNo", matchNo ?: "")
        if (!ExIs.isEmpty(mvType))
            map.put("mvType", "" + mvType)//飞彩类型 1：视频
        return map
    }

    /***
     * 赛事报名进度数据集合
     */
    fun requestOfGetApplyQueryList(what: Int, pageNo: Int, matchId: String, callback: ExHttp.RequestCallback): ExRequest? {
        val packet = GXGeneralProtocolPacket(GXConstants.Action.ACTION_EVENTS_GET_APPLY_QUERY_LIST, callback)
        packet.queryParams = getQueryParamOfGetApplyQueryList(pageNo, matchId)
        packet.response = NetEventsApplyQueryResponse()
        return packet.requestGet(what, null)
    }

    /**
     * The progress query always asks for up to 100 rows per page; pageNo 1 and matchId "m" give
     * pageNo "1", pageSize "100", matchId "m".
     */
    private fun getQueryParamOfGetApplyQueryList(pageNo: Int, matchId: String): Map<String, String> {
        val map = generateQueryParams()
        map.put("pageNo", "" + pageNo)
        map.put("pageSize", "100")//一页100条
        map.put("matchId", matchId)
        return map
    }

    /***
     * 赛事成绩数据集合
     */
    fun requestOfGetQueryList(
            what: Int,
            pageNo: Int,
            matchId: String,
            certificateNo: String,
            phone: String,
            callback: ExHttp.RequestCallback
    ): ExRequest? {
        val packet = GXGeneralProtocolPacket(GXConstants.Action.ACTION_EVENTS_GET_QUERY_LIST, callback)
        packet.queryParams = getQueryParamOfGetQueryList(pageNo, matchId, certificateNo, phone)
        packet.response = NetEventsQueryResponse()
        return packet.requestGet(what, null)
    }

    /**
     * Unlike the list and feed helpers, this one has no isEmpty check: certificateNo and phone are
     * always put, even when the caller passes empty strings.
     */
    private fun getQueryParamOfGetQueryList(
            pageNo: Int,
            matchId: String,
            certificateNo: String,
            phone: String
    ): Map<String, String> {
        val map = generateQueryParams()
        map.put("pageNo", "" + pageNo)
        map.put("pageSize", "100")//一页100条
        map.put("matchId", matchId)
        map.put("certificateNo", certificateNo)
        map.put("phone", phone)
        return map
    }

}
