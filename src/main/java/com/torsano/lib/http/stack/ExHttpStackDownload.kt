/*
 * Downloads a request's body straight into a file with HttpURLConnection and returns a response
 * that describes the transfer. performRequest first prepares the target file and then opens the
 * connection, adding a Range header when bytes are already on disk. It applies the headers and
 * streams the body, updating the size and progress fields of the request's ExDownload as it goes.
 * When progress reaches 100, the default extension in the save path is swapped for the download's
 * own. A 301 or 302 recurses with the new URL, and an IOException is rethrown as ErrorConnection
 * after finally closes the streams and connection.
 */
package com.torsano.lib.http.stack

import android.text.TextUtils

import com.torsano.lib.http.entry.ExDownload
import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse
import com.torsano.lib.http.exception.ErrorConnection
import com.torsano.lib.http.exception.ExHttpException
import com.torsano.lib.http.ible.IExHttpStack
import com.torsano.lib.http.tool.ExHttpUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLDecoder
import java.util.StringTokenizer

/**
 *     desc   : 下载
 */

class ExHttpStackDownload : IExHttpStack {

    /**
     * Header, date and cache fields are read from the connection only after the body has been
     * streamed. For codes other than 200, 206, 301 and 302 no body is read, and the content length
     * reports whatever totalSize the download already held.
     */
    @Throws(ExHttpException::class)
    override fun performRequest(request: ExRequest, additionalHeaders: Map<String, String>): ExResponse {
        val url = request.url
        val download = request.download
        val requestId = request.what

        val builder = ExResponse.Builder(requestId)

        // Without a download there is no file to write to, so the response carries code -1 and is
        // never marked successful.
        if (download == null) {
            builder.setResponseCode(-1)
            return builder.builder()
        }

        var connection: HttpURLConnection? = null
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        var file: File? = null
        try {
            // Must run before openConnection, because it sets currSize from the bytes on disk and
            // that value decides whether a Range header is sent.
            file = prepare(download)
            connection = openConnection(url, request, download)
            initHeader(request, connection, additionalHeaders)
            val responseCode = responseCode(connection)
            // 206 answers a Range request with the rest of the body, while 200 carries the whole
            // body.
            if (responseCode == HttpURLConnection.HTTP_OK
                    || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                inputStream = connection.inputStream
                builder.setIsSuccess()

                // totalSize is the length of this response's body alone, while currSize still
                // holds the bytes that prepare found on disk.
                download.totalSize = contentLength(connection, inputStream)
                // An empty body (0) writes nothing and the file stays as prepared. An unknown length
                // (-1, e.g. a chunked body) is read to its end, and progress reaches 100 only there.
                if (download.totalSize != 0L) {
                    // 读取流
                    outputStream = FileOutputStream(file!!, responseCode == HttpURLConnection.HTTP_PARTIAL)
                    val bytes = ByteArray(1024)
                    var read: Int

                    // Whole percent before any read, e.g. 512 of 2048 bytes gives 25; the next
                    // line caps it at 100.
                    var currProgress = if (download.totalSize > 0) (download.currSize * 100 / download.totalSize).toInt() else 0
                    download.currProgress = if (currProgress > 100) 100 else currProgress

                    read = inputStream.read(bytes)
                    // read returns -1 at end of stream, and the loop also stops if it returns 0.
                    while (read > 0) {
                        outputStream.write(bytes, 0, read)
                        // currSize grows by each chunk, so it is the running count of bytes
                        // written to the file.
                        download.currSize = download.currSize + read

                        currProgress = if (download.totalSize > 0) (download.currSize * 100 / download.totalSize).toInt() else 0
                        // Progress changes only when the new figure differs and is at most 100, so
                        // a figure above 100 leaves the last value in place.
                        if (download.currProgress != currProgress && currProgress <= 100) {
                            download.currProgress = if (currProgress > 100) 100 else currProgress
                        }
                        read = inputStream.read(bytes)
                    }
                    // With an unknown length, progress stays 0 throughout the loop and is set to
                    // 100 only once the stream ends.
                    if (download.totalSize < 0) {
                        download.currProgress = 100
                    }

                    // 重命名文件
                    if (download.currProgress == 100) {
                        // replace swaps every occurrence of the default extension in the path, not
                        // only a trailing one.
                        val newFilePath = download.saveFilePath.
                                replace(ExDownload.CONSTANT_DEFAULT_EXT, download.ext)
                        // If the rename fails, saveFilePath keeps the old name, so it still points
                        // at the written file.
                        if (renameFile(download.saveFilePath, newFilePath)) {
                            download.saveFilePath = newFilePath
                        }
                    }
                }
            } else if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                // The connection follows redirects within one protocol itself, so a 301/302 here
                // leads to another one (e.g. http to https). The request is sent again to the
                // Location given and its result returned as is, skipping the fields below; finally
                // still closes this connection.
                request.url = URL(connection.url, connection.getHeaderField("Location")).toString()
                return performRequest(request, additionalHeaders)
            }

            // Reached for 200 and 206, and for any other code not handled above (such as 404), in
            // which case no body is read.
            builder.setContentLength(download.totalSize)
            builder.setLastModified(lastModified(connection))
            builder.setExpiration(expiration(request, connection))
            builder.setResponseCode(responseCode)
            builder.setETag(eTag(connection))
            builder.setResponseMessage(responseMessage(request, connection))
            builder.setResponseHeaders(responseHeaders(connection))

            return builder.builder()
        } catch (e: IOException) {
            // The finally block still closes the streams and the connection before this exception
            // propagates.
            throw ErrorConnection(e.message, e)
        } finally {
            close(connection, inputStream, outputStream)
        }
    }

    /**
     * Any argument may be null, as when prepare or openConnection failed; the streams are closed
     * before the connection is dropped.
     */
    fun close(connection: HttpURLConnection?, inputStream: InputStream?, outputStream: FileOutputStream?) {
        if (inputStream != null) {
            ExHttpUtils.closeQuietly(inputStream)
        }
        if (outputStream != null) {
            ExHttpUtils.closeQuietly(outputStream)
        }
        connection?.disconnect()
    }

    /**
     * Creates the file when it is absent and deletes it when isOverride is set, so currSize is 0
     * in both cases. Only a kept file leads to a resumed request.
     */
    @Throws(IOException::class)
    private fun prepare(download: ExDownload): File {
        val file = File(download.saveFilePath)

        if (!file.exists()) {
            file.createNewFile()
        } else if (download.isOverride) {
            // 覆盖之前的文件
            file.delete()
        }

        download.currSize = file.length()

        return file
    }

    /**
     * Opens but does not connect. The request goes out when responseCode is first read, which is
     * after initHeader has set the headers.
     */
    @Throws(IOException::class)
    private fun openConnection(urlStr: String, request: ExRequest, download: ExDownload): HttpURLConnection {
        val url = URL(urlStr)
        val connection = url.openConnection() as HttpURLConnection
        connection.readTimeout = request.connectTimeout
        connection.connectTimeout = request.connectTimeout
        connection.setRequestProperty("Connection", "Keep-Alive")
        connection.setRequestProperty("Content-Type", "application/octet-stream")
        connection.instanceFollowRedirects = true
        // 断点续传
        if (download.currSize > 0) {
            // Resume after the saved bytes; 4096 bytes on disk gives "bytes=4096-". Nothing can be
            // read from the connection before it is sent, so a server without ranges is known by
            // its 200, which rewrites the file from the start.
            connection.setRequestProperty("RANGE", "bytes=" + download.currSize + "-")
        }
        return connection
    }


    /**
     * Request headers are applied first, and entries with a null key or value are left out.
     * additionalHeaders are then always appended, so they add to the request's own headers rather
     * than replacing them.
     */
    private fun initHeader(request: ExRequest, connection: HttpURLConnection, additionalHeaders: Map<String, String>?) {
        val headers = request.headers
        // 设置请求头
        if (headers != null) {
            for (header in headers) {
                val key = header.key
                val value = header.valueStr
                if (key != null && value != null) {
                    if (header.setHeader) {
                        // 覆盖同名请求头
                        connection.setRequestProperty(key, value)
                    } else {
                        // 追加请求头
                        connection.addRequestProperty(key, value)
                    }
                }
            }
        }

        if (additionalHeaders != null) {
            for (key in additionalHeaders.keys) {
                val value = additionalHeaders[key]
                if (value != null) {
                    connection.addRequestProperty(key, value)
                }
            }
        }
    }

    /**
     * The Content-Length header, -1 when the server sends none (e.g. a chunked body). Falls back
     * to available(), which counts only bytes readable without blocking, when the header gives 0
     * or can't be read; 0 when both attempts fail.
     */
    private fun contentLength(connection: HttpURLConnection?, inputStream: InputStream): Long {
        var contentLength: Long = 0
        if (connection != null) {
            try {
                contentLength = connection.contentLength.toLong()
            } catch (ignored: Throwable) {
            }

            // Only 0 triggers the fallback; a -1 from a missing header is kept as is.
            if (contentLength == 0L) {
                try {
                    contentLength = inputStream.available().toLong()
                } catch (ignored: Throwable) {
                }
            }
        } else {
            try {
                contentLength = inputStream.available().toLong()
            } catch (t: Throwable) {
                contentLength = 0
            }
        }

        return contentLength
    }

    /**
     * Gives an absolute expiry time in milliseconds, trying in turn a positive Cache-Control
     * max-age, the Expires header, and then the request's cacheMaxAge counted from now. For
     * example, max-age=60 gives now plus 60000.
     */
    private fun expiration(request: ExRequest, connection: HttpURLConnection?): Long {
        if (connection == null) return -1

        // 根据 Cache-Control 判断
        var expires: Long = -1
        val cacheControl = connection.getHeaderField("Cache-Control")
        if (cacheControl != null) {
            val pairs = StringTokenizer(cacheControl, ",")
            label@ while (pairs.hasMoreTokens()) {
                val directive = pairs.nextToken().trim { it <= ' ' }
                // Only the first max-age directive is read; the loop breaks after it whether or
                // not it parses.
                if (directive.toLowerCase().startsWith("max-age")) {
                    val separator = directive.indexOf('=')
                    if (separator > 0) {
                        try {
                            val maxAge = directive.substring(separator + 1).trim { it <= ' ' }
                            expires = java.lang.Long.parseLong(maxAge)
                            // A max-age of 0, a negative value, or one that fails to parse stays
                            // at or below 0 and falls through to Expires.
                            if (expires > 0) {
                                expires = System.currentTimeMillis() + expires * 1000
                            }
                        } catch (e: Throwable) {
                        }

                    }
                    break@label
                }
            }
        }

        // 根据 expires 判断
        if (expires <= 0) {
            // HttpURLConnection reports 0 here when the Expires header is absent or cannot be
            // parsed.
            expires = connection.expiration
        }

        if (expires <= 0) {
            expires = System.currentTimeMillis() + request.cacheMaxAge
        }

        // Covers a sum that is not positive, for example when cacheMaxAge is negative enough or
        // the addition overflows.
        if (expires <= 0) {
            expires = java.lang.Long.MAX_VALUE
        }

        return expires
    }

    /**
     * getHeaderFieldDate returns the current time given as default when Last-Modified is missing
     * or cannot be parsed.
     */
    private fun lastModified(connection: HttpURLConnection?): Long {
        return if (connection == null) {
            System.currentTimeMillis()
        } else connection.getHeaderFieldDate("Last-Modified", System.currentTimeMillis())

    }

    private fun eTag(connection: HttpURLConnection?): String? {
        return if (connection != null) connection.getHeaderField("ETag") else null
    }

    private fun responseHeaders(connection: HttpURLConnection?): Map<String, List<String>>? {
        return connection?.headerFields
    }

    @Throws(IOException::class)
    private fun responseCode(connection: HttpURLConnection?): Int {
        return if (connection == null) {
            -1
        } else connection.responseCode
    }

    /**
     * Decodes the status text with the request's charset. If decoding throws, including on a null
     * message, the raw message is returned.
     */
    @Throws(IOException::class)
    private fun responseMessage(request: ExRequest, connection: HttpURLConnection?): String? {
        return if (connection == null) {
            null
        } else runCatching { URLDecoder.decode(connection.responseMessage, request.charset) }.getOrDefault(connection.responseMessage)
    }

    private fun responseFileName(request: ExRequest, connection: HttpURLConnection): String? {
        val dispositionValue = connection.getHeaderField("Content-Disposition")
        if (TextUtils.isEmpty(dispositionValue)) {
            return null
        }
        val index = dispositionValue.indexOf("filename=")
        if (index > 0) {
            try {
                var end = dispositionValue.indexOf(";", index + 9)
                if (end < 0) {
                    end = dispositionValue.length
                }
                if (end > index + 9) {
                    return URLDecoder.decode(dispositionValue.substring(index + 9, end), request.charset)
                }
                return null
            } catch (e: UnsupportedEncodingException) {
                return null
            }

        }
        return null
    }

    private fun isSupportRange(connection: HttpURLConnection?): Boolean {
        val acceptRanges = connection!!.getHeaderField("Accept-Ranges")
        if (acceptRanges != null) {
            return acceptRanges.contains("bytes")
        }
        val contentRange = connection.getHeaderField("Content-Range")
        return contentRange != null && contentRange.contains("bytes")
    }

    /**
     * File.renameTo reports failure by returning false rather than by throwing.
     */
    private fun renameFile(srcFilePath: String, destFilePath: String): Boolean {
        val oldFile = File(srcFilePath)
        val newFile = File(destFilePath)
        return oldFile.renameTo(newFile)
    }
}
