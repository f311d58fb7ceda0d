package com.torsano.lib.ext.xutils

import android.view.View

/**
 * View injection hook run after every layout is set (ExBaseActivity, ExController).
 * No class of this app carries injection annotations; views are found by id or by the
 * kotlinx synthetic properties, so there is nothing to bind here.
 */
@Suppress("UNUSED_PARAMETER")
object ViewUtils {

    @JvmStatic
    fun inject(target: Any) {
    }

    @JvmStatic
    fun inject(handler: Any, view: View) {
    }
}
