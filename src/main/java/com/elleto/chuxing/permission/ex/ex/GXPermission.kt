/*
 * Wraps AndPermission runtime requests for phone, camera and storage permissions and reports the
 * results through OnCheckPermissionListener. Each request method builds a request with onGranted
 * and onDenied actions and starts it, and a grant calls onGranted. On denial, if
 * hasAlwaysDeniedPermission returns true for the denied list, an RxDialog with explanatory text is
 * shown and the listener gets no callback; otherwise onDenied is called. Storage denials on
 * devices whose manufacturer matches the permission_vivo resource also show the dialog instead of
 * calling onDenied.
 */
package com.elleto.chuxing.permission.ex.ex

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import com.elleto.chuxing.permission.ex.Action
import com.elleto.chuxing.permission.ex.AndPermission
import com.elleto.chuxing.permission.ex.Permission
import com.elleto.chuxing.permission.ex.R
import com.elleto.chuxing.permission.ex.ex.dialog.RxDialog
import java.util.Locale

@SuppressLint("StaticFieldLeak")
object GXPermission {
    /**
     * Both permissions are requested together, and since onDenied takes no arguments, a listener
     * cannot tell which of the two was denied.
     */
    private val PHONE = arrayOf(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.CALL_PHONE
    )

    fun requestCheckOfPhone(context: Context, listener: OnCheckPermissionListener?) {
        AndPermission.with(context)
            .runtime()
            .permission(PHONE)
            .onGranted(object : Action<List<String>> {
                override fun onAction(data: List<String>) {
                    listener?.onGranted()
                }
            })
            .onDenied(object : Action<List<String>> {
                override fun onAction(data: List<String>) {
                    // Returning here skips onDenied, so a caller waiting on the listener gets no
                    // callback when the dialog is shown instead.
                    if (AndPermission.hasAlwaysDeniedPermission(context, data)) {
                        showDialogOfRequestCheckOfPhoneDenied(context)
                        return
                    }
                    listener?.onDenied()
                }
            })
            .start()
    }

    /**
     * Public, so callers can show the same phone-denied dialog directly; it pairs the phone title
     * with the shared write tips text.
     */
    fun showDialogOfRequestCheckOfPhoneDenied(context: Context) {
        RxDialog.show(
            context,
            context.resources.getString(R.string.account_permission_phone_title),
            context.resources.getString(R.string.account_permission_write_tips)
        )

    }

    fun requestCheckOfCamera(context: Context, listener: OnCheckPermissionListener?) {
        AndPermission.with(context)
            .runtime()
            .permission(Permission.Group.CAMERA)
            .onGranted(object : Action<List<String>> {
                override fun onAction(data: List<String>) {
                    listener?.onGranted()
                }
            })
            .onDenied(object : Action<List<String>> {
                override fun onAction(data: List<String>) {
                    // Camera and storage denials reuse the write title and tips, so their dialogs
                    // read the same.
                    if (AndPermission.hasAlwaysDeniedPermission(context, data)) {

                        RxDialog.show(
                            context,
                            context.resources.getString(R.string.account_permission_write_title),
                            context.resources.getString(R.string.account_permission_write_tips)
                        )

                        return
                    }

                    listener?.onDenied()

                }
            })
            .start()
    }

    fun requestCheckOfStorage(context: Context, listener: OnCheckPermissionListener?) {

        AndPermission.with(context)
            .runtime()
            .permission(Permission.Group.STORAGE)
            .onGranted(object : Action<List<String>> {
                override fun onAction(data: List<String>) {
                    listener?.onGranted()
                }
            })
            .onDenied(object : Action<List<String>> {
                override fun onAction(data: List<String>) {
                    if (AndPermission.hasAlwaysDeniedPermission(context, data)) {

                        RxDialog.show(
                            context,
                            context.resources.getString(R.string.account_permission_write_title),
                            context.resources.getString(R.string.account_permission_write_tips)
                        )

                        return
                    }

                    // The manufacturer is lowercased with the default locale before it is compared
                    // with the permission_vivo resource; a match shows the dialog and suppresses
                    // onDenied even when the permission is not always denied.
                    if (Build.MANUFACTURER.lowercase(Locale.getDefault()) == context.resources.getString(R.string.permission_vivo)) {
                        RxDialog.show(
                            context,
                            context.resources.getString(R.string.account_permission_write_title),
                            context.resources.getString(R.string.account_permission_write_tips)
                        )

                        return
                    }

                    listener?.onDenied()

                }
            })
            .start()
    }

    interface OnCheckPermissionListener {
        fun onGranted()
        fun onDenied()
    }


}
