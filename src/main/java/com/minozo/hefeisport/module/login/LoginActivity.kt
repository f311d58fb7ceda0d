/*
 * Logs a user in with a phone number and password, then chains a second request for the user's
 * profile before closing. The access token from the login reply is stored through the admin user
 * together with the phone number as typed. Only after the profile request succeeds is the profile
 * saved, the home and user fragments told to refresh, and the screen finished. Both requests use
 * this activity as the callback and are told apart by their what tags.
 */
package com.minozo.hefeisport.module.login

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.LoginInfo
import com.minozo.hefeisport.bean.response.NetUserInfoResponse
import com.minozo.hefeisport.bean.response.NetUserLoginResponse
import com.minozo.hefeisport.core.GXApplication
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.core.view.GXNavigationBar
import com.minozo.hefeisport.ext.checkHttpCallback
import com.minozo.hefeisport.ext.hideProgress
import com.minozo.hefeisport.ext.showProgress
import com.minozo.hefeisport.ext.showToast
import com.minozo.hefeisport.http.net.GXUserNet
import com.minozo.hefeisport.module.home.FragmentMainOfHome
import com.minozo.hefeisport.module.user.FragmentMainOfUser
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : GXBaseActivity(), View.OnClickListener, ExHttp.RequestCallback {
    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    // Only the refresh action does anything, by calling operaHide; hide, show and click are left
    // empty.
    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback {
        return object : GXOperationNotNetworkFragment.OperaNetworkCallback {
            override fun hide() {}
            override fun show() {}
            override fun onClick() {}
            override fun onClickRefresh() {
                operaHide()
            }
        }
    }

    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.title = "用户登录"
        navigationBar.ivLeft.visibility = View.VISIBLE
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_login
    }

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitView() {
        super.exInitView()
        btn_login.setOnClickListener(this)
        tv_forget_pwd.setOnClickListener(this)
        tv_register.setOnClickListener(this)
    }

    override fun exInitAfter() {
        super.exInitAfter()
    }

    // The login button starts the request, and the two links open the password-reset and
    // registration screens, leaving this screen open behind them.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_login ->
                requestOfLogin()
            R.id.tv_forget_pwd ->
                ForgetPwdActivity.start(mActivity)
            R.id.tv_register ->
                RegisterActivity.start(mActivity)
        }
    }

    // Nothing runs when checkHttpCallback returns false. Each branch hides the progress before
    // checking the reply, so the progress ends even when the reply fails.
    override fun onSuccess(response: ExResponse) {
        if (!checkHttpCallback()) return
        when (response.what) {
            WHAT_REQUEST_USER_LOGIN -> {
                hideProgress()
                // A failed login shows the server's error text when there is one and leaves the
                // screen open for another try.
                if (!GXHttp.isSuccess(response)) {
                    val error = GXHttp.errorContent(response)
                    if (error != null)
                        showToast(error)
                    return
                }
                if (response.response !is NetUserLoginResponse) {
                    return
                }
                // A reply without a body stops without a message. The stored phone number is taken
                // from the input field, not from the reply.
                val r = response.response as NetUserLoginResponse
                if (r.body == null) return
                val loginInfo = LoginInfo()
                loginInfo.mobile = et_su_login_user_name.text.toString()
                loginInfo.token = r.body.access_token
                // The token is stored before the profile request, which is passed neither a token
                // nor a phone number.
                GXApplication.instance.getAdminUser().login(loginInfo)
                requestOfGetUserInfo()
            }
            WHAT_REQUEST_USER_GET_INFO -> {
                hideProgress()
                if (!GXHttp.isSuccess(response)) {
                    val error = GXHttp.errorContent(response)
                    if (error != null)
                        showToast(error)
                    return
                }
                if (response.response !is NetUserInfoResponse) {
                    return
                }
                val r = response.response as NetUserInfoResponse
                if (r.body == null) return
                // The fragments are told to refresh only after updateUserInfo has stored the
                // profile, and the screen closes last.
                GXApplication.instance.getAdminUser().updateUserInfo(r.body)
                FragmentMainOfUser.sendRefresh(mContext)
                FragmentMainOfHome.sendRefresh(mContext)
                showToast("登录成功")
                finish()
            }
        }
    }

    // Transport-level failures of either request only hide the progress; no toast is shown.
    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback()) return
        when (error?.what) {
            WHAT_REQUEST_USER_LOGIN -> {
                hideProgress()
            }
            WHAT_REQUEST_USER_GET_INFO -> {
                hideProgress()
            }
        }
    }

    // Sends the fields as typed, with no check for empty input, so an empty field is left for the
    // server's reply to reject.
    private fun requestOfLogin() {
        val mobile = et_su_login_user_name.text.toString()
        val pwd = et_su_login_user_pwd.text.toString()
        showProgress()
        GXUserNet.requestOfLogin(WHAT_REQUEST_USER_LOGIN, mobile, pwd, this)
    }

    private fun requestOfGetUserInfo() {
        showProgress()
        GXUserNet.requestOfGetUserInfo(WHAT_REQUEST_USER_GET_INFO, this)
    }

    // The what tags must differ from each other so onSuccess and onError can route replies. start
    // opens this screen with an empty bundle.
    companion object {
        private val TAG = LoginActivity::class.java.name
        private const val WHAT_REQUEST_USER_LOGIN = 1
        private const val WHAT_REQUEST_USER_GET_INFO = 2
        fun getTAG(): String {
            return TAG
        }

        fun start(activity: Activity) {
            val b = Bundle()
            ExActivity.start(activity, LoginActivity::class.java, b)
        }
    }
}
