/*
 * Describes a request body by its length and content type and writes its bytes to a stream;
 * ExMultipartBody implements it.
 */
package com.torsano.lib.http.ible

import java.io.IOException
import java.io.OutputStream

/**
 *     desc   : 接口-请求体
 */
interface IExRequestBody {

    /**
     * -1 when unknown
     */
    fun getContentLength(): Long

    fun getContentType(): String

    fun setContentType(contentType: String)

    @Throws(IOException::class)
    fun writeTo(out: OutputStream)
}
