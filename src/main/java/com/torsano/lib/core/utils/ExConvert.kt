package com.torsano.lib.core.utils

import android.content.Context

object ExConvert {

    val TAG: String = ExConvert::class.java.name

    /**
     * dp to px, rounded: 0.5dp at density 3 gives 2.
     */
    fun getDip2Px(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
