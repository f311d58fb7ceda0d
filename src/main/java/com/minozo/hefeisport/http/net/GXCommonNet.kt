/*
 * Collects assorted requests: a QR-code image, random and per-product coupons, a version check,
 * places (cities, types, detail, paged list, a route), bank adverts and card types, and place
 * feedback. It also has a local image compression helper. Each request method follows one pattern.
 * It creates a GXGeneralProtocolPacket from an action constant (or an action with an id merged in)
 * and the caller's callback. It then attaches either query parameters for GET or a serialized body
 * for POST, registers the object the result should fill, and sends the packet, returning the
 * nullable ExRequest. Query helpers add keys to the map from generateQueryParams, and body helpers
 * fill a content map that generateBodyContent turns into the body string.
 */
package com.minozo.hefeisport.http.net

import android.util.Log
import com.torsano.lib.core.utils.ExDevice
import com.torsano.lib.core.utils.ExIs
import com.torsano.lib.core.utils.init.ExCompressImage
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExRequest
import com.minozo.hefeisport.bean.response.NetCheckUpdateResponse
import com.minozo.hefeisport.bean.response.NetCommonCityListResponse
import com.minozo.hefeisport.bean.response.NetCommonHFBankADVListResponse
import com.minozo.hefeisport.bean.response.NetCommonHFBankCardListResponse
import com.minozo.hefeisport.bean.response.NetCommonOpenDetailResponse
import com.minozo.hefeisport.bean.response.NetCommonOpenFeedBackResponse
import com.minozo.hefeisport.bean.response.NetCommonOpenListResponse
import com.minozo.hefeisport.bean.response.NetCommonTypeListResponse
import com.minozo.hefeisport.bean.response.NetGetCouponRandomResponse
import com.minozo.hefeisport.bean.response.NetGetCouponResponse
import com.minozo.hefeisport.core.GXApplication
import com.minozo.hefeisport.core.GXConstants
import com.minozo.hefeisport.core.base.GXBaseNet
import com.minozo.hefeisport.ext.replaceParams
import com.minozo.hefeisport.http.packet.GXGeneralProtocolPacket

/**
 * @describe 基础sample
 */
object GXCommonNet : GXBaseNet() {

    /**
     * 压缩图片
     */
    fun compressImage(filePath: String): String {
        // ExCompressImage is initialised on every call with the application context and 1024 *
        // 1024 (1048576), so this method does not rely on any earlier setup of it.
        ExCompressImage.init(GXApplication.context, 1024 * 1024)
        // When compression returns no file, the input path is handed back unchanged, so callers
        // get a path string instead of null.
        val compressedFile = ExCompressImage.compressImage(filePath) ?: return filePath
        return compressedFile.absolutePath
    }

    /**
     * 发起 获取 二维码 请求
     */
    fun requestOfGetImgQRCode(
        what: Int, content: String, callback: ExHttp.RequestCallback
    ): ExRequest? {
        val packet = GXGeneralProtocolPacket(
            GXConstants.Action.ACTION_COMMON_GET_IMAGE_CODE_QRCODE, callback
        )
        // The QR request is a POST whose body carries the text to encode plus a width and height.
        packet.setBodyContent(getBodyContentOfGetImgQRCode(content))
        packet.setResponse(String())
        return packet.requestPost(what, null)
    }

    /**
     * 获取 获取 二维码 bodyContent
     */
    private fun getBodyContentOfGetImgQRCode(content: String): String {
        val contentParams = GXCommonNet.generateContentParams()
        contentParams["contents"] = content
        // Width and height go in as Int values, so the content map accepts non-string values,
        // unlike the query maps, which hold only strings.
        contentParams["width"] = 230
        contentParams["height"] = 230
        return GXCommonNet.generateBodyContent(contentParams)
    }

    /**
     * 发起 获取 随机卡券 请求
     */
    fun requestOfGetCouponRandom(
        what: Int, callback: ExHttp.RequestCallback
    ): ExRequest? {
        val packet = GXGeneralProtocolPacket(
            GXConstants.Action.ACTION_COMMON_GET_COUPON_RANDOM, callback
        )
        // The random coupon request is identified by its action alone and sends no query
        // parameters or body.
        packet.setResponse(NetGetCouponRandomResponse())
        return packet.requestGet(what, null)
    }

    /**
     * 发起 获取 卡券 请求
     */
    fun requestOfGetCoupon(
        what: Int, productId: String, callback: ExHttp.RequestCallback
    ): ExRequest? {
        val packet = GXGeneralProtocolPacket(
            GXConstants.Action.ACTION_COMMON_GET_COUPON, callback
        )
        // Only productId goes into the POST body, on top of whatever generateContentParams
        // supplies.
        packet.setBodyContent(getBodyContentOfGetCoupon(productId))
        packet.setResponse(NetGetCouponResponse())
        return packet.requestPost(what, null)
    }

    /**
     * 获取 获取 卡券 bodyContent
     */
    private fun getBodyContentOfGetCoupon(productId: String): String {
        val contentParams = GXCommonNet.generateContentParams()
        contentParams["productId"] = productId
        return GXCommonNet.generateBodyContent(contentParams)
    }

    /**
     * 发起 检测版本更新 请求
     */
    fun requestOfCheckVersion(
        what: Int, callback: ExHttp.RequestCallback
    ): ExRequest? {
        val packet = GXGeneralProtocolPacket(
            GXConstants.Action.ACTION_COMMON_GET_CHECK_UPDATE, callback
        )
        packet.setQueryParams(getQueryParamOfCheckVersion())
        packet.setResponse(NetCheckUpdateResponse())
        return packet.requestGet(what, null)
    }

    /**
     * 获取 检测版本更新 queryParams
     */
    private fun getQueryParamOfCheckVersion(): Map<String, String> {
        val params = GXCommonNet.generateQueryParams()
        // appId is the fixed string "99". appVersionCode is the installed version code read
        // through ExDevice and turned into text, so version code 12 is sent as "12".
        params["appId"] = "99"
        params["appVersionCode"] = "" + ExDevice.getVersionCode(GXApplication.context)

        Log.e("TEST", "contentParams[\"appVersionCode\"]------" + params["appVersionCode"] as String)

        return params
    }

    /**
     * 发起 获取 地点 周围城市列表 请求
     */
    fun requestOfGetPlaceCityList(
        what: Int, callback: ExHttp.RequestCallback
    ): ExRequest? {
        val packet = GXGeneralProtocolPacket(
            GXConstants.Action.ACTION_COMMON_GET_PLACE_CITY, callback
        )
        // The surrounding-city list sends no parameters and differs from the type list only in
        // action and response type.
        packet.setResponse(NetCommonCityListResponse())
        return packet.requestGet(what, null)
    }

    /**
     * 发起 获取 地点 类型列表 请求
     */
    fun requestOfGetPlaceTypeList(
        what: Int, callback: ExHttp.RequestCallback
    ): ExRequest? {
        val packet = GXGeneralProtocolPacket(
            GXConstants.Action.ACTION_COMMON_GET_PLACE_TYPE, callback
        )
        packet.setQueryParams(getQueryParamOfGetPlaceTypeList())
        packet.setResponse(NetCommonTypeListResponse())
        return packet.requestGet(what, null)
    }

    /**
     * 获取 获取 地点 类型列表 queryParam
     */
    private fun getQueryParamOfGetPlaceTypeList(): Map<String, String> {
        val params = GXCommonNet.generateQueryParams()
        // city is the same fixed value "340100" that the place list query sends.
        params["city"] = "340100"
        return params
    }

    /**
     * 发起 获取 地点 详情 请求
     */
    fun requestOfGetPlaceOpenDetail(
        what: Int, id: String, callback: ExHttp.RequestCallback
    ): ExRequest? {
        // The place id is merged into the detail action by getUrlOfGetPlaceOpenDetail, so no query
        // parameters are set here.
        val packet = GXGeneralProtocolPacket(
            getUrlOfGetPlaceOpenDetail(GXConstants.Action.ACTION_COMMON_GET_PLACE_DETAIL, id),
            callback
        )
        packet.setResponse(NetCommonOpenDetailResponse())
        return packet.requestGet(what, null)
    }

    private fun getUrlOfGetPlaceOpenDetail(action: String, id: String): String {
        return action.replaceParams("id", id)
    }

    /**
     * 发起 获取 地点 列表 请求
     */
    fun requestOfGetPlaceOpenList(
        what: Int, pageNo: Int, district: String?, typeId: String?, callback: ExHttp.RequestCallback
    ): ExRequest? {
        val packet = GXGeneralProtocolPacket(
            GXConstants.Action.ACTION_COMMON_GET_PLACE_LIST, callback
        )
        packet.setQueryParams(getQueryParamOfGetPlaceOpenList(pageNo, district, typeId))
        packet.setResponse(NetCommonOpenListResponse())
        return packet.requestGet(what, null)
    }

    /**
     * 获取 获取 地点 列表 queryParam
     */
    private fun getQueryParamOfGetPlaceOpenList(
        pageNo: Int, district: String?, typeId: String?
    ): Map<String, String> {
        val params = GXCommonNet.generateQueryParams()

        params["pageNo"] = "" + pageNo

        // Place pages hold 7 items, fewer than the 10 used by the bank advert and card lists.
        params["pageSize"] = "7"

        params["city"] = "340100"

        // Longitude and latitude are read from GXApplication.instance at the moment the query is
        // built. Whatever position is stored then is sent, converted to text by string
        // concatenation.
        params["longitude"] = "" + GXApplication.instance.longitude

        params["latitude"] = "" + GXApplication.instance.latitude

        // district and typeId are optional filters, added only when ExIs.isEmpty reports them as
        // not empty; otherwise the key is left out of the query. The ?: "" is there because the
        // compiler cannot infer non-null from that library check.
        if (!ExIs.isEmpty(district)) params["district"] = district ?: ""

        if (!ExIs.isEmpty(typeId)) params["typeId"] = typeId ?: ""

        return params
    }

    /**
     * 发起 获取 盛拉大道驾车路线 请求
     */
    fun requestOfGetPlaceSiglDG(
        what: Int, callback: ExHttp.RequestCallback
    ): ExRequest? {
        val packet = GXGeneralProtocolPacket(
            GXConstants.Action.ACTION_COMMON_GET_PLACE_SIGL_DG, callback
        )
        packet.setQueryParams(getQueryParamOfGetPlaceSiglDG())
        packet.setResponse(NetCommonOpenListResponse())
        return packet.requestGet(what, null)
    }

    /**
     * 获取 获取 盛拉大道驾车路线 queryParam
     */
    private fun getQueryParamOfGetPlaceSiglDG(): Map<String, String> {
        val params = GXCommonNet.generateQueryParams()
        params["startPoint"] = "" + GXApplication.instance.longitude
        params["endPoint"] = "" + GXApplication.instance.latitude
        return params
    }

    /**
     * 发起 获取 合肥商圈银行APP广告图 请求
     */
    fun requestOfGetHFBankADVList(
        what: Int, pageNo: Int, callback: ExHttp.RequestCallback
    ): ExRequest? {
        val packet = GXGeneralProtocolPacket(
            GXConstants.Action.ACTION_COMMON_GET_HFBANK_ADV, callback
        )
        // Bank adverts and bank cards share one paging shape: the caller supplies pageNo, and
        // pageSize is fixed at 10 in their helpers.
        packet.setQueryParams(getQueryParamOfGetHFBankADVList(pageNo))
        packet.setResponse(NetCommonHFBankADVListResponse())
        return packet.requestGet(what, null)
    }

    /**
     * 获取 发起 获取 合肥商圈银行APP广告图 请求 queryParam
     */
    private fun getQueryParamOfGetHFBankADVList(pageNo: Int): Map<String, String> {
        val params = GXCommonNet.generateQueryParams()
        params["pageNo"] = "" + pageNo
        params["pageSize"] = "10"
        return params
    }

    /**
     * 发起 获取 合肥商圈银行卡种信息 请求
     */
    fun requestOfGetHFBankCardList(
        what: Int, pageNo: Int, callback: ExHttp.RequestCallback
    ): ExRequest? {
        val packet = GXGeneralProtocolPacket(
            GXConstants.Action.ACTION_COMMON_GET_HFBANK_CARD, callback
        )
        packet.setQueryParams(getQueryParamOfGetHFBankCardList(pageNo))
        packet.setResponse(NetCommonHFBankCardListResponse())
        return packet.requestGet(what, null)
    }

    /**
     * 获取 发起 获取 合肥商圈银行卡种信息 请求 queryParam
     */
    private fun getQueryParamOfGetHFBankCardList(pageNo: Int): Map<String, String> {
        val params = GXCommonNet.generateQueryParams()
        params["pageNo"] = "" + pageNo
        params["pageSize"] = "10"
        return params
    }

    /**
     * 发起 获取 反馈 请求
     */
    fun requestOfDoFeedBack(
        what: Int,
        appraiseContent: String,
        appraiserMobile: String,
        appraiserName: String,
        placeId: String,
        placeName: String,
        callback: ExHttp.RequestCallback
    ): ExRequest? {
        val packet = GXGeneralProtocolPacket(
            GXConstants.Action.ACTION_COMMON_GET_PLACE_FEED_BACK, callback
        )
        // All five feedback fields are packed into the POST body by one helper call, and this
        // request sets no query parameters.
        packet.setBodyContent(
            getBodyContentOfDoFeedBack(
                appraiseContent, appraiserMobile, appraiserName, placeId, placeName
            )
        )
        packet.setResponse(NetCommonOpenFeedBackResponse())
        return packet.requestPost(what, null)
    }

    /**
     * 获取 提交反馈 bodyContent
     */
    private fun getBodyContentOfDoFeedBack(
        appraiseContent: String,
        appraiserMobile: String,
        appraiserName: String,
        placeId: String,
        placeName: String
    ): String {
        val contentParams = GXOrderNet.generateContentParams()
        contentParams["appraiseContent"] = appraiseContent
        contentParams["appraiserMobile"] = appraiserMobile
        contentParams["appraiserName"] = appraiserName
        contentParams["placeId"] = placeId
        contentParams["placeName"] = placeName
        // Each body key matches its parameter name one for one. For example, placeId "12" becomes
        // the body's placeId entry before the map is serialized.
        return generateBodyContent(contentParams)
    }

    fun showUploadFail() {
    }

}
