/*
 * Implements IExHttpRecord with log, success and error recording callbacks whose bodies are empty,
 * so any call made through this object records nothing.
 */
package com.torsano.lib.http

import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse
import com.torsano.lib.http.ible.IExHttpRecord

object ExBuildHttpRecord : IExHttpRecord {

    override fun recordOfLog(TAG: String, content: String) {}

    override fun recordOfSuccess(request: ExRequest, response: ExResponse) {}

    override fun recordOfError(
        request: ExRequest,
        error: ExError,
        status: Int,
        message: String
    ) {
    }
}
