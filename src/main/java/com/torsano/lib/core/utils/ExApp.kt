package com.torsano.lib.core.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.inputmethod.InputMethodManager

object ExApp {

    val TAG: String = ExApp::class.java.name

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    fun callPhone(activity: Activity, phone: String) {
        activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    /**
     * Hides the soft keyboard of the activity's window.
     */
    fun hideSoftKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = activity.currentFocus ?: activity.window.decorView
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Opens the url in the browser; a null url opens nothing.
     */
    fun showPageByWeb(activity: Activity, url: String?) {
        if (url == null) return
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
