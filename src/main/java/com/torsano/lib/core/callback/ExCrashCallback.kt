package com.torsano.lib.core.callback

/**
 * Told by ExCrashHandler about an uncaught exception after it has been recorded.
 */
interface ExCrashCallback {
    fun onException(ex: Throwable)
}
