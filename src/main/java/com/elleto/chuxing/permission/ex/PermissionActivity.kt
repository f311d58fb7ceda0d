package com.elleto.chuxing.permission.ex

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

/**
 * Transparent screen that asks the system for the permissions of one AndPermission request,
 * hands the refused ones to the request and closes.
 */
class PermissionActivity : Activity() {

    companion object {
        private const val KEY_PERMISSIONS = "KEY_PERMISSIONS"
        private const val REQUEST_CODE = 1

        /**
         * Only one request is asked at a time; a newer one takes over the callback.
         */
        private var sCallback: Action<List<String>>? = null

        /**
         * @param callback gets the refused permissions, empty when all were granted
         */
        fun request(context: Context, permissions: Array<String>, callback: Action<List<String>>) {
            sCallback = callback
            val intent = Intent(context, PermissionActivity::class.java)
                .putExtra(KEY_PERMISSIONS, permissions)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private val permissions: Array<String>
        get() = intent.getStringArrayExtra(KEY_PERMISSIONS) ?: emptyArray()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated screen is already waiting for the system's answer.
        if (savedInstanceState == null) requestPermissions(permissions, REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // An interrupted request gives no results, so everything counts as refused.
        val denied = this.permissions.filterIndexed { i, _ ->
            grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED
        }
        val callback = sCallback
        sCallback = null
        finish()
        callback?.onAction(denied)
    }
}
