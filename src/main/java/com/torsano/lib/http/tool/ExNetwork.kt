/*
 * Performs each request by passing it to the HTTP stack given at construction, with an empty map
 * as the second argument, and returns the stack's response unchanged.
 */
package com.torsano.lib.http.tool

import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse
import com.torsano.lib.http.exception.ExHttpException
import com.torsano.lib.http.ible.IExHttpStack
import com.torsano.lib.http.ible.IExNetwork

class ExNetwork(val mHttpStack: IExHttpStack) : IExNetwork {

    @Throws(ExHttpException::class)
    override fun performRequest(request: ExRequest): ExResponse {
        return mHttpStack.performRequest(request, emptyMap());
    }
}
