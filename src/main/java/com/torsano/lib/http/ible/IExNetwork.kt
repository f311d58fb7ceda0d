/*
 * Turns one ExRequest into an ExResponse, declaring failures as ExHttpException, whose subclasses
 * separate network, timeout, server and redirect errors.
 */
package com.torsano.lib.http.ible

import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse
import com.torsano.lib.http.exception.ExHttpException

/**
 *     desc   : 接口-网络
 */
interface IExNetwork {

    @Throws(ExHttpException::class)
    fun performRequest(request: ExRequest): ExResponse
}
