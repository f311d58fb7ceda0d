/*
 * Builds a multipart/form-data request body from key/value pairs. Each part's header bytes are
 * built once, at construction, and the total length is summed from those headers and the value
 * sizes. writeTo then streams header, value and CRLF for each part, followed by the closing
 * boundary. Every byte goes through write, which keeps a running count and reports it to the
 * upload callback, but only if setCallback was called before writeTo.
 */
package com.torsano.lib.http.body

import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.ible.IExRequestBody
import com.torsano.lib.http.tool.ExHttpUtils
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.OutputStream
import java.nio.charset.Charset

/**
 * multipart/form-data: a File, InputStream or ByteArray value is sent as a file part, any other
 * value as a text field. The upload callback hears the total length, then the bytes written.
 */
class ExMultipartBody(
    fileParams: List<ExRequest.KeyValue>,
    charset: String
) : IExRequestBody {

    private val mCharset = Charset.forName(charset)
    /**
     * The boundary is taken from System.nanoTime when the body is created, and the same value is
     * used in the content type, in every part header and in the end marker.
     */
    private val mBoundary = "----ExMultipart" + System.nanoTime()
    private var mContentType = "multipart/form-data; boundary=$mBoundary"
    /**
     * Pairs whose key or value is null are dropped; each remaining pair keeps its finished header
     * bytes together with the raw value.
     */
    private val mParts = fileParams.filter { it.key != null && it.value != null }
        .map { Pair(head(it.key!!, it.value!!), it.value) }
    private val mEnd = "--$mBoundary--\r\n".toByteArray(mCharset)
    private var mCallback: ExHttp.UploadCallback? = null
    private var mWritten = 0L

    /**
     * Sums the end marker plus, for each part, header + value + 2 bytes of CRLF, which is exactly
     * what writeTo writes. A File counts its current length, bytes count their size, a stream asks
     * ExHttpUtils, and anything else counts its toString encoded in mCharset.
     */
    private val contentLength: Long = run {
        var length = mEnd.size.toLong()
        for ((head, value) in mParts) {
            val size = when (value) {
                is File -> value.length()
                is ByteArray -> value.size.toLong()
                is InputStream -> ExHttpUtils.getInputStreamLength(value)
                else -> value.toString().toByteArray(mCharset).size.toLong()
            }
            // One stream of unknown length makes the whole body's length unknown.
            if (size < 0) return@run -1L
            length += head.size + size + CRLF.size
        }
        length
    }

    /**
     * The header is the boundary line, then Content-Disposition with the name, then a blank line.
     * A File adds its own name as filename and a detected Content-Type; a stream or byte array
     * uses the key as filename and application/octet-stream.
     */
    private fun head(key: String, value: Any): ByteArray {
        val head = StringBuilder("--").append(mBoundary).append("\r\n")
            .append("Content-Disposition: form-data; name=\"").append(key).append('"')
        when (value) {
            is File -> head.append("; filename=\"").append(value.name).append("\"\r\n")
                .append("Content-Type: ").append(ExHttpUtils.getFileContentType(value)).append("\r\n")
            is InputStream, is ByteArray -> head.append("; filename=\"").append(key).append("\"\r\n")
                .append("Content-Type: application/octet-stream\r\n")
            else -> head.append("\r\n")
        }
        return head.append("\r\n").toString().toByteArray(mCharset)
    }

    fun setCallback(callback: ExHttp.UploadCallback) {
        mCallback = callback
    }

    override fun getContentLength(): Long {
        return contentLength
    }

    override fun getContentType(): String {
        return mContentType
    }

    /**
     * This replaces the whole content type, boundary parameter included, while the parts are still
     * delimited by mBoundary.
     */
    override fun setContentType(contentType: String) {
        mContentType = contentType
    }

    override fun writeTo(out: OutputStream) {
        // The callback hears the precomputed length first, and this can be -1 when a stream's
        // length is unknown.
        mCallback?.onInitialize(contentLength)
        // The count starts again from zero, so onProgress reports the bytes of this write only.
        mWritten = 0
        for ((head, value) in mParts) {
            write(out, head, head.size)
            when (value) {
                is File -> copy(FileInputStream(value), out)
                is InputStream -> copy(value, out)
                is ByteArray -> write(out, value, value.size)
                else -> value.toString().toByteArray(mCharset).let { write(out, it, it.size) }
            }
            write(out, CRLF, CRLF.size)
        }
        write(out, mEnd, mEnd.size)
        out.flush()
    }

    /**
     * After each chunk, onProgress receives the cumulative total of bytes written, not the chunk
     * size.
     */
    private fun write(out: OutputStream, bytes: ByteArray, len: Int) {
        out.write(bytes, 0, len)
        mWritten += len
        mCallback?.onProgress(mWritten)
    }

    /**
     * The stream is closed afterwards, as ExInputStreamBody does.
     */
    private fun copy(input: InputStream, out: OutputStream) {
        // Copies in 4096-byte chunks, so a 10000-byte file gives progress events at 4096, 8192 and
        // 10000 bytes past its header.
        try {
            val bs = ByteArray(4096)
            var read = input.read(bs)
            while (read != -1) {
                write(out, bs, read)
                read = input.read(bs)
            }
        } finally {
            ExHttpUtils.closeQuietly(input)
        }
    }

    companion object {
        private val CRLF = "\r\n".toByteArray()
    }
}
