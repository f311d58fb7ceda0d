package com.elleto.chuxing.permission.ex

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat

/**
 * Runtime permissions: with(context).runtime().permission(...).onGranted(...).onDenied(...).start().
 * Permissions already held call onGranted at once; otherwise PermissionActivity asks the user and
 * onGranted gets all of them, or onDenied the ones refused.
 */
object AndPermission {

    fun with(context: Context): Options {
        return Options(context)
    }

    fun hasPermissions(context: Context, permissions: Array<String>): Boolean {
        return permissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * true when one of the denied permissions can no longer be asked for ("don't ask again"),
     * so only the system settings can grant it. Known only through an Activity.
     */
    fun hasAlwaysDeniedPermission(context: Context, deniedPermissions: List<String>): Boolean {
        if (context !is Activity) return false
        return deniedPermissions.any {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED &&
                !context.shouldShowRequestPermissionRationale(it)
        }
    }

    class Options(private val context: Context) {

        fun runtime(): PermissionRequest {
            return PermissionRequest(context)
        }
    }

    class PermissionRequest(private val context: Context) {

        private var mPermissions: Array<String> = emptyArray()
        private var mGranted: Action<List<String>>? = null
        private var mDenied: Action<List<String>>? = null

        fun permission(permissions: Array<String>): PermissionRequest {
            mPermissions = permissions
            return this
        }

        fun onGranted(granted: Action<List<String>>): PermissionRequest {
            mGranted = granted
            return this
        }

        fun onDenied(denied: Action<List<String>>): PermissionRequest {
            mDenied = denied
            return this
        }

        fun start() {
            val permissions = mPermissions.toList()
            if (hasPermissions(context, mPermissions)) {
                mGranted?.onAction(permissions)
                return
            }
            PermissionActivity.request(context, mPermissions, object : Action<List<String>> {
                override fun onAction(data: List<String>) {
                    if (data.isEmpty()) mGranted?.onAction(permissions) else mDenied?.onAction(data)
                }
            })
        }
    }
}
