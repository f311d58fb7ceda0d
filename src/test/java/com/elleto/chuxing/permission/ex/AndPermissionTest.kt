/*
 * Robolectric tests of the runtime permission flow. A permission already held answers the listener
 * at once. A request screen passes refused permissions to onDenied, or the whole group to
 * onGranted. The rationale flag decides between a plain denial and the settings hint screen. The
 * answer helper plays the user's reply on the request screen that was opened.
 */
package com.elleto.chuxing.permission.ex

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import com.elleto.chuxing.permission.ex.ex.GXPermission
import com.elleto.chuxing.permission.ex.ex.activity.RXPermissionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runtime permissions: held ones answer at once, others are asked through PermissionActivity. */
@RunWith(RobolectricTestRunner::class)
class AndPermissionTest {

    /**
     * Both are lazy, so the application and a fully set-up host activity exist only once a test
     * first touches them.
     */
    private val app by lazy { RuntimeEnvironment.getApplication() }
    private val host: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }
    /**
     * Records listener calls in order, so the tests can check how many times each callback ran.
     */
    private val said = mutableListOf<String>()
    private val listener = object : GXPermission.OnCheckPermissionListener {
        override fun onGranted() { said += "granted" }
        override fun onDenied() { said += "denied" }
    }

    /** The request screen the library opened, answered as the system does with [results]. */
    private fun answer(vararg results: Int) {
        // Reads the first started activity, which must be PermissionActivity, and builds that
        // screen from the same intent so it sees the same extras; its setup makes the permission
        // request.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(PermissionActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(PermissionActivity::class.java, intent).setup().get()
        // The shadow holds the request code and permission names the screen asked for, and the
        // results are matched to those names by position.
        val asked = shadowOf(screen).lastRequestedPermission
        // the system's own request screen
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).nextStartedActivity.action)
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun heldPermissionIsGrantedWithoutAsking() {
        // Camera is granted beforehand, so the request should never reach a screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        GXPermission.requestCheckOfCamera(host, listener)
        assertEquals(listOf("granted"), said)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun requestScreenHandsOnRefusedPermissionsOrGrantsAll() {
        var granted: List<String>? = null
        var denied: List<String>? = null
        // A fresh request each call; the callbacks only assign the lists, so null means that
        // callback never ran.
        fun ask() = AndPermission.with(host).runtime().permission(Permission.Group.STORAGE)
            .onGranted(object : Action<List<String>> { override fun onAction(data: List<String>) { granted = data } })
            .onDenied(object : Action<List<String>> { override fun onAction(data: List<String>) { denied = data } })
            .start()
        ask()
        // Results are in the group's order: [GRANTED, DENIED] leaves only the second permission,
        // WRITE_EXTERNAL_STORAGE, in the denied list.
        answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED)
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), denied)
        // One refusal is enough to keep onGranted from running at all.
        assertNull(granted)
        ask()
        answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED)
        // With both granted, onGranted receives the whole group in its order.
        assertEquals(Permission.Group.STORAGE.toList(), granted)
    }

    @Test
    fun refusedOnceIsDeniedButRefusedForGoodOpensSettingsHint() {
        // A rationale of true stands for a permission refused before but still askable.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        GXPermission.requestCheckOfCamera(host, listener)
        answer(PackageManager.PERMISSION_DENIED)
        assertEquals(listOf("denied"), said)
        // A plain refusal opens no further screen.
        assertNull(shadowOf(app).nextStartedActivity)

        // "don't ask again": only the settings can grant it, so the hint screen shows instead
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false)
        GXPermission.requestCheckOfCamera(host, listener)
        answer(PackageManager.PERMISSION_DENIED)
        // said is never cleared, so a single entry means the listener was not told a second time:
        // the hint screen takes the place of onDenied.
        assertEquals(listOf("denied"), said)
        val hint = shadowOf(app).nextStartedActivity
        assertEquals(RXPermissionActivity::class.java.name, hint.component!!.className)
        // The hint screen receives its title as the PERMISSION_TITLE string extra.
        assertEquals(app.getString(R.string.account_permission_write_title), hint.getStringExtra(RXPermissionActivity.PERMISSION_TITLE))
    }
}
