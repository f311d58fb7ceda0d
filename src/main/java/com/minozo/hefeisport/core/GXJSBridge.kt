/*
 * Keeps a Handler supplied at construction and an Activity attached later through setContext,
 * which replaces any earlier one.
 */
package com.minozo.hefeisport.core

import android.app.Activity
import android.os.Handler

class GXJSBridge(private val mHandler: Handler) {

    private var mActivity: Activity? = null

    fun setContext(activity: Activity) {
        mActivity = activity
    }

    companion object {

        private val TAG = GXJSBridge::class.java.name!!
    }

}
