/*
 * Drives the app's start as a phone would, on AppTest's shared stub server: the launcher screen,
 * the permission request, the update dialog, the tabs of the main screen, and the network-failure
 * overlays of the news page. Each test opens real activities and waits on the main looper until
 * server answers arrive.
 */
package com.minozo.hefeisport

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.support.v4.app.Fragment
import android.widget.TextView
import com.elleto.chuxing.permission.ex.PermissionActivity
import com.minozo.hefeisport.core.GXApplication
import com.minozo.hefeisport.core.fragment.GXOperationFailNetworkFragment
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.ext.showNetworkError
import com.minozo.hefeisport.module.WelcomeActivity
import com.minozo.hefeisport.module.common.MainActivity
import com.minozo.hefeisport.module.consult.FragmentMainOfNew
import com.minozo.hefeisport.module.login.LoginActivity
import com.minozo.hefeisport.view.GXMainViewPager
import com.minozo.hefeisport.view.listview.XListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The start, as a phone does it: launcher, permissions, update check, the main screen's tabs. */
class StartTest : AppTest() {

    /**
     * Permissions are granted first, so WelcomeActivity goes straight on to MainActivity without
     * opening PermissionActivity; next waits for that start.
     */
    private fun mainScreen(): MainActivity {
        grantPermissions()
        open(WelcomeActivity::class.java)
        return next(MainActivity::class.java)
    }

    @Test
    fun launcherOpensMainScreenWithHomeFilledFromServer() {
        val main = mainScreen()
        // sport icons, the news ticker and the nearby stadiums with their distances
        // the icons and the stadiums come in two answers
        waitUntil { texts(main.window.decorView).let { t -> t.any { it.endsWith("Km") } && t.containsAll(listOf("羽毛球", "篮球")) } }
        val shown = texts(main.window.decorView)
        assertTrue(shown.containsAll(listOf("羽毛球", "篮球", "推荐场馆")))
        assertTrue(shown.any { it.contains("体育馆") })
    }

    @Test
    fun freshInstallAsksForLocationThenOpensMainScreen() {
        // phone and storage granted, location never asked for yet
        val app = RuntimeEnvironment.getApplication()
        // Location permissions are left out on purpose, so WelcomeActivity has to start
        // PermissionActivity.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        open(WelcomeActivity::class.java)
        val ask = shadowOf(app).nextStartedActivity
        assertEquals(PermissionActivity::class.java.name, ask.component!!.className)
        val screen = Robolectric.buildActivity(PermissionActivity::class.java, ask).setup().get()
        // Removes the system screen's intent from the queue, so next() later finds MainActivity
        // instead of failing its class check.
        shadowOf(app).nextStartedActivity // the system's own request screen
        val asked = shadowOf(screen).lastRequestedPermission
        // The shadow grants the permissions before the results are delivered, so a check of the
        // permission state after the answer agrees with the GRANTED results.
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        next(MainActivity::class.java)
    }

    @Test
    fun backTwiceExitsAndStopsTheLocation() {
        grantPermissions()
        // Opened directly, without WelcomeActivity, so no location fix has been received.
        val main = open(MainActivity::class.java) // no fix on this phone yet: the location keeps being asked
        main.onBackPressed()
        main.onBackPressed()
        assertTrue(main.isFinishing)
        // a fix that comes after the exit no longer reaches the app
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.82; longitude = 117.23 }
        // The fix is set only after the exit, and 15 seconds of looper time then pass, so any
        // pending location polling has a chance to run.
        shadowOf(main.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        // A delta of 0 requires the latitude to be exactly 0.0, meaning the fix never reached the
        // app.
        assertEquals(0.0, GXApplication.instance.latitude, 0.0)
    }

    @Test
    fun newerVersionOnServerShowsUpdateDialog() {
        // The stub server's data is changed in place, and the server is shared through AppTest's
        // companion, so the original versionCode is restored in finally for the other tests.
        val version = server.data().getJSONObject("appVersion")
        val latest = version.getIntValue("versionCode")
        // Raising the server's versionCode is what makes the update dialog appear, and the test
        // waits for that dialog below.
        version.put("versionCode", 203010)
        try {
            grantPermissions()
            open(WelcomeActivity::class.java)
            waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
            val dialog = ShadowDialog.getLatestDialog()
            // The dialog's right button reads "更新"; the left one, clicked next, lets the start
            // continue.
            assertEquals("更新", dialog.findViewById<TextView>(R.id.tv_right).text.toString())
            // "取消" goes on to the main screen
            click(dialog.findViewById(R.id.tv_left))
            next(MainActivity::class.java)
        } finally {
            version.put("versionCode", latest)
        }
    }

    @Test
    fun tabsSwitchPagesAndUserTabAsksForLogin() {
        val main = mainScreen()
        // Tabs map to pager pages 0 to 2: home, consult, association.
        val pager = main.findViewById<GXMainViewPager>(R.id.vp_main_content)
        click(main.findViewById(R.id.tv_main_consult))
        assertEquals(1, pager.currentItem)
        click(main.findViewById(R.id.tv_main_association))
        assertEquals(2, pager.currentItem)
        click(main.findViewById(R.id.tv_main_home))
        assertEquals(0, pager.currentItem)
        // nobody is logged in: the user tab's login gate opens the login screen
        click(main.findViewById(R.id.tv_main_user))
        next(LoginActivity::class.java)
    }

    @Test
    fun unreachableServerShowsNoNetworkOverlayThatRetries() {
        // The base URL is pointed at a dead port before the screen opens, so the first news
        // request fails at network level.
        serverUnreachable()
        val main = open(MainActivity::class.java)
        val news = main.supportFragmentManager.fragments.filterIsInstance<FragmentMainOfNew>().first()
        // A local function, so every check reads the child fragments afresh as overlays are added
        // and hidden.
        fun overlay(): Fragment? = news.childFragmentManager.fragments.firstOrNull { it is GXOperationFailNetworkFragment && it.isVisible }
        waitUntil { overlay() != null }
        // the server is back: a tap on the overlay asks again and the news list shows
        pointAppAtServer()
        click(overlay()!!.view!!)
        // Done once the overlay is gone and the news list holds more than one item.
        waitUntil { overlay() == null && news.view!!.findViewById<XListView>(R.id.srlv_refresh).adapter.count > 1 }
    }

    @Test
    fun failedRequestOverlayTakesThePlaceOfANoNetworkOverlayNotShownYet() {
        val main = open(MainActivity::class.java)
        val news = main.supportFragmentManager.fragments.filterIsInstance<FragmentMainOfNew>().first()
        waitUntil { news.view!!.findViewById<XListView>(R.id.srlv_refresh).adapter.count > 1 }
        // Queues a no-network overlay with empty callbacks; it is not yet on screen when the
        // failure below arrives.
        news.operaShowNotNetwork(object : GXOperationNotNetworkFragment.OperaNetworkCallback {
            override fun onClickRefresh() {}
            override fun show() {}
            override fun hide() {}
            override fun onClick() {}
        })
        // a request fails before the first overlay is on screen
        news.showNetworkError { }
        // A condition that is always true still runs the main looper once, for 50 ms of clock, so
        // the pending fragment transactions commit before the check.
        waitUntil { true }
        val shown = news.childFragmentManager.fragments.filter { it.isVisible }
        // Exactly one visible child fragment, the failed-request overlay, so it replaced the
        // queued no-network overlay rather than showing beside it.
        assertEquals(listOf(GXOperationFailNetworkFragment::class.java), shown.map { it.javaClass })
    }
}
