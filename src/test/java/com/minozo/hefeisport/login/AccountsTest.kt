/*
 * Covers the account flows end to end against the test server: registering with a captcha and an
 * SMS code, logging in, the server's refusal messages, the agreement links, resetting a password,
 * logging out, and renewing a stored token at start. The helpers ask the server for the captcha
 * and SMS codes it issued for a mobile. They fill the same field ids on the register and reset
 * screens and read toasts through the view the app puts in them. serverUser asks the server
 * directly whom a token belongs to, so tests can check the server's side as well as the app's
 * stored login.
 */
package com.minozo.hefeisport.login

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.minozo.hefeisport.AppTest
import com.minozo.hefeisport.R
import com.minozo.hefeisport.core.GXApplication
import com.minozo.hefeisport.core.GXConstants
import com.minozo.hefeisport.module.common.LookWebViewActivity
import com.minozo.hefeisport.module.common.MainActivity
import com.minozo.hefeisport.module.login.ForgetPwdActivity
import com.minozo.hefeisport.module.login.LoginActivity
import com.minozo.hefeisport.module.login.RegisterActivity
import com.minozo.hefeisport.module.user.FragmentMainOfUser
import com.torsano.lib.core.utils.ExPreference
import kotlinx.android.synthetic.main.activity_lg_register.*
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** Register, log in, reset the password, log out, the token refresh at start. */
class AccountsTest : AppTest() {

    private fun Activity.field(id: Int) = findViewById<EditText>(id)

    /** The app's toasts (GXToast) show their text in a view of their own. */
    private fun shown(): String? = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    /** On the register or reset screen: the mobile, the captcha read off the image, the SMS code sent. */
    private fun getSmsCode(screen: Activity, mobile: String) {
        screen.field(R.id.et_su_login_user_name).setText(mobile)
        // Glide clears the image while it fetches: the captcha is issued once a picture shows
        waitUntil { screen.findViewById<ImageView>(R.id.iv_image_code).drawable.let { it != null && it !is ColorDrawable } }
        // The captcha answer is read from the server by mobile, so it must be read after the image
        // request for that mobile has gone out, which the wait above ensures.
        screen.field(R.id.et_su_login_image_code).setText(server.captcha(mobile))
        click(screen.findViewById(R.id.tv_code_send))
        // The send button switches to a countdown text starting with 重新发送 only after the server
        // accepts the request, so the SMS code can be read after this point.
        waitUntil { screen.findViewById<TextView>(R.id.tv_code_send).text.startsWith("重新发送") }
        screen.field(R.id.et_su_login_user_code).setText(server.smsCode(mobile))
    }

    private fun register(login: LoginActivity, mobile: String, password: String) {
        click(login.tv_register)
        val reg = next(RegisterActivity::class.java)
        // Submitting the empty form first checks that the mobile is validated before anything
        // else.
        click(reg.btn_ok)
        assertEquals("请输入正确的手机号", shown())
        getSmsCode(reg, mobile)
        reg.field(R.id.et_su_login_user_pwd).setText(password)
        click(reg.btn_ok)
        // With every field filled but the agreement box unchecked, the agreement toast comes
        // before any register request.
        assertEquals("请先同意服务协议", shown())
        reg.check_rule.isChecked = true
        click(reg.btn_ok)
        waitUntil { shown() == "注册成功请登录" }
    }

    /** The user the server gives for the token (GET_USER_INFO), or its refusal. */
    private fun serverUser(token: String?): JSONObject {
        val c = URL(GXConstants.Action.ACTION_USER_GET_USER_INFO).openConnection() as HttpURLConnection
        // The token goes as a Bearer header, and the body is parsed whatever the server says, so
        // callers read either its data or its success flag.
        c.setRequestProperty("Authorization", "Bearer $token")
        return JSON.parseObject(c.inputStream.readBytes().toString(Charsets.UTF_8))
    }

    private fun userTab(main: MainActivity): View {
        click(main.tv_main_user)
        return main.supportFragmentManager.fragments.first { it is FragmentMainOfUser }.view!!
    }

    @Test
    fun newUserRegistersAndLogsIn() {
        val main = open(MainActivity::class.java)
        // Opening the main screen without a login leads straight on to the login screen.
        val login = next(LoginActivity::class.java)
        val mobile = newMobile()
        register(login, mobile, "pw1234")

        login.field(R.id.et_su_login_user_name).setText(mobile)
        login.field(R.id.et_su_login_user_pwd).setText("pw1234")
        click(login.btn_login)
        // The login screen finishing marks success; the toast and the stored user are read only
        // after it.
        waitUntil { login.isFinishing }
        assertEquals("登录成功", shown())
        val user = GXApplication.instance.getAdminUser().loginUser!!
        assertEquals(mobile, user.mobile)
        // A new account's username is 用户 plus the last four digits of its mobile; for 13812345678
        // that is 用户5678.
        assertEquals("用户" + mobile.takeLast(4), user.userInfo.username)
        assertEquals(user.token, ExPreference.getString(GXConstants.Config.PRE_TAG_APP_USER_TOKEN))
        // The stored token must be one the server accepts, which the direct call confirms.
        assertEquals(mobile, serverUser(user.token).getJSONObject("data").getString("mobile"))

        val tab = userTab(main)
        assertEquals("用户" + mobile.takeLast(4), tab.findViewById<TextView>(R.id.iv_user_username).text.toString())
        assertEquals(View.GONE, tab.findViewById<View>(R.id.tv_go_login).visibility)
        assertEquals("退出", FragmentMainOfUser.navigationBars!!.tvRight.text.toString())
    }

    @Test
    fun refusalsShowTheServersMessage() {
        val login = open(LoginActivity::class.java)
        login.field(R.id.et_su_login_user_name).setText("13800000000")
        login.field(R.id.et_su_login_user_pwd).setText("wrong")
        click(login.btn_login)
        waitUntil { shown() == "用户名或密码错误" }
        // A refused login keeps the login screen open and leaves no user logged in.
        assertFalse(login.isFinishing)
        assertFalse(GXApplication.instance.getAdminUser().isLogin)

        // a wrong captcha sends no SMS; a taken mobile can't register
        click(login.tv_register)
        val reg = next(RegisterActivity::class.java)
        reg.field(R.id.et_su_login_user_name).setText("13800000000")
        reg.et_su_login_image_code.setText("wrong")
        click(reg.tv_code_send)
        waitUntil { shown() == "图形验证码错误" }
        // The send button keeps its first label, so no countdown started and no SMS went out.
        assertEquals("发送验证码", reg.tv_code_send.text.toString())
        reg.et_su_login_image_code.setText("abcd")
        reg.et_su_login_user_code.setText("123456")
        reg.field(R.id.et_su_login_user_pwd).setText("x")
        reg.check_rule.isChecked = true
        click(reg.btn_ok)
        // 13800000000 already has an account on the test server, so the register request is
        // refused with the taken-mobile message.
        waitUntil { shown() == "该手机号已注册" }
    }

    @Test
    fun agreementLinksOpenWebPages() {
        val reg = open(RegisterActivity::class.java)
        val text = reg.tv_rule.text as Spanned
        // The agreement text holds two clickable spans, the user agreement and then the privacy
        // policy; each must open a web view with the matching title and page file.
        val links = text.getSpans(0, text.length, ClickableSpan::class.java)
        for ((i, page) in listOf("ServiceAgreement" to "用户服务协议", "PrivacyPolicy" to "隐私政策").withIndex()) {
            assertEquals(if (i == 0) "《运动合肥用户协议》" else "《运动合肥隐私政策》",
                text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString())
            // Calling the span's onClick acts as a tap on that stretch of text.
            links[i].onClick(reg.tv_rule)
            val web = next(LookWebViewActivity::class.java)
            assertEquals(page.second, web.findViewById<TextView>(R.id.tv_nav_title).text.toString())
            assertTrue(shadowOf(web.findViewById<WebView>(R.id.wb_content)).lastLoadedUrl.endsWith("${page.first}.html"))
        }
    }

    @Test
    fun forgottenPasswordIsReset() {
        val mobile = newMobile()
        register(open(LoginActivity::class.java), mobile, "old123")
        val login = open(LoginActivity::class.java)
        click(login.tv_forget_pwd)
        val reset = next(ForgetPwdActivity::class.java)
        getSmsCode(reset, mobile)
        reset.field(R.id.et_su_login_user_pwd).setText("new456")
        click(reset.findViewById(R.id.btn_ok))
        waitUntil { reset.isFinishing }
        assertEquals("修改成功", shown())
        // Logging in with the new password through the shared helper shows the reset reached the
        // server.
        login(mobile, "new456")
    }

    @Test
    fun logoutClearsTheStoredLogin() {
        login()
        val token = GXApplication.instance.getAdminUser().loginUser!!.token
        val main = open(MainActivity::class.java)
        val tab = userTab(main)
        // Once a user is logged in, the right button of the user tab's bar is the logout button,
        // as the first test checks by its label.
        click(FragmentMainOfUser.navigationBars!!.tvRight)
        waitUntil { !GXApplication.instance.getAdminUser().isLogin }
        // Logout removes both the stored login and the stored token, so both read back as null.
        assertEquals(null, ExPreference.getString(GXConstants.Config.PRE_TAG_APP_USER_LOGIN))
        assertEquals(null, ExPreference.getString(GXConstants.Config.PRE_TAG_APP_USER_TOKEN))
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.tv_go_login).visibility)
        // The server no longer accepts the old token and answers with success false.
        assertEquals(false, serverUser(token).getBooleanValue("success"))
    }

    @Test
    fun storedLoginGetsAFreshTokenAtStart() {
        // what an earlier run left: a login whose token the server no longer knows
        ExPreference.putString(GXConstants.Config.PRE_TAG_APP_USER_TOKEN, "stale")
        ExPreference.putString(GXConstants.Config.PRE_TAG_APP_USER_MOBILE, "13800000000")
        ExPreference.putString(GXConstants.Config.PRE_TAG_APP_USER_LOGIN, "{\"mobile\":\"13800000000\",\"token\":\"stale\"}")
        val admin = GXApplication.instance.getAdminUser()
        // The stored login alone makes isLogin true at once, before any request.
        assertTrue(admin.isLogin)
        // The app renews the token in the background, so the test waits for the stored value to
        // change.
        waitUntil { ExPreference.getString(GXConstants.Config.PRE_TAG_APP_USER_TOKEN) != "stale" }
        val token = ExPreference.getString(GXConstants.Config.PRE_TAG_APP_USER_TOKEN)
        assertEquals(token, admin.loginUser!!.token)
        assertNotEquals("stale", token)
        // The fresh token belongs to the same mobile on the server.
        assertEquals("13800000000", serverUser(token).getJSONObject("data").getString("mobile"))
    }
}
