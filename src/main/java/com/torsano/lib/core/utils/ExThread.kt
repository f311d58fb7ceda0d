/*
 * Sends runnables to a shared cached thread pool for background work, or to a main-looper handler
 * for UI work with an optional delay.
 */
package com.torsano.lib.core.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ExThread {

    val TAG: String = ExThread::class.java.getName()

    private val mExecutor: ExecutorService = Executors.newCachedThreadPool()
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * execute a runnable on thread pool
     */
    fun execute(runnable: Runnable) = mExecutor.execute(runnable)

    fun executeByUI(runnable: Runnable) {
        mHandler.post(runnable)
    }

    fun executeByUIADelay(runnable: Runnable, delayMillis: Long) {
        mHandler.postDelayed(runnable, delayMillis)
    }

    /**
     * Removes only still-pending posts of this same runnable instance; a run that has already
     * started is not stopped.
     */
    fun cancelByUI(runnable: Runnable) = mHandler.removeCallbacks(runnable)
}
