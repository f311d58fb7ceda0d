package com.torsano.lib.http.ible

import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse

/**
 *     desc   : 接口-分发 (hands results to the request's callback)
 */
interface IExResponseDelivery {

    fun postResponse(request: ExRequest, response: ExResponse, isSync: Boolean)

    /**
     * runnable runs after the callback
     */
    fun postResponse(request: ExRequest, response: ExResponse, isSync: Boolean, runnable: Runnable?)

    fun postError(request: ExRequest, error: ExError, isSync: Boolean)
}
