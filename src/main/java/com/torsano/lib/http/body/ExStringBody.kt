/*
 * Turns a string into a request body by encoding it once, at construction, in the given charset;
 * the length, content type and writeTo all use those fixed bytes.
 */
package com.torsano.lib.http.body

import com.torsano.lib.http.ible.IExRequestBody

import java.io.OutputStream
import java.nio.charset.Charset

/**
 * 字符串
 */
class ExStringBody(
    content: String,
    charset: String
) : IExRequestBody {

    private val mContent: ByteArray
    private var mContentType: String? = null
    private var mCharset = "UTF-8"

    init {
        mCharset = charset
        // Charset.forName throws for an unknown charset name, so construction fails then.
        this.mContent = content.toByteArray(Charset.forName(mCharset))
    }

    override fun getContentLength(): Long {
        return mContent.size.toLong()
    }

    override fun getContentType(): String {
        // With no type set and charset UTF-8, this gives application/json;charset=UTF-8.
        return mContentType ?: "application/json;charset=" + mCharset
    }

    override fun setContentType(contentType: String) {
        mContentType = contentType
    }

    override fun writeTo(out: OutputStream) {
        out.write(mContent)
        out.flush()
    }
}
