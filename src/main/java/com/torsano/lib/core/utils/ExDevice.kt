package com.torsano.lib.core.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.support.v4.content.ContextCompat
import android.telephony.TelephonyManager

object ExDevice {

    val TAG: String = ExDevice::class.java.name

    fun getVersionCode(context: Context): Long {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        @Suppress("DEPRECATION")
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else info.versionCode.toLong()
    }

    /**
     * Empty until the phone permission is granted; then the IMEI, or the Android id on phones
     * that no longer give the IMEI to apps.
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getDeviceId(context: Context): String {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
            != PackageManager.PERMISSION_GRANTED) return ""
        val imei = try {
            @Suppress("DEPRECATION")
            (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).deviceId
        } catch (e: SecurityException) {
            null
        }
        if (!imei.isNullOrEmpty()) return imei
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    /**
     * Screen width in px.
     */
    fun getResolutionWidth(activity: Activity): Int {
        return activity.resources.displayMetrics.widthPixels
    }

    fun getSdkVersion(): Int {
        return Build.VERSION.SDK_INT
    }

    /**
     * A <meta-data> value of the application in the manifest, null when absent.
     */
    fun getMetaValue(context: Context, key: String): String? {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        @Suppress("DEPRECATION")
        return info.metaData?.get(key)?.toString()
    }
}
