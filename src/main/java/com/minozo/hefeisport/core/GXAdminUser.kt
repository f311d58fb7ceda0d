/*
 * Holds the signed-in user in memory and mirrors it to preferences under three tags: token, mobile
 * and the whole record as JSON. loadAdminUser rebuilds the record from the JSON tag, then asks the
 * server for a fresh token keyed by the stored mobile. A successful reply goes through updateToken
 * into saveAdminUser. Each mutating method writes preferences at once, and logout drops the record
 * and clears all three tags.
 */
package com.minozo.hefeisport.core

import android.app.Activity
import com.torsano.lib.core.utils.ExPreference
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.minozo.hefeisport.bean.LoginInfo
import com.minozo.hefeisport.bean.UserInfo
import com.minozo.hefeisport.bean.response.NetUserTokenResponse
import com.minozo.hefeisport.ext.showToast
import com.minozo.hefeisport.http.GXConvert
import com.minozo.hefeisport.http.net.GXUserNet
import com.minozo.hefeisport.module.login.LoginActivity

class GXAdminUser {


    var loginUser: LoginInfo? = null

    /**
     * Read from preferences on every access, not from loginUser, so it reflects the last saved
     * token.
     */
    val checkToken: String?
        get() = ExPreference.getString(GXConstants.Config.PRE_TAG_APP_USER_TOKEN)

    @JvmName("loginUserOf") fun getLoginUser() = loginUser

    @JvmName("checkTokenOf") fun getCheckToken() = checkToken

    /**
     * 转存PreferenceOfMOBILE
     */
    val checkMobile: String?
        get() = ExPreference.getString(
            GXConstants.Config.PRE_TAG_APP_USER_MOBILE
        )

    /**
     * Returns true when logged in; otherwise opens the login screen and returns false so the
     * caller can stop.
     */
    fun checkLoginOfToLogin(activity: Activity): Boolean {
        if (isLogin) return true
        LoginActivity.start(activity)
        return false
    }

    /**
     * 加载转存缓存
     */
    fun loadAdminUser() {
        try {
            val resultJSON =
                ExPreference.getString(GXConstants.Config.PRE_TAG_APP_USER_LOGIN)
            // A read or parse exception is swallowed, which also skips the token request.
            loginUser = GXConvert.getString2Cls(resultJSON, LoginInfo::class.java)
            requestOfUpdateToken()
        } catch (e: Exception) {
        }

    }

    /**
     * 保存用户转存缓存
     */
    fun saveAdminUser() {
        // A null token or mobile skips its write, so a value stored earlier stays in place.
        if (loginUser?.token != null) ExPreference.putString(
            GXConstants.Config.PRE_TAG_APP_USER_TOKEN,
            loginUser!!.token!!
        )
        if (loginUser?.mobile != null) ExPreference.putString(
            GXConstants.Config.PRE_TAG_APP_USER_MOBILE,
            loginUser!!.mobile!!
        )
        if (loginUser != null) ExPreference.putString(
            GXConstants.Config.PRE_TAG_APP_USER_LOGIN,
            GXConvert.getObj2String(loginUser!!)
        )

    }

    /**
     * 是否已登录
     */
    val isLogin: Boolean
        get() {
            // A record must exist and the stored mobile must be absent or non-empty; a record with
            // stored mobile "" counts as logged out.
            return if (loginUser != null)
                checkMobile == null || checkMobile!!.isNotEmpty()
            else
                false
        }

    @JvmName("isLoginOf") fun isLogin() = isLogin

    /**
     * 请求登陆-本地转存
     *
     * @param user 用户信息
     */
    fun login(user: LoginInfo?) {
        if (user == null) return
        loginUser = user
        saveAdminUser()
    }

    /**
     * 更新TOKEN
     *
     * @param token token
     */
    fun updateToken(token: String) {
        // Changes apply only to a logged-in record and are persisted straight away.
        if (loginUser == null) return
        if (!isLogin) return
        loginUser!!.token=token
        saveAdminUser()
    }

    /**
     * 更新用户信息
     *
     * @param user 用户信息
     */
    fun updateUserInfo(user: UserInfo) {
        if (loginUser == null) return
        if (!isLogin) return
        loginUser!!.userInfo = user
        saveAdminUser()
    }

    /**
     * 退出登录
     */
    fun logout() {
        loginUser = null
        ExPreference.clearByTag(GXConstants.Config.PRE_TAG_APP_USER_TOKEN)
        ExPreference.clearByTag(GXConstants.Config.PRE_TAG_APP_USER_MOBILE)
        ExPreference.clearByTag(GXConstants.Config.PRE_TAG_APP_USER_LOGIN)
    }

    /**
     * 更新TOKER
     */
    fun requestOfUpdateToken() {
        // No request is sent without a non-empty stored mobile.
        if (checkMobile == null || checkMobile!!.isEmpty()) return

        GXUserNet.requestOfGetToken(
            0,
            checkMobile!!,
            object : ExHttp.RequestCallback {
                override fun onSuccess(response: ExResponse) {
                    // A server-side failure shows the server's message, if any, as a toast and
                    // stops.
                    if (!GXHttp.isSuccess(response)) {
                        val error = GXHttp.errorContent(response)
                        if (error != null) showToast(error)
                        return
                    }

                    // Only a NetUserTokenResponse with a body updates the token, and updateToken
                    // still requires isLogin.
                    if (response.response is NetUserTokenResponse) {
                        val tokenResponse = response.response as NetUserTokenResponse
                        if (tokenResponse.body == null) return
                        updateToken(tokenResponse.body.access_token)
                    }

                }

                // Transport errors are ignored, so the current token stays.
                override fun onError(error: ExError?, status: Int, message: String?) {

                }


            })

    }

}
