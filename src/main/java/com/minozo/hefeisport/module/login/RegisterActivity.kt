/*
 * Runs the registration screen, where a user enters a phone number, an image code, an SMS code and
 * a password, then registers. Typing an 11-character phone number loads an image code. The send
 * button asks the server for an SMS code, and on success it becomes a 60-second countdown that
 * restores itself when done. The register button checks every field and the agreement box before
 * posting. Both requests answer through onSuccess and onError, told apart by the what codes, and
 * mCountDownTimer is shared by the countdown, its reset and onDestroy.
 */
package com.minozo.hefeisport.module.login

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.response.NetUserRegisterResponse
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
import com.minozo.hefeisport.module.common.LookWebViewActivity
import com.minozo.hefeisport.utils.CountDownTimer
import com.minozo.hefeisport.view.GXToast
import kotlinx.android.synthetic.main.activity_lg_register.*

class RegisterActivity : GXBaseActivity(), View.OnClickListener, ExHttp.RequestCallback {
    // Each request is sent with one of these codes, and it comes back as response.what or
    // error.what so the callbacks can route the result to the right branch.
    companion object {
        private const val WHAT_REQUEST_SEND_MESSAGE = 1//发送短信验证
        private const val WHAT_REQUEST_REGISTER = 2//注册
        val TAG = RegisterActivity::class.java.name


        /**
         * Starts the screen with an empty bundle, so no extras are passed in.
         */
        fun start(activity: Activity) {
            val bundle = Bundle()
            ExActivity.start(activity, RegisterActivity::class.java, bundle)
        }
    }


    // Of these hooks for the no-network fragment, only refresh does anything: it calls operaHide.
    // The other three are empty.
    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback {
        return object : GXOperationNotNetworkFragment.OperaNetworkCallback {
            override fun show() {
            }

            override fun hide() {
            }

            override fun onClickRefresh() {
                operaHide()
            }

            override fun onClick() {
            }

        }

    }

    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.setTitle("用户注册")
        navigationBar.ivLeft.visibility = View.VISIBLE

    }

    override fun exInitLayout(): Int {
        return R.layout.activity_lg_register

    }


    override fun exInitView() {
        super.exInitView()
        initViewOfStartCode()
        btn_ok.setOnClickListener(this)
        // Only a length of exactly 11 loads an image code. Any other length clears the typed image
        // code and shows the placeholder, so typing the 11th digit loads an image and deleting one
        // digit clears it.
        et_su_login_user_name.addTextChangedListener(object : TextWatcher {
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
        // The agreement box starts unchecked, so requestOfRegister refuses to register until the
        // user ticks it.
        check_rule.isChecked = false
        // The span bounds come from the bracket positions. The first 《 through one past the first
        // 》 covers the service title with both brackets, and lastIndexOf picks the second title.
        // This only works while the text holds exactly two bracket pairs.
        val  ruleCon = "阅读并同意《运动合肥用户协议》、《运动合肥隐私政策》"
        val startService = ruleCon.indexOf("《")
        val endService = ruleCon.indexOf("》") + 1
        val spans = SpannableStringBuilder()
        spans.append(ruleCon)
        spans.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.color_ea4646)
                ds.isUnderlineText = false  //设置下划线为false
            }

            override fun onClick(widget: View) {
                showService()
            }

        }, startService, endService, 0)

        val startPrivacy = ruleCon.lastIndexOf("《")
        val endPrivacy = ruleCon.lastIndexOf("》") + 1
        spans.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.color_ea4646)
                ds.isUnderlineText = false  //设置下划线为false
            }

            override fun onClick(widget: View) {
                showPrivacy()
            }

        }, startPrivacy, endPrivacy, 0)
        // A highlight colour of 0 hides the tap highlight. LinkMovementMethod is what lets the
        // ClickableSpans receive taps at all.
        tv_rule.highlightColor = 0
        tv_rule.movementMethod = LinkMovementMethod.getInstance()
        tv_rule.setText(spans, TextView.BufferType.SPANNABLE)

    }

    private fun showService() {
        LookWebViewActivity.start(mActivity,"https://img.provider.example/agreement/ServiceAgreement/ServiceAgreement.html","用户服务协议")
    }

    private fun showPrivacy() {
        LookWebViewActivity.start(mActivity,"https://img.provider.example/agreement/PrivacyPolicy/PrivacyPolicy.html","隐私政策")
    }

    override fun exInitAfter() {
        super.exInitAfter()
    }


    // Only btn_ok uses this listener. The send button and the image code have their own listeners.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_ok -> {
                requestOfRegister()
            }
        }
    }


    // When checkHttpCallback returns false, the response is dropped before anything else runs,
    // including hideProgress.
    override fun onSuccess(response: ExResponse) {
        //接口访问保护判断
        if (!checkHttpCallback(this)) return

        when (response.what) {
            WHAT_REQUEST_SEND_MESSAGE -> {
                hideProgress(this)
                // On a failed SMS request, any server message is shown and a fresh image code is
                // loaded. That reload also empties the typed image code, so the user has to enter
                // a new one.
                if (!GXHttp.isSuccess(response)) {
                    val content = GXHttp.errorContent(response)
                    if (content != null) {
                        showToast(content)
                    }
                    loadViewOfImageCode()
                    return
                }
                // The countdown starts only when the body is an NetUserSmsCodeResponse. Any other
                // body type ends the call silently.
                if (response.response !is NetUserSmsCodeResponse) return
                loadViewOfStartCode()
            }
            WHAT_REQUEST_REGISTER -> {
                hideProgress(this)
                if (!GXHttp.isSuccess(response)) {
                    val content = GXHttp.errorContent(response)
                    if (content != null) {
                        showToast(content)
                    }
                    loadViewOfImageCode()
                    return
                }
                // A successful registration only shows a toast. The screen stays open and nothing
                // is navigated.
                if (response.response !is NetUserRegisterResponse) return
                showToast("注册成功请登录")

            }

        }

    }

    // Errors only hide the progress indicator. Unlike failed responses, they show no message and
    // do not reload the image code. If error is null, no branch matches and the progress stays
    // visible.
    override fun onError(error: ExError?, status: Int, message: String?) {
        //接口访问保护判断
        if (!checkHttpCallback(this)) return
        when (error?.what) {
            WHAT_REQUEST_SEND_MESSAGE -> {
                hideProgress(this)

            }
            WHAT_REQUEST_REGISTER -> {
                hideProgress(this)
            }
        }

    }

    /**
     * 初始化发送验证码按钮
     */
    @SuppressLint("SetTextI18n")
    private fun initViewOfStartCode() {
        // Sets the send button to its idle state. loadViewOfClickCode later restores this same
        // state.
        tv_code_send.text = "发送验证码"
        tv_code_send.setTextColor(ExAndroid.resources().getColor(R.color.colorPrimary))
        tv_code_send.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                requestOfSendMessage()
            }

        })

    }

    /**
     * 加载图片验证码
     */
    @SuppressLint("ResourceType")
    private fun loadViewOfImageCode() {
        // Any phone that is not 11 characters long is rejected with a toast, and the image is left
        // as it was.
        val phone = et_su_login_user_name.text.toString()
        if (phone.isEmpty() || phone.length != 11) {
            showToast("请输入正确的手机号")
            return
        }
        et_su_login_image_code.setText("")
        iv_image_code.setImageResource(R.color.colorImage)
        // The image URL is built from the phone number, so each number gets its own image code.
        // Tapping the image repeats this whole method and loads a new one.
        loadImageNoCache(iv_image_code, GXUserNet.getUrlOfGetImageCode(phone))
        iv_image_code.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                loadViewOfImageCode()
            }

        })

    }


    // Holding the timer here lets the countdown restart, the reset and onDestroy all reach the
    // same instance. It stays null until the first SMS request succeeds.
    private var mCountDownTimer: CountDownTimer? = null

    override fun onDestroy() {
        super.onDestroy()
        // A countdown still running would go on ticking against this closed screen.
        mCountDownTimer?.stop()
    }

    private fun loadViewOfStartCode() {
        tv_code_send.text = "重新发送60s"
        tv_code_send.setTextColor(ExAndroid.resources().getColor(R.color.colorPrimary))
        // Clearing the listener blocks another SMS request while the countdown runs.
        tv_code_send.setOnClickListener(null)

        // Each call creates a new timer and overwrites the reference.
        mCountDownTimer = CountDownTimer(60 * 1000L, object : CountDownTimer.OnTimeCallback {
            @SuppressLint("SetTextI18n")
            override fun onTime(hour: String?, minute: String?, second: String?) {
                // A null second is treated the same as the countdown ending.
                if (second == null) {
                    loadViewOfClickCode()
                    return
                }
                // The button text is rebuilt on every tick from the seconds the timer reports.
                tv_code_send.text = "重新发送${second}s"
            }

            override fun onTimeDown() {
                loadViewOfClickCode()

            }

        })
        mCountDownTimer?.start()

    }

    private fun loadViewOfClickCode() {
        // Stops the timer first, so a reset from onTime does not leave the timer ticking behind
        // the restored button.
        mCountDownTimer?.stop()
        tv_code_send.text = "发送验证码"
        tv_code_send.setTextColor(ExAndroid.resources().getColor(R.color.colorPrimary))
        tv_code_send.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                requestOfSendMessage()
            }

        })

    }

    // Only checks that the phone is not empty, not that it is 11 characters long. The progress
    // indicator shown here is hidden in onSuccess or onError.
    private fun requestOfSendMessage() {
        val phone = et_su_login_user_name.text.toString()
        val picCode = et_su_login_image_code.text.toString()
        if (phone.isEmpty()) {
            showToast("请输入正确的手机号")
            return
        }
        if (picCode.isEmpty()) {
            showToast("请输入图片验证码")
            return
        }
        showProgress(this)
        GXUserNet.requestOfGetSmsCodeOfPwd(WHAT_REQUEST_SEND_MESSAGE, phone, picCode, this)

    }

    // Fields are checked in a fixed order: phone, image code, SMS code, password, then the
    // agreement box. The first one that fails shows its toast and stops the request. The image
    // code must be filled in, but only phone, password and SMS code are passed to
    // requestOfRegister.
    private fun requestOfRegister() {
        val phone = et_su_login_user_name.text.toString()
        val picCode = et_su_login_image_code.text.toString()
        val code = et_su_login_user_code.text.toString()
        val pwd = et_su_login_user_pwd.text.toString()
        if (phone.isEmpty()) {
            showToast("请输入正确的手机号")
            return
        }
        if (picCode.isEmpty()) {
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
        // This check shows its message through GXToast directly instead of the showToast extension
        // used above.
        if (!check_rule.isChecked){
            GXToast.getInstance().show("请先同意服务协议")
            return
        }
        showProgress(this)
        GXUserNet.requestOfRegister(WHAT_REQUEST_REGISTER, phone, pwd, code, this)
    }

}
