/*
 * Issues the GET requests for a category list, a paged list filtered by category, and a single
 * item's detail. Each request method builds a GXGeneralProtocolPacket from an action and the
 * caller's callback, and adds parameters from its private helper where the call needs them. It
 * then registers a new response object of the matching type and sends the packet with requestGet.
 * The helpers start from the map returned by the base class's generateQueryParams and only add
 * keys to it.
 */
package com.minozo.hefeisport.http.net

import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExRequest
import com.minozo.hefeisport.bean.response.NetAssociationCategoryListResponse
import com.minozo.hefeisport.bean.response.NetAssociationDetailResponse
import com.minozo.hefeisport.bean.response.NetAssociationListResponse
import com.minozo.hefeisport.core.GXConstants
import com.minozo.hefeisport.core.base.GXBaseNet
import com.minozo.hefeisport.ext.replaceParams
import com.minozo.hefeisport.http.packet.GXGeneralProtocolPacket

/**
 * @describe 社会组织sample
 */
object GXAssociationNet : GXBaseNet() {

    /**
     * 发起 获取 分类列表 请求
     */
    fun requestOfGetCategoryList(
        what: Int, callback: ExHttp.RequestCallback
    ): ExRequest? {
        val packet = GXGeneralProtocolPacket(
            GXConstants.Action.ACTION_ASSOCIATION_GET_CATEGORY_LIST, callback
        )
        packet.setQueryParams(getQueryParamOfCategoryList())
        packet.setResponse(NetAssociationCategoryListResponse())
        return packet.requestGet(what, null)
    }

    /**
     * 获取 获取 分类列表 queryParam
     */
    private fun getQueryParamOfCategoryList(): Map<String, String> {
        val params = generateQueryParams()
        // The category list sends disabled as the literal "false", and the item list below sends
        // the same value.
        params["disabled"] = "false"
        return params
    }

    /**
     * 发起 获取 列表 请求
     */
    fun requestOfGetList(
        what: Int, pageNo: Int, categoryId: String, callback: ExHttp.RequestCallback
    ): ExRequest? {
        val packet = GXGeneralProtocolPacket(
            GXConstants.Action.ACTION_ASSOCIATION_GET_LIST, callback
        )
        packet.setQueryParams(
            getQueryParamOfGetList(pageNo, categoryId)
        )
        packet.setResponse(NetAssociationListResponse())
        return packet.requestGet(what, null)
    }

    /**
     * 获取 获取 列表 queryParam
     */
    private fun getQueryParamOfGetList(pageNo: Int, categoryId: String): Map<String, String> {
        val params = generateQueryParams()
        params["pageNo"] = "" + pageNo
        // Page size is fixed at 10, so callers choose only the page and the category. For example,
        // pageNo 2 with categoryId "5" yields pageNo=2, pageSize=10, categoryId=5, disabled=false.
        params["pageSize"] = "10"
        params["categoryId"] = categoryId
        params["disabled"] = "false"
        return params
    }

    /**
     * 发起 获取 详情 请求
     */
    fun requestOfGetDetail(
        what: Int, articleId: String, callback: ExHttp.RequestCallback
    ): ExRequest? {
        // The id is merged into the detail action through getUrlOfGetDetail instead of being sent
        // as a query parameter, and no other parameters are attached.
        val packet = GXGeneralProtocolPacket(
            getUrlOfGetDetail(GXConstants.Action.ACTION_ASSOCIATION_GET_DETAIL, articleId), callback
        )
        packet.setResponse(NetAssociationDetailResponse())
        return packet.requestGet(what, null)
    }

    fun getUrlOfGetDetail(action: String, articleId: String): String {
        return action.replaceParams("id", articleId)
    }

}
