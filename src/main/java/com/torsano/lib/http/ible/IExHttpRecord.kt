/*
 * Receives from the client log lines tagged by TAG, each successful request with its response, and
 * each error with a status and message, for an implementation to record.
 */
package com.torsano.lib.http.ible

import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse

/**
 *     desc   : 接口-记录
 */
interface IExHttpRecord {

    fun recordOfLog(TAG: String, content: String)

    fun recordOfSuccess(request: ExRequest, response: ExResponse)

    fun recordOfError(request: ExRequest, error: ExError, status: Int, message: String)
}
