package com.elleto.chuxing.permission.ex.ex.dialog

import android.app.Activity
import android.content.Context
import com.elleto.chuxing.permission.ex.ex.activity.RXPermissionActivity

/**
 * Tells the user that a permission is refused for good and must be granted in the settings.
 */
object RxDialog {

    /**
     * context must be an Activity.
     */
    fun show(context: Context, title: String, content: String) {
        RXPermissionActivity.start(context as Activity, title, content)
    }
}
