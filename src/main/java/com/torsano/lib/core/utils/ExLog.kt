/*
 * Error logging through android.util.Log behind one flag that starts on; the one-argument form
 * logs under this object's class name.
 */
package com.torsano.lib.core.utils

import android.util.Log

object ExLog {

    val TAG: String = ExLog::class.java.name

    private var mDebug = true

    /**
     * false turns all logging off.
     */
    fun setDebug(debug: Boolean) {
        mDebug = debug
    }

    fun e(msg: String) {
        e(TAG, msg)
    }

    fun e(tag: String, msg: String) {
        if (mDebug) Log.e(tag, msg)
    }

    fun e(tag: String, t: Throwable) {
        if (mDebug) Log.e(tag, t.toString(), t)
    }
}
