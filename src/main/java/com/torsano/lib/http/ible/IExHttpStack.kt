package com.torsano.lib.http.ible

import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse
import com.torsano.lib.http.exception.ExHttpException

/**
 *     desc   : 接口-连接 (performs one request over the wire)
 */
interface IExHttpStack {

    @Throws(ExHttpException::class)
    fun performRequest(request: ExRequest, additionalHeaders: Map<String, String>): ExResponse
}
