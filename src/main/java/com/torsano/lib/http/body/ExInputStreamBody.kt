/*
 * A request body that copies an InputStream to an output stream in 1 KB chunks. Its length is
 * measured once at construction, and its content type defaults to application/octet-stream when
 * none has been set.
 */
package com.torsano.lib.http.body

import com.torsano.lib.http.exception.ErrorTimeout
import com.torsano.lib.http.ible.IExRequestBody
import com.torsano.lib.http.tool.ExHttpUtils
import java.io.InputStream
import java.io.OutputStream

open class ExInputStreamBody @JvmOverloads constructor(
    private val mContent: InputStream,
    private var mContentType: String? = null
) : IExRequestBody {

    private val DEFAULT_WRITE_TIME: Long = 60 * 1000
    /**
     * This is measured when the object is built, before writeTo has read anything from the stream.
     */
    private val contentLength: Long = ExHttpUtils.getInputStreamLength(mContent)

    override fun getContentLength(): Long {
        return contentLength
    }

    override fun getContentType(): String {
        if (mContentType == null) {
            mContentType = "application/octet-stream"
        }
        return mContentType!!
    }

    override fun setContentType(contentType: String) {
        mContentType = contentType
    }

    /**
     * A running count of the bytes written so far; it is never reset.
     */
    private var mCurrent: Long = 0

    /**
     * Reads until -1 and writes each chunk, throwing ErrorTimeout once more than 60000 ms have
     * passed. The time check runs only between chunks, so a single blocking read is not cut short.
     * The stream is closed in finally on both success and failure, so a second call reads from a
     * closed stream.
     */
    override fun writeTo(out: OutputStream) {
        val bs = ByteArray(1024)
        try {
            var read: Int = mContent.read(bs)
            // The clock starts after the first read, so the time that first read takes does not
            // count toward the 60000 ms limit.
            val time = System.currentTimeMillis()

            while (read != -1) {
                // 通过判断时间来增加超时效果
                if (System.currentTimeMillis() - time > DEFAULT_WRITE_TIME) {
                    throw ErrorTimeout("IOException write timeout")
                }
                out.write(bs, 0, read)
                mCurrent += read

                read = mContent.read(bs)
            }

            out.flush()
        } finally {
            ExHttpUtils.closeQuietly(mContent)
        }
    }

}
