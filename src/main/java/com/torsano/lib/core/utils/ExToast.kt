/*
 * Shows text or string-resource toasts through one reused Toast, so each call replaces the text
 * and duration of the shared toast instead of creating a new one. Every overload funnels into
 * show(context, content, time).
 */
package com.torsano.lib.core.utils

import android.content.Context
import android.widget.TextView
import android.widget.Toast

object ExToast {

    val TAG: String = ExToast::class.java.getName()

    private var mToast: Toast? = null

    private val mTextView: TextView? = null

    fun show(context: Context, resId: Int) {
        show(context, context.getString(resId), -1)
    }

    /**
     * @param time -1 for a short toast, 0 for a long one, other values are passed to the toast as they are
     */
    @JvmOverloads
    fun show(context: Context, content: String, time: Int = -1) {
        var time = time
        // The toast is created once, with the first caller's context, and kept for all later
        // calls.
        if (mToast == null) {
            mToast = Toast.makeText(context, content, Toast.LENGTH_SHORT)
        }
        mToast!!.setText(content)
        // Toast.LENGTH_SHORT is 0, so passing that constant as time here yields a long toast.
        if (-1 == time) {
            time = Toast.LENGTH_SHORT
        } else if (0 == time) {
            time = Toast.LENGTH_LONG
        }
        mToast!!.duration = time
        mToast!!.show()
    }

    fun show(context: Context, resId: Int, time: Int) {
        show(context, context.getString(resId), time)
    }

    fun showShort(context: Context, content: String) {
        show(context, content, -1)
    }

    fun showShort(context: Context, resId: Int) {
        show(context, context.getString(resId), -1)
    }

    fun showLong(context: Context, content: String) {
        show(context, content, 0)
    }

    fun showLong(context: Context, resId: Int) {
        show(context, context.getString(resId), 0)
    }
}
