package com.torsano.lib.core.callback

import com.torsano.lib.core.listener.ExMonitorListener

/**
 * Run by ExMonitor.fire for every listener of a tag.
 */
interface ExMonitorListenerCallback {
    fun execute(listener: ExMonitorListener)
}
