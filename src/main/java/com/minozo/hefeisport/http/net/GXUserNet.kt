/*
 * Builds and sends the user-account HTTP calls: login and logout, profile, token, registration,
 * password reset, mobile checks, SMS codes, points, check-in, exchange, and paged lists of
 * messages, cards, collections, orders, events and coupons. Each requestOf method creates a
 * GXGeneralProtocolPacket from an action constant and the caller's callback. It may attach either
 * a body string or a query map built by a private helper, then attaches a fresh response object of
 * the matching type, and finally calls requestPost or requestGet with the caller's what value. The
 * helpers start from one of the GXBaseNet param factories and add fixed and caller-given entries;
 * body helpers then serialise through generateBodyContent. The object declares no fields, so every
 * call works on its own new packet and response.
 */
package com.minozo.hefeisport.http.net

import com.torsano.lib.core.utils.ExMD5
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExRequest
import com.minozo.hefeisport.bean.response.NetUserAccountCouponListResponse
import com.minozo.hefeisport.bean.response.NetUserAccountHistoryListResponse
import com.minozo.hefeisport.bean.response.NetUserAccountIntListResponse
import com.minozo.hefeisport.bean.response.NetUserAccountIntResponse
import com.minozo.hefeisport.bean.response.NetUserCardListResponse
import com.minozo.hefeisport.bean.response.NetUserCheckInResponse
import com.minozo.hefeisport.bean.response.NetUserCheckMobileResponse
import com.minozo.hefeisport.bean.response.NetUserCollectCancelResponse
import com.minozo.hefeisport.bean.response.NetUserCollectListResponse
import com.minozo.hefeisport.bean.response.NetUserCouponListResponse
import com.minozo.hefeisport.bean.response.NetUserEventsListResponse
import com.minozo.hefeisport.bean.response.NetUserInfoResponse
import com.minozo.hefeisport.bean.response.NetUserLoginResponse
import com.minozo.hefeisport.bean.response.NetUserMeHealthMgrResponse
import com.minozo.hefeisport.bean.response.NetUserMessageListResponse
import com.minozo.hefeisport.bean.response.NetUserOrderListResponse
import com.minozo.hefeisport.bean.response.NetUserPointsExchangeResponse
import com.minozo.hefeisport.bean.response.NetUserPwdResponse
import com.minozo.hefeisport.bean.response.NetUserRegisterResponse
import com.minozo.hefeisport.bean.response.NetUserSmsCodeResponse
import com.minozo.hefeisport.bean.response.NetUserTokenResponse
import com.minozo.hefeisport.core.GXConstants
import com.minozo.hefeisport.core.base.GXBaseNet
import com.minozo.hefeisport.ext.replaceParams
import com.minozo.hefeisport.http.packet.GXGeneralProtocolPacket
import com.minozo.hefeisport.utils.DateUtil

/**
 * @description ： 用户模块网络封装
 */
object GXUserNet : GXBaseNet() {

    /**
     * 登录
     *
     * @param what
     * @param userName
     * @param userPwd
     * @return
     */
    fun requestOfLogin(
        what: Int,
        userName: String,
        userPwd: String,
        callback: ExHttp.RequestCallback
    ): ExRequest? {
        //公共协议封装包
        val packet: GXGeneralProtocolPacket =
            GXGeneralProtocolPacket(GXConstants.Action.ACTION_USER_LOGIN,callback)
        //请求参数创建
        val paramBody: String = getBodyContentOfLogin(userName, userPwd)
        // Because the credentials go through setBodyContent, they travel in the POST body rather
        // than as query parameters.
        packet.setBodyContent(paramBody)
        //返回数据创建
        val response: NetUserLoginResponse = NetUserLoginResponse()
        // The packet gets a new, empty NetUserLoginResponse for this call only; every request
        // method here creates its own response instance instead of reusing one across calls.
        packet.setResponse(response)
        // The what value is passed through unchanged, and the nullable ExRequest from the packet
        // is returned as is, so callers have to handle a null result.
        return packet.requestPost(what, null)
    }

    /**
     * 主动注销
     *
     * @param what
     * @param callback
     * @return
     */
    fun requestOfLoginOut(what: Int,callback: ExHttp.RequestCallback):ExRequest?{
        // Logout posts with no body content or query map set, and it reuses NetUserLoginResponse
        // as its response type rather than a dedicated class.
        val packet: GXGeneralProtocolPacket =
            GXGeneralProtocolPacket(GXConstants.Action.ACTION_USER_LOGIN_OUT, callback)
        //返回数据创建
        val response: NetUserLoginResponse = NetUserLoginResponse()
        packet.setResponse(response)
        return packet.requestPost(what, null)
    }

    private
    /**
     * Starts from generateBodyParams and adds the username and password exactly as given, with no
     * trimming or checks. It also adds the client id and client secret constants from
     * GXConstants.Global, plus fixed grant_type "password" and isSecret "false" strings, then
     * serialises the whole map with generateBodyContent.
     */
    fun getBodyContentOfLogin(userName: String, userPwd: String): String {
        val paramMap = generateBodyParams()
        paramMap.put("username", userName)
        paramMap.put("password", userPwd)
        paramMap.put("client_id", GXConstants.Global.APP_APP_CLIENT_ID)
        paramMap.put("client_secret", GXConstants.Global.APP_APP_CLIENT_SECRET)
        paramMap.put("code", "")
        paramMap.put("grant_type", "password")
        paramMap.put("isSecret", "false")
        return generateBodyContent(paramMap)
    }

    /**
     * 获取用户信息
     *
     * @param what
     * @param callback
     * @return
     */
    fun requestOfGetUserInfo(what: Int,callback: ExHttp.RequestCallback):ExRequest?{
        // The user-info call is a GET with neither body nor query parameters, so only the action
        // constant and the response type set it apart from the other calls.
        val packet: GXGeneralProtocolPacket =
            GXGeneralProtocolPacket(GXConstants.Action.ACTION_USER_GET_USER_INFO, callback)
        //返回数据创建
        val response: NetUserInfoResponse = NetUserInfoResponse()
        packet.setResponse(response)

        return packet.requestGet(what, null)

    }

    /**
     * 获取token
     *
     * @param what
     * @param mobile
     * @param callback
     * @return
     */
    fun requestOfGetToken(
        what: Int,
        mobile: String,
        callback: ExHttp.RequestCallback
    ): ExRequest? {
        // The token request posts the mobile together with a date-derived code built by
        // getBodyContentOfGetToken, and its result is read into NetUserTokenResponse.
        val packet: GXGeneralProtocolPacket =
            GXGeneralProtocolPacket(GXConstants.Action.ACTION_USER_GET_TOKEN, callback)
        //请求参数创建
        val paramBody: String = getBodyContentOfGetToken(mobile)
        packet.setBodyContent(paramBody)
        //返回数据创建
        val response: NetUserTokenResponse = NetUserTokenResponse()
        packet.setResponse(response)

        return packet.requestPost(what, null)
    }

    private
    /**
     * The code depends only on the device clock at call time. Two calls on the same formatted date
     * therefore send the same code, and a call made after the date rolls over sends a different
     * one.
     */
    fun getBodyContentOfGetToken(mobile: String): String {
        val paramMap = generateBodyParams()
        paramMap.put("mobile", mobile)
        //当天日期的MD5（大写）作为code
        paramMap.put("code", ExMD5.getMD5(DateUtil.formatDateTimeOfyMd(System.currentTimeMillis())).toUpperCase())
        return generateBodyContent(paramMap)
    }


    /**
     * 注册
     *
     * @param what
     * @param mobile
     * @param userPwd
     * @param code
     * @param callback
     * @return
     */
    fun requestOfRegister(
        what: Int,
        mobile: String,
        userPwd: String,
        code: String,
        callback: ExHttp.RequestCallback
    ): ExRequest? {
        // Registration posts the mobile, password and SMS code as a body built by
        // getBodyContentOfRegister, and reads the result into NetUserRegisterResponse.
        val packet: GXGeneralProtocolPacket =
            GXGeneralProtocolPacket(GXConstants.Action.ACTION_USER_REGISTER, callback)
        //请求参数创建
        val paramBody: String = getBodyContentOfRegister("", mobile, userPwd, code)
        packet.setBodyContent(paramBody)
        //返回数据创建
        val response: NetUserRegisterResponse = NetUserRegisterResponse()
        packet.setResponse(response)

        return packet.requestPost(what, null)
    }

    private
    /**
     * Unlike the login and password-reset bodies, this one starts from generateContentParams
     * instead of generateBodyParams, and it adds the channel from
     * GXConstants.Global.APP_DEVICE_TYPE next to the caller's mobile, password and code.
     */
    fun getBodyContentOfRegister(
        userName: String,
        mobile: String,
        userPwd: String,
        code: String
    ): String {
        val paramMap = generateContentParams()
        paramMap.put("mobile", mobile)
        paramMap.put("password", userPwd)
        paramMap.put("code", code)
        paramMap.put("channel", GXConstants.Global.APP_DEVICE_TYPE)
        paramMap.put("tokenId", "")
        paramMap.put("tokenId", "")
        return generateBodyContent(paramMap)
    }


    /**
     * 修改密码
     *
     * @param what
     * @param mobile
     * @param userPwd
     * @param code
     * @param callback
     * @return
     */
    fun requestOfChangePWD(
        what: Int,
        mobile: String,
        userPwd: String,
        code: String,
        callback: ExHttp.RequestCallback
    ): ExRequest? {
        // The password change posts to the ACTION_USER_FORGET_PWD action, so this one call serves
        // the reset flow; the code argument is forwarded untouched.
        val packet: GXGeneralProtocolPacket =
            GXGeneralProtocolPacket(GXConstants.Action.ACTION_USER_FORGET_PWD, callback)
        //请求参数创建
        val paramBody: String = getBodyContentOfChangePWD(mobile, userPwd, code)
        packet.setBodyContent(paramBody)
        //返回数据创建
        val response: NetUserPwdResponse = NetUserPwdResponse()
        packet.setResponse(response)

        return packet.requestPost(what, null)
    }

    private
    /**
     * The body is built on generateBodyParams with the client id but no client secret, plus fixed
     * response_type "sms_reset_pwd" and source "ydfhapp" strings that are sent the same on every
     * call.
     */
    fun getBodyContentOfChangePWD(
        mobile: String,
        userPwd: String,
        code: String
    ): String {
        val paramMap = generateBodyParams()
        paramMap.put("mobile", mobile)
        paramMap.put("password", userPwd)
        paramMap.put("code", code)
        paramMap.put("client_id", GXConstants.Global.APP_APP_CLIENT_ID)
        paramMap.put("response_type", "sms_reset_pwd")
        paramMap.put("source", "ydfhapp")
        return generateBodyContent(paramMap)
    }

    /**
     * 图形验证码
     *
     * @param mobile
     * @return
     */
    fun getUrlOfGetImageCode(
        mobile: String
    ): String {
        // No request is made here. The mobile is appended straight onto the action constant, with
        // no separator and no URL encoding, so the constant must already end where the number
        // belongs; for example, action A and mobile "12345" give A followed directly by "12345".
        return GXConstants.Action.ACTION_USER_GET_IMAGE_CODE + mobile
    }

    /**
     * 校验手机号接口
     *
     * @param what
     * @param mobile
     * @param callback
     * @return
     */
    fun requestOfCheckMobile(
        what: Int,
        mobile: String,
        callback: ExHttp.RequestCallback
    ): ExRequest? {
        // The URL is built per call by substituting the mobile into the action template; no body
        // or query map is attached, so the number travels only inside the URL.
        val packet: GXGeneralProtocolPacket =
            GXGeneralProtocolPacket(getUrlOfCheckMobile(GXConstants.Action.ACTION_USER_CHECK_MOBILE, mobile), callback)
        //返回数据创建
        val response: NetUserCheckMobileResponse = NetUserCheckMobileResponse()
        packet.setResponse(response)

        return packet.requestGet(what, null)
    }

    private
    /**
     * Delegates to the replaceParams extension with the key "mobile" and returns its result; the
     * action argument itself is left unchanged, since Kotlin strings are immutable.
     */
    fun getUrlOfCheckMobile(action: String, mobile: String): String {
        //url参数替换
        return action.replaceParams("mobile", mobile)
    }

    /**
     * 注册发送短信
     *
     * @param what
     * @param mobile
     * @param imgcode
     * @param callback
     * @return
     */
    fun requestOfGetSmsCodeOfRegister(
        what: Int,
        mobile: String,
        imgcode: String,
        callback: ExHttp.RequestCallback
    ): ExRequest? {
        // Registration SMS codes go out as query parameters with sms_type "6", while
        // requestOfGetSmsCodeOfPwd calls the same action with a serialised body and sms_type "2".
        // Each flow needs its own transport and type value kept together.
        val packet: GXGeneralProtocolPacket =
            GXGeneralProtocolPacket(GXConstants.Action.ACTION_USER_GET_SEND_CODE, callback)
        //请求参数创建
        val paramBody: Map<String, String> =
            getQueryParamOfGetSmsCode("6", mobile, imgcode)
        packet.setQueryParams(paramBody)
        //返回数据创建
        val response: NetUserSmsCodeResponse = NetUserSmsCodeResponse()
        packet.setResponse(response)

        return packet.requestPost(what, null)
    }

    /**
     * 修改密码 获取短信
     *
     * @param what
     * @param mobile
     * @param imgcode
     * @param callback
     * @return
     */
    fun requestOfGetSmsCodeOfPwd(
        what: Int,
        mobile: String,
        imgcode: String,
        callback: ExHttp.RequestCallback
    ): ExRequest? {
        // The same send-code action is used as for registration, but here the fields are
        // serialised into the POST body through getContentBodyOfGetSmsCode.
        val packet: GXGeneralProtocolPacket =
            GXGeneralProtocolPacket(GXConstants.Action.ACTION_USER_GET_SEND_CODE, callback)
        //请求参数创建
        val paramBody: String =
            getContentBodyOfGetSmsCode("2", mobile, imgcode)
        packet.setBodyContent(paramBody)
        //返回数据创建
        val response: NetUserSmsCodeResponse = NetUserSmsCodeResponse()
        packet.setResponse(response)

        return packet.requestPost(what, null)
    }

    private
    /**
     * Returns the map itself rather than a string, because setQueryParams takes a Map. It carries
     * the same five keys as getContentBodyOfGetSmsCode: type, mobile, image code, client id and
     * client secret.
     */
    fun getQueryParamOfGetSmsCode(sms_type: String, mobile: String, imgcode: String): Map<String, String> {
        val paramMap = generateQueryParams()
        paramMap.put("sms_type", sms_type)
        paramMap.put("mobile", mobile)
        paramMap.put("imgcode", imgcode)
        paramMap.put("client_id", GXConstants.Global.APP_APP_CLIENT_ID)
        paramMap.put("client_secret", GXConstants.Global.APP_APP_CLIENT_SECRET)
        return paramMap
    }

    private
    /**
     * This has the same keys as getQueryParamOfGetSmsCode, but it is seeded from
     * generateBodyParams and passed through generateBodyContent, so the entries end up in the POST
     * body.
     */
    fun getContentBodyOfGetSmsCode(sms_type: String, mobile: String, imgcode: String): String {
        val paramMap = generateBodyParams()
        paramMap.put("sms_type", sms_type)
        paramMap.put("mobile", mobile)
        paramMap.put("imgcode", imgcode)
        paramMap.put("client_id", GXConstants.Global.APP_APP_CLIENT_ID)
        paramMap.put("client_secret", GXConstants.Global.APP_APP_CLIENT_SECRET)
        return generateBodyContent(paramMap)
    }

    /**
     * 获取积分
     *
     * @param what
     * @param callback
     * @return
     */
    fun requestOfGetAccountIntSource(what: Int,callback: ExHttp.RequestCallback):ExRequest?{
        // The points-balance call is a GET with no parameters; the result is read into
        // NetUserAccountIntResponse.
        val packet: GXGeneralProtocolPacket =
            GXGeneralProtocolPacket(GXConstants.Action.ACTION_USER_GET_INT_SOURCE_ACCOUNT, callback)
        //返回数据创建
        val response: NetUserAccountIntResponse = NetUserAccountIntResponse()
        packet.setResponse(response)

        return packet.requestGet(what, null)
    }

    /**
     * 签到
     *
     * @param what
     * @param callback
     * @return
     */
    fun requestOfGetAccountCheckIn(what: Int, callback: ExHttp.RequestCallback):ExRequest?{
        val packet: GXGeneralProtocolPacket =
            GXGeneralProtocolPacket(GXConstants.Action.ACTION_USER_GET_CHECK_IN, callback)
        // The literal "{}" is posted as the whole body; no param factory or generateBodyContent is
        // involved, so nothing else is added to it.
        packet.setBodyContent("{}")
        //返回数据创建
        val response: NetUserCheckInResponse = NetUserCheckInResponse()
        packet.setResponse(response)

        return packet.requestPost(what, null)
    }

    /**
     * 积分兑换
     *
     * @param what
     * @param productId
     * @param callback
     * @return
     */
    fun requestOfGetAccountToExchange(what: Int, productId: String, callback: ExHttp.RequestCallback):ExRequest?{
        // The exchange posts the chosen productId in a body built by
        // getBodyContentOfGetAccountToExchange and reads the result into
        // NetUserPointsExchangeResponse.
        val packet: GXGeneralProtocolPacket =
            GXGeneralProtocolPacket(GXConstants.Action.ACTION_USER_GET_TO_INT_SOURCE_EXCHANGE, callback)
        val paramBody: String = getBodyContentOfGetAccountToExchange(productId)
        packet.setBodyContent(paramBody)
        //返回数据创建
        val response: NetUserPointsExchangeResponse = NetUserPointsExchangeResponse()
        packet.setResponse(response)

        return packet.requestPost(what, null)
    }

    private
    /**
     * Like registration, this starts from generateContentParams. The productId is sent as the
     * caller's string, and the channel comes from the device-type constant.
     */
    fun getBodyContentOfGetAccountToExchange(productId:String): String {
        val paramMap = generateContentParams()
        paramMap.put("productId",productId)
        paramMap.put("channel", GXConstants.Global.APP_DEVICE_TYPE)
        return generateBodyContent(paramMap)
    }

    /**
     * 积分明细列表
     *
     * @param what
     * @param pageNo
     * @param callback
     * @return
     */
    fun requestOfGetAccountIntSourceList(what: Int,pageNo: Int,callback: ExHttp.RequestCallback):ExRequest?{
        // The page is selected only through pageNo; the page size is fixed inside the helper, so
        // callers step through pages by incrementing pageNo.
        val packet: GXGeneralProtocolPacket =
            GXGeneralProtocolPacket(GXConstants.Action.ACTION_USER_GET_INT_SOURCE_ACCOUNT_LIST, callback)
        //请求参数创建
        val paramBody: Map<String, String> = getQueryParamOfGetAccountIntSourceList(pageNo)
        packet.setQueryParams(paramBody)
        //返回数据创建
        val response: NetUserAccountIntListResponse = NetUserAccountIntListResponse()
        packet.setResponse(response)

        return packet.requestGet(what, null)
    }

    private
    /**
     * pageNo is turned into a string and pageSize is fixed at "10". For example, pageNo 3 sends
     * pageNo "3" with pageSize "10".
     */
    fun getQueryParamOfGetAccountIntSourceList(pageNo:Int): Map<String, String> {
        val paramMap = generateQueryParams()
        paramMap.put("pageNo",pageNo.toString())
        paramMap.put("pageSize", "10")
        return paramMap
    }

    /**
     * 优惠券列表
     *
     * @param what
     * @param pageNo
     * @param callback
     * @return
     */
    fun requestOfGetAccountCouponList(what: Int,pageNo: Int,callback: ExHttp.RequestCallback):ExRequest?{
        // Paging works like the points list, with an extra fixed entry added by
        // getQueryParamOfGetAccountCouponList.
        val packet: GXGeneralProtocolPacket =
            GXGeneralProtocolPacket(GXConstants.Action.ACTION_USER_GET_COUPON_ACCOUNT_LIST, callback)
        //请求参数创建
        val paramBody: Map<String, String> = getQueryParamOfGetAccountCouponList(pageNo)
        packet.setQueryParams(paramBody)
        //返回数据创建
        val response: NetUserAccountCouponListResponse = NetUserAccountCouponListResponse()
        packet.setResponse(response)

        return packet.requestGet(what, null)
    }

    private
    /**
     * This uses the same paging entries as the points list, plus a fixed tenantId "0" that is sent
     * on every call.
     */
    fun getQueryParamOfGetAccountCouponList(pageNo:Int): Map<String, String> {
        val paramMap = generateQueryParams()
        paramMap.put("pageNo",pageNo.toString())
        paramMap.put("pageSize", "10")
        paramMap.put("tenantId", "0")
        return paramMap
    }

    /**
     * 个人消息列表
     *
     * @param what
     * @param pageNo
     * @param callback
     * @return
     */
    fun requestOfGetMessageList(what: Int,pageNo: Int,callback: ExHttp.RequestCallback):ExRequest?{
        // The message list pages the same way as the points list and reads the result into
        // NetUserMessageListResponse.
        val packet: GXGeneralProtocolPacket =
            GXGeneralProtocolPacket(GXConstants.Action.ACTION_USER_GET_MESSAGE_LIST, callback)
        //请求参数创建
        val paramBody: Map<String, String> = getQueryParamOfGetMessageList(pageNo)
        packet.setQueryParams(paramBody)
        //返回数据创建
        val response: NetUserMessageListResponse = NetUserMessageListResponse()
        packet.setResponse(response)

        return packet.requestGet(what, null)
    }

    private
    /**
     * The paging is identical to getQueryParamOfGetAccountIntSourceList: a string pageNo and a
     * fixed pageSize of "10".
     */
    fun getQueryParamOfGetMessageList(pageNo:Int): Map<String, String> {
        val paramMap = generateQueryParams()
        paramMap.put("pageNo",pageNo.toString())
        paramMap.put("pageSize", "10")
        return paramMap
    }

    /**
     * 积分历史列表
     *
     * @param what
     * @param pageNo
     * @param callback
     * @return
     */
    fun requestOfGetIntPointsHistoryList(what: Int,pageNo: Int,callback: ExHttp.RequestCallback):ExRequest?{
        // The points-history list uses the same fixed-size paging and reads the result into
        // NetUserAccountHistoryListResponse.
        val packet: GXGeneralProtocolPacket =
            GXGeneralProtocolPacket(GXConstants.Action.ACTION_USER_GET_INT_SOURCE_HISTORY_LIST, callback)
        //请求参数创建
        val paramBody: Map<String, String> = getQueryParamOfGetIntPointsHistoryList(pageNo)
        packet.setQueryParams(paramBody)
        //返回数据创建
        val response: NetUserAccountHistoryListResponse = NetUserAccountHistoryListResponse()
        packet.setResponse(response)

        return packet.requestGet(what, null)
    }

    private
    /**
     * This is the same pageNo and pageSize pair as the other fixed-size list helpers, with no
     * further filters.
     */
    fun getQueryParamOfGetIntPointsHistoryList(pageNo:Int): Map<String, String> {
        val paramMap = generateQueryParams()
        paramMap.put("pageNo",pageNo.toString())
        paramMap.put("pageSize", "10")
        return paramMap
    }

    /**
     * 获取健身卡列表
     *
     * @param what
     * @param pageNo
     * @param callback
     * @return
     */
    fun requestOfGetCardList(what: Int,pageNo: Int,callback: ExHttp.RequestCallback):ExRequest?{
        // The card list uses fixed-size paging plus the extra nationalFitness entry added by the
        // helper.
        val packet: GXGeneralProtocolPacket =
            GXGeneralProtocolPacket(GXConstants.Action.ACTION_USER_GET_CARD_LIST, callback)
        //请求参数创建
        val paramBody: Map<String, String> = getQueryParamOfGetCardList(pageNo)
        packet.setQueryParams(paramBody)
        //返回数据创建
        val response: NetUserCardListResponse = NetUserCardListResponse()
        packet.setResponse(response)

        return packet.requestGet(what, null)
    }

    private
    /**
     * Besides the paging entries, nationalFitness "1" is added unconditionally, so every card-list
     * call sends the same value.
     */
    fun getQueryParamOfGetCardList(pageNo:Int): Map<String, String> {
        val paramMap = generateQueryParams()
        paramMap.put("pageNo",pageNo.toString())
        paramMap.put("pageSize", "10")
        paramMap.put("nationalFitness", "1")
        return paramMap
    }

    /**
     * 获取场馆收藏列表 or 课程收藏列表
     *
     * @param what
     * @param pageNo
     * @param callback
     * @return
     */
    fun requestOfGetCollectListOfPlace(what: Int,pageNo: Int,collectType: Int,callback: ExHttp.RequestCallback):ExRequest?{
        // collectType is forwarded unchanged. The same call therefore returns different collection
        // lists depending on the caller's value, even though the method name mentions places only.
        val packet: GXGeneralProtocolPacket =
            GXGeneralProtocolPacket(GXConstants.Action.ACTION_USER_GET_COLLECT_LIST, callback)
        //请求参数创建
        val paramBody: Map<String, String> = getQueryParamOfGetCollectList(pageNo,collectType)
        packet.setQueryParams(paramBody)
        //返回数据创建
        val response: NetUserCollectListResponse = NetUserCollectListResponse()
        packet.setResponse(response)

        return packet.requestGet(what, null)
    }

    private
    /**
     * collectType is stringified next to the paging entries and is always sent; for example,
     * pageNo 1 and collectType 2 send pageNo "1", pageSize "10" and collectType "2".
     */
    fun getQueryParamOfGetCollectList(pageNo:Int,collectType:Int): Map<String, String> {
        val paramMap = generateQueryParams()
        paramMap.put("pageNo",pageNo.toString())
        paramMap.put("pageSize", "10")
        paramMap.put("collectType", collectType.toString())
        return paramMap
    }

    /**
     * 收藏取消
     *
     * @param what
     * @param collectId
     * @param callback
     * @return
     */
    fun requestOfGetCollectCancel(what: Int,collectId: String,callback: ExHttp.RequestCallback):ExRequest?{
        // The cancellation posts a body holding the single collectId wrapped in a list and reads
        // the result into NetUserCollectCancelResponse.
        val packet: GXGeneralProtocolPacket =
            GXGeneralProtocolPacket(GXConstants.Action.ACTION_USER_GET_COLLECT_CANCEL, callback)
        val paramBody: String = getBodyContentOfGetCollectCancel(collectId)
        packet.setBodyContent(paramBody)
        //返回数据创建
        val response: NetUserCollectCancelResponse = NetUserCollectCancelResponse()
        packet.setResponse(response)

        return packet.requestPost(what, null)
    }

    private
    /**
     * collectIds is put as a one-element ArrayList rather than a string, so the map from
     * generateContentParams takes non-string values and the body carries a list; for example,
     * collectId "42" becomes a list holding just "42".
     */
    fun getBodyContentOfGetCollectCancel(collectId:String): String {
        val paramMap = generateContentParams()
        paramMap.put("collectIds", arrayListOf(collectId))
        return generateBodyContent(paramMap)
    }


    /**
     * 订单列表
     *
     * @param what
     * @param pageNo
     * @param callback
     * @return
     */
    fun requestOfGetOrderList(what: Int,pageNo:Int,orderStatus:Int,callback: ExHttp.RequestCallback):ExRequest?{
        // The order list is paged, with an optional status filter that getQueryParamOfGetOrderList
        // adds only for positive values.
        val packet: GXGeneralProtocolPacket =
            GXGeneralProtocolPacket(GXConstants.Action.ACTION_USER_GET_ORDER_LIST, callback)
        //请求参数创建
        val paramBody: Map<String, String> = getQueryParamOfGetOrderList(pageNo,orderStatus)
        packet.setQueryParams(paramBody)
        //返回数据创建
        val response: NetUserOrderListResponse = NetUserOrderListResponse()
        packet.setResponse(response)

        return packet.requestGet(what, null)
    }

    private
    /**
     * orderStatus is sent only when it is greater than 0. For example, 2 adds orderStatus "2",
     * while 0 or any negative value sends just the paging fields.
     */
    fun getQueryParamOfGetOrderList(pageNo:Int,orderStatus:Int): Map<String, String> {
        val paramMap = generateQueryParams()
        paramMap.put("pageNo",pageNo.toString())
        paramMap.put("pageSize", "10")
        if(orderStatus > 0)
           paramMap.put("orderStatus", orderStatus.toString())
        return paramMap
    }

    /**
     * 活动列表
     *
     * @param what
     * @param pageNo
     * @param orderStatus
     * @param callback
     * @return
     */
    fun requestOfGetEventsList(what: Int,pageNo:Int,orderStatus:Int,callback: ExHttp.RequestCallback):ExRequest?{
        // The caller's orderStatus is forwarded to the helper, which sends it under the key
        // payment rather than orderStatus.
        val packet: GXGeneralProtocolPacket =
            GXGeneralProtocolPacket(GXConstants.Action.ACTION_USER_GET_EVENTS_LIST, callback)
        //请求参数创建
        val paramBody: Map<String, String> = getQueryParamOfGetEventsList(pageNo,orderStatus)
        packet.setQueryParams(paramBody)
        //返回数据创建
        val response: NetUserEventsListResponse = NetUserEventsListResponse()
        packet.setResponse(response)

        return packet.requestGet(what, null)
    }

    private
    /**
     * The check here is >= 0, unlike the order list. An input of 0 is sent as payment "0", and
     * only negative values such as -1 leave the key out.
     */
    fun getQueryParamOfGetEventsList(pageNo:Int,orderStatus:Int): Map<String, String> {
        val paramMap = generateQueryParams()
        paramMap.put("pageNo",pageNo.toString())
        paramMap.put("pageSize", "10")
        if(orderStatus >= 0)
            paramMap.put("payment", orderStatus.toString())
        return paramMap
    }

    /**
     * 身体管理
     *
     * @param what
     * @param mobile
     * @param callback
     * @return
     */
    fun requestOfGetMeHealthMgr(what: Int,mobile:String,callback: ExHttp.RequestCallback):ExRequest?{
        // The health request is a GET whose only added query entry is the caller's mobile, and its
        // result is read into NetUserMeHealthMgrResponse.
        val packet: GXGeneralProtocolPacket =
            GXGeneralProtocolPacket(GXConstants.Action.ACTION_USER_GET_ME_HEALTH_MGR, callback)
        //请求参数创建
        val paramBody: Map<String, String> = getQueryParamOfGetMeHealthMgr(mobile)
        packet.setQueryParams(paramBody)
        //返回数据创建
        val response: NetUserMeHealthMgrResponse = NetUserMeHealthMgrResponse()
        packet.setResponse(response)

        return packet.requestGet(what, null)
    }

    private
    fun getQueryParamOfGetMeHealthMgr(mobile:String): Map<String, String> {
        val paramMap = generateQueryParams()
        paramMap.put("mobile",mobile)
        return paramMap
    }

    /**
     * 优惠券列表
     *
     * @param what
     * @param state
     * @param pageNo
     * @param callback
     * @return
     */
    fun requestOfGetCouponList(what:Int,state:Int,pageNo:Int,callback: ExHttp.RequestCallback):ExRequest?{
        // Watch the argument order: state comes before pageNo here, whereas the other paged
        // methods take pageNo first, so swapped arguments still compile.
        val packet: GXGeneralProtocolPacket =
            GXGeneralProtocolPacket(GXConstants.Action.ACTION_USER_GET_COUPON_LIST, callback)
        //请求参数创建
        val paramBody: Map<String, String>  = getQueryParamOfGetCouponList(state,pageNo)
        packet.setQueryParams(paramBody)
        //返回数据创建
        val response: NetUserCouponListResponse = NetUserCouponListResponse()
        packet.setResponse(response)

        return packet.requestGet(what, null)
    }

    private
    /**
     * No pageSize is added here, unlike the other paged helpers. state is included only when it is
     * positive, so 0 or a negative value sends pageNo alone on top of whatever generateQueryParams
     * supplies.
     */
    fun getQueryParamOfGetCouponList(state:Int,pageNo:Int): Map<String, String> {
        val paramMap = generateQueryParams()
        paramMap.put("pageNo",pageNo.toString())
        if(state > 0)
            paramMap.put("state", state.toString())
        return paramMap
    }
}
