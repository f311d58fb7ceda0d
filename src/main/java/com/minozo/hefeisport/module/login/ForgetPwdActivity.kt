/*
 * Resets a password by phone number. Typing an 11-digit number loads an image code. The send
 * control asks for an SMS code using the number and image code, and the OK button submits the
 * number, SMS code and new password. Both requests go through GXUserNet with this activity as the
 * callback, and onSuccess and onError tell them apart by their what tags. A successful SMS request
 * starts a 60-second countdown held in mCountDownTimer, which keeps the send control unclickable
 * until it ends; onDestroy stops it. A failed server reply reloads the image code, so each retry
 * needs a fresh one.
 */
package com.minozo.hefeisport.module.login

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.response.NetUserPwdResponse
import com.minozo.hefeisport.bean.response.NetUserSmsCodeResponse
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.core.view.GXNavigationBar
import com.minozo.hefeisport.ext.checkHttpCallback
import com.minozo.hefeisport.ext.hideProgress
import com.minozo.hefeisport.ext.loadImageNoCache
import com.minozo.hefeisport.ext.showProgress
import com.minozo.hefeisport.ext.showToast
import com.minozo.hefeisport.http.net.GXUserNet
import com.minozo.hefeisport.utils.CountDownTimer
import kotlinx.android.synthetic.main.activity_lg_forget_pwd.*

class ForgetPwdActivity : GXBaseActivity(), View.OnClickListener, ExHttp.RequestCallback {
    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    // Of the four callbacks only the refresh action does anything: it calls operaHide, while hide,
    // show and click are left empty.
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
        navigationBar.title = "找回密码"
        navigationBar.ivLeft.visibility = View.VISIBLE
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_lg_forget_pwd
    }

    override fun exInitBundle() {
        super.exInitBundle()
    }

    // The send control is put in its clickable start state before any input arrives. The watcher
    // then ties the image code to the phone field: any length other than 11, such as 10 digits
    // while typing or 12 after a paste, clears the typed code and blanks the image to the
    // placeholder color.
    override fun exInitView() {
        super.exInitView()
        initViewOfStartCode()
        btn_ok.setOnClickListener(this)
        et_su_login_user_name.addTextChangedListener(object : TextWatcher {
            // A complete 11-digit phone number loads a fresh image code
            @SuppressLint("ResourceType")
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().length == 11) {
                    loadViewOfImageCode()
                } else {
                    et_su_login_image_code.setText("")
                    iv_image_code.setImageResource(R.color.colorImage)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun exInitAfter() {
        super.exInitAfter()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_ok ->
                requestOfForgetPWD()
        }
    }

    // Nothing runs when checkHttpCallback returns false. Otherwise the reply is routed by its what
    // tag, and each branch first hides the progress shown when the request was sent.
    override fun onSuccess(response: ExResponse) {
        if (!checkHttpCallback()) return
        when (response.what) {
            WHAT_REQUEST_SEND_MESSAGE -> {
                hideProgress()
                // On a server-side failure the error text is shown when there is one, and the
                // image code is reloaded, which also empties the typed code. If the phone field no
                // longer holds 11 characters, the reload only shows the phone-number toast.
                if (!GXHttp.isSuccess(response)) {
                    val error = GXHttp.errorContent(response)
                    if (error != null)
                        showToast(error)
                    loadViewOfImageCode()
                    return
                }
                // A reply of an unexpected type ends here without a message, and the send control
                // stays in its clickable state.
                if (response.response !is NetUserSmsCodeResponse) {
                    return
                }
                loadViewOfStartCode()
            }
            WHAT_REQUEST_CHANGE_PWD -> {
                hideProgress()
                if (!GXHttp.isSuccess(response)) {
                    val error = GXHttp.errorContent(response)
                    if (error != null)
                        showToast(error)
                    loadViewOfImageCode()
                    return
                }
                // Only a reply of the expected type counts as success; the screen then closes
                // after the toast.
                if (response.response !is NetUserPwdResponse) {
                    return
                }
                showToast("修改成功")
                finish()
            }
        }
    }

    // Transport-level failures only hide the progress. No toast is shown, and the current image
    // code is kept for another try.
    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback()) return
        when (error?.what) {
            WHAT_REQUEST_SEND_MESSAGE -> {
                hideProgress()
            }
            WHAT_REQUEST_CHANGE_PWD -> {
                hideProgress()
            }
        }
    }

    // The start state of the send control. loadViewOfClickCode later restores this same text,
    // color and listener when a countdown ends.
    @SuppressLint("SetTextI18n")
    private fun initViewOfStartCode() {
        tv_code_send.text = "发送验证码"
        tv_code_send.setTextColor(ExAndroid.resources().getColor(R.color.colorPrimary))
        tv_code_send.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                requestOfSendMessage()
            }
        })
    }

    // Requires exactly 11 characters, so '1380013800' (10 digits) only shows a toast. The typed
    // code is cleared and the placeholder color is shown before loadImageNoCache fetches a new
    // image for that number. Tapping the image repeats the whole reload, including the length
    // check.
    @SuppressLint("ResourceType")
    private fun loadViewOfImageCode() {
        val mobile = et_su_login_user_name.text.toString()
        if (mobile.isEmpty() || mobile.length != 11) {
            showToast("请输入正确的手机号")
            return
        }
        et_su_login_image_code.setText("")
        iv_image_code.setImageResource(R.color.colorImage)
        iv_image_code.loadImageNoCache(GXUserNet.getUrlOfGetImageCode(mobile))
        iv_image_code.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                loadViewOfImageCode()
            }
        })
    }

    // Assigned only by loadViewOfStartCode, where each new countdown replaces the reference.
    // loadViewOfClickCode and onDestroy stop it through this field.
    private var mCountDownTimer: CountDownTimer? = null

    override fun onDestroy() {
        super.onDestroy()
        // A countdown still running would go on ticking against this closed screen.
        mCountDownTimer?.stop()
    }

    // Removing the click listener keeps a second SMS request from being sent during the 60000 ms
    // countdown. onTime rewrites the label with the remaining seconds; for example, second '45'
    // gives '重新发送45s'. A null second, or onTimeDown, hands the control back to
    // loadViewOfClickCode.
    private fun loadViewOfStartCode() {
        tv_code_send.text = "重新发送60s"
        tv_code_send.setTextColor(ExAndroid.resources().getColor(R.color.colorPrimary))
        tv_code_send.setOnClickListener(null)
        mCountDownTimer = CountDownTimer(60000, object : CountDownTimer.OnTimeCallback {
            @SuppressLint("SetTextI18n")
            override fun onTime(hour: String?, minute: String?, second: String?) {
                if (second == null) {
                    loadViewOfClickCode()
                    return
                }
                tv_code_send.text = "重新发送" + second + "s"
            }

            override fun onTimeDown() {
                loadViewOfClickCode()
            }
        })
        mCountDownTimer?.start()
    }

    // The timer is stopped before the label is reset, so the countdown text is replaced by the
    // send prompt, and tapping sends a new SMS request.
    private fun loadViewOfClickCode() {
        mCountDownTimer?.stop()
        tv_code_send.text = "发送验证码"
        tv_code_send.setTextColor(ExAndroid.resources().getColor(R.color.colorPrimary))
        tv_code_send.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                requestOfSendMessage()
            }
        })
    }

    // Requires a non-empty phone number and image code, and shows a toast for the first one
    // missing. The progress shown here is hidden again by either onSuccess or onError.
    private fun requestOfSendMessage() {
        val mobile = et_su_login_user_name.text.toString()
        val image_code = et_su_login_image_code.text.toString()
        if (mobile.isEmpty()) {
            showToast("请输入正确的手机号")
            return
        }
        if (image_code.isEmpty()) {
            showToast("请输入图片验证码")
            return
        }
        showProgress()
        GXUserNet.requestOfGetSmsCodeOfPwd(WHAT_REQUEST_SEND_MESSAGE, mobile, image_code, this)
    }

    // Checks phone, image code, SMS code and password in that order, and shows a toast only for
    // the first empty one. The progress is shown only once all four are filled.
    private fun requestOfForgetPWD() {
        val mobile = et_su_login_user_name.text.toString()
        val image_code = et_su_login_image_code.text.toString()
        val code = et_su_login_user_code.text.toString()
        val pwd = et_su_login_user_pwd.text.toString()
        if (mobile.isEmpty()) {
            showToast("请输入正确的手机号")
            return
        }
        if (image_code.isEmpty()) {
            showToast("请输入图片验证码")
            return
        }
        if (code.isEmpty()) {
            showToast("请输入短信验证码")
            return
        }
        if (pwd.isEmpty()) {
            showToast("请输入密码")
            return
        }
        showProgress()
        GXUserNet.requestOfChangePWD(WHAT_REQUEST_CHANGE_PWD, mobile, pwd, code, this)
    }

    // The two what tags route replies in onSuccess and onError, so they must differ from each
    // other within this activity. start opens the screen with an empty bundle.
    companion object {
        private val TAG = ForgetPwdActivity::class.java.name
        private const val WHAT_REQUEST_SEND_MESSAGE = 1
        private const val WHAT_REQUEST_CHANGE_PWD = 2
        fun getTAG(): String {
            return TAG
        }

        fun start(activity: Activity) {
            val b = Bundle()
            ExActivity.start(activity, ForgetPwdActivity::class.java, b)
        }
    }
}
