/*
 * Builds GET requests for a paged article list and for one article's detail. Each public method
 * follows the same steps. It creates a GXGeneralProtocolPacket from an action string and the
 * caller's callback, and attaches query parameters when the call has any. It then registers a
 * fresh response object for the result to fill, and sends the packet with requestGet, returning
 * that nullable ExRequest. Both list overloads pass through to the four-argument version, so they
 * differ only in the page number and page size sent.
 */
package com.minozo.hefeisport.http.net

import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExRequest
import com.minozo.hefeisport.bean.response.NetArticleDetailResponse
import com.minozo.hefeisport.bean.response.NetArticleListResponse
import com.minozo.hefeisport.core.GXConstants
import com.minozo.hefeisport.core.base.GXBaseNet
import com.minozo.hefeisport.ext.replaceParams
import com.minozo.hefeisport.http.packet.GXGeneralProtocolPacket

/**
 * @describe 资讯相关请求
 */
object GXArticleNet : GXBaseNet() {

    /**
     * 发起 获取首页列表 请求
     */
    fun requestOfGetHomeList(what: Int, callback: ExHttp.RequestCallback): ExRequest? {
        // The home list always asks for page 1 with a page size of 5, while the three-argument
        // overload uses 10.
        return requestOfGetList(what, 1, 5, callback)
    }

    /**
     * 发起 获取列表 请求
     */
    fun requestOfGetList(what: Int, pageNo: Int, callback: ExHttp.RequestCallback): ExRequest? {
        return requestOfGetList(what, pageNo, 10, callback)
    }

    /**
     * 发起 获取列表 请求
     */
    fun requestOfGetList(
        what: Int, pageNo: Int, pageSize: Int, callback: ExHttp.RequestCallback
    ): ExRequest? {
        val packet = GXGeneralProtocolPacket(GXConstants.Action.ACTION_NEW_GET_ARTICLE_LIST, callback)
        packet.setQueryParams(getQueryParamOfGetList(pageNo, pageSize))
        packet.setResponse(NetArticleListResponse())
        return packet.requestGet(what, null)
    }

    /**
     * 发起 获取详情请求
     */
    fun requestOfGetDetail(
        what: Int, articleId: String, callback: ExHttp.RequestCallback
    ): ExRequest? {
        // The article id is folded into the action string by getUrlOfGetDetail, so this request
        // sets no query parameters at all.
        val packet = GXGeneralProtocolPacket(
            getUrlOfGetDetail(GXConstants.Action.ACTION_NEW_GET_ARTICLE_DETAIL, articleId), callback
        )
        packet.setResponse(NetArticleDetailResponse())
        return packet.requestGet(what, null)
    }

    fun getUrlOfGetDetail(action: String, articleId: String): String {
        return action.replaceParams("id", articleId)
    }

    /**
     * 获取 获取列表 queryParam
     */
    private fun getQueryParamOfGetList(pageNo: Int, pageSize: Int): Map<String, String> {
        val params = generateQueryParams()
        // String concatenation turns the numbers into text, so pageNo 3 and pageSize 10 are sent
        // as "3" and "10" beside whatever generateQueryParams already put in the map.
        params["pageNo"] = "" + pageNo
        params["pageSize"] = "" + pageSize
        return params
    }
}
