package com.torsano.lib.http.ible

import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse

/**
 *     desc   : 接口-拦截 (true consumes the request, response or error)
 */
interface IExHttpIntercept {

    fun interceptOfRequest(request: ExRequest): Boolean

    fun interceptOfSuccess(request: ExRequest, response: ExResponse): Boolean

    fun interceptOfError(request: ExRequest, error: ExError): Boolean
}
