/*
 * Uncaught-exception handler that logs the throwable, then hands the thread and throwable to
 * ExCrashHandler.
 */
package com.minozo.hefeisport.core

import com.torsano.lib.core.utils.ExLog
import com.torsano.lib.core.utils.init.ExCrashHandler

class GXUncaughtExceptionHandler : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(t: Thread, e: Throwable) {

        ExLog.e("GXUncaughtExceptionHandler", e)

        ExCrashHandler.uncaughtException(t, e)
    }

}
