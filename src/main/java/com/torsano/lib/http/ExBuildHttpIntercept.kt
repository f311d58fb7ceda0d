/*
 * Implements IExHttpIntercept with hooks for the request, success and error stages, each of which
 * ignores its arguments and returns false.
 */
package com.torsano.lib.http

import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse
import com.torsano.lib.http.ible.IExHttpIntercept

object ExBuildHttpIntercept : IExHttpIntercept {
    override fun interceptOfRequest(request: ExRequest): Boolean {
        return false
    }

    override fun interceptOfSuccess(request: ExRequest, response: ExResponse): Boolean {
        return false
    }

    override fun interceptOfError(request: ExRequest, error: ExError): Boolean {
        return false
    }
}
