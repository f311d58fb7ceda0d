/*
 * Builds a form body from key/value pairs at construction, URL-encoding each pair in the given
 * charset and storing the joined text as bytes that the length and writeTo reuse. The content type
 * is fixed, and setContentType ignores its argument.
 */
package com.torsano.lib.http.body

import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.ible.IExRequestBody

import java.io.OutputStream
import java.net.URLEncoder
import java.nio.charset.Charset

/**
 * 普通表单
 */
class ExUrlEncodedParamsBody(
    bodyParams: List<ExRequest.KeyValue>,
    charset: String
) : IExRequestBody {
    private val mContent: ByteArray
    private var mCharset = "UTF-8"

    init {
        mCharset = charset
        val content = StringBuilder()
        for (keyValue in bodyParams) {
            val key = keyValue.key
            val value = keyValue.valueStr
            // A pair with a null key or value is left out.
            if (key != null && value != null) {
                // Each kept pair, the first included, is prefixed with &, so pairs a=1 and b=2
                // give &a=1&b=2.
                content.append("&").append(URLEncoder.encode(key, mCharset)).append("=")
                    .append(URLEncoder.encode(value, mCharset))
            }
        }
        val str = content.toString()
        this.mContent = str.toByteArray(Charset.forName(mCharset))
    }

    override fun getContentLength(): Long {
        return mContent.size.toLong()
    }

    override fun getContentType(): String {
        return "application/x-www-form-urlencoded;charset=$mCharset"
    }

    override fun setContentType(contentType: String) {
    }

    override fun writeTo(out: OutputStream) {
        out.write(mContent)
        out.flush()
    }
}
