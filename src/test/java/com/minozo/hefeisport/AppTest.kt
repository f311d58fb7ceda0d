package com.minozo.hefeisport

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.support.v4.app.FragmentActivity
import java.time.Duration
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.minozo.hefeisport.core.GXApplication
import com.minozo.hefeisport.core.GXConstants
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.module.login.LoginActivity
import kotlinx.android.synthetic.main.activity_login.*
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/**
 * Base of the app's tests: the replacement server on a free port, the app pointed at it through
 * its setting, and the means to follow the app from screen to screen while the answers arrive.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        val server: StubServer by lazy { StubServer.start(0) }
        private var mobiles = 0
    }

    @Before
    fun pointAppAtServer() {
        pointAppAt(server.baseUrl())
        // a phone has an id of its own
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708")
    }

    /** Points the app, through its setting, at the server at [url]. */
    fun pointAppAt(url: String) {
        System.setProperty(GXConstants.Action.KEY_BASE_URL, url)
        GXConstants.Action.initByConfig()
    }

    /** Points the app at a port where nothing answers: every request fails at network level. */
    fun serverUnreachable() = pointAppAt("http://localhost:1")

    /** The network-error overlay with its retry, while it shows on [activity]. */
    fun retryOverlay(activity: Activity) = (activity as FragmentActivity).supportFragmentManager.fragments
        .firstOrNull { it is GXOperationNotNetworkFragment && it.isVisible }

    /** Whether the app's progress spinner (the latest dialog) still shows. */
    fun spinnerShown() = ShadowDialog.getLatestDialog()?.isShowing == true

    /**
     * Runs the main looper, its clock moving on, until [done] holds: the HTTP answers come back
     * on other threads.
     */
    fun waitUntil(timeoutMs: Long = 20000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get()

    /** Opens the screen that the app started last, which must be of class [cls]. */
    fun <T : Activity> next(cls: Class<T>): T {
        var intent: Intent? = null
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { intent = it } != null }
        assertEquals(cls.name, intent!!.component!!.className)
        return open(cls, intent!!)
    }

    /** What a user grants when the app asks: phone, storage and location. */
    fun grantPermissions() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE
    )

    /** The latest toast's text; GXToast shows it in a view of its own. */
    fun toast(): String? = ShadowToast.getLatestToast()?.let { t ->
        ShadowToast.getTextOfLatestToast()?.toString()?.ifEmpty { null } ?: t.view?.let { texts(it).joinToString("") }
    }

    fun click(view: View) = assertEquals(true, view.performClick())

    /** All texts shown under [view], in order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun newMobile(): String = "139%08d".format(System.nanoTime() % 100000000 + mobiles++)

    /** Logs in through the login screen, as a user does. */
    fun login(mobile: String = "13800000000", password: String = "123456") {
        val login = open(LoginActivity::class.java)
        login.et_su_login_user_name.setText(mobile)
        login.et_su_login_user_pwd.setText(password)
        click(login.btn_login)
        waitUntil { login.isFinishing }
        assertEquals(true, GXApplication.instance.getAdminUser().isLogin)
    }
}
