/*
 * Sends one ExRequest over HttpURLConnection and turns the reply into an ExResponse.
 * performRequest follows a fixed order: it builds the URL with encoded query parameters and opens
 * the connection with the proxy, timeouts and optional SSL settings. It then sets the headers,
 * sets the method and streams the body, and finally reads the status code, body bytes and caching
 * headers into an ExResponse.Builder. The connection and any stream read from it are locals that
 * get closed on both the success and the failure path, and a throwable is rethrown as
 * ErrorConnection. Cache expiry comes from Cache-Control max-age, then the Expires header, then
 * the request's cacheMaxAge.
 */
package com.torsano.lib.http.stack

import android.os.Build
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse
import com.torsano.lib.http.exception.ErrorConnection
import com.torsano.lib.http.ible.IExHttpStack
import com.torsano.lib.http.tool.ExHttpUtils
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.StringTokenizer
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

class ExHttpStackRequest : IExHttpStack {

    override fun performRequest(
        request: ExRequest,
        additionalHeaders: Map<String, String>
    ): ExResponse {
        // The URL is built before the try block, so a failure while encoding query parameters
        // propagates as it is, not wrapped in ErrorConnection.
        val url = initUrl(request)
        val builder = ExResponse.Builder(request.what)

        var connection: HttpURLConnection? = null
        var inputStream: InputStream? = null
        try {
            prepare()
            connection = openConnection(url, request)
            initHeader(request, connection, additionalHeaders)
            writeBody(request, connection)
            var data = ByteArray(0)
            // Reading the response code makes the connection send the request and wait for the
            // status line, so it has to come after the headers and body are written. A status that
            // cannot be parsed gives -1, which matches neither branch below and leaves data empty.
            val responseCode = responseCode(connection)
            // inputStream is not yet assigned here, so the length is the Content-Length header, or
            // -1 when the header is absent; the same value is passed to
            // ExHttpUtils.inputStreamToBytes.
            val contentLength = contentLength(connection, inputStream)
            // Every 2xx code reads the body and marks success.
            if (responseCode in 200..299) {
                inputStream = connection.inputStream
                if (inputStream != null) {
                    data = ExHttpUtils.inputStreamToBytes(inputStream, contentLength)
                }
                builder.setIsSuccess()
            }
            // Codes of 300 and above read the error stream so the server's error body still
            // reaches the response; this includes redirects left unfollowed when followRedirect is
            // false. Success is never set for these codes.
            if (responseCode >= 300) {
                inputStream = connection.errorStream
                if (inputStream != null) {
                    data = ExHttpUtils.inputStreamToBytes(inputStream, contentLength)
                }
            }
            builder.data = data
            builder.contentLength = contentLength
            builder.lastModified = lastModified(connection)
            builder.expiration = expiration(request, connection)
            builder.responseCode = responseCode
            builder.eTag = eTag(connection)
            builder.responseMessage = responseMessage(request, connection)
            builder.responseHeaders = responseHeaders(connection)
        } catch (throwable: Throwable) {
            // Closing before rethrowing releases the connection whichever step failed, and the
            // original cause is kept inside ErrorConnection.
            close(connection, inputStream)
            throw ErrorConnection(throwable.message, throwable)
        }
        close(connection, inputStream)
        return builder.builder()
    }

    /**
     * Either argument may be null, as when openConnection failed or no stream was read. The stream
     * is closed quietly before the connection is disconnected.
     */
    fun close(connection: HttpURLConnection?, inputStream: InputStream?) {
        inputStream?.run {
            ExHttpUtils.closeQuietly(this)
        }
        connection?.run {
            disconnect()
        }
    }

    private fun prepare() {

    }

    /**
     * 初始化url
     * @param request ExRequest
     * @return String
     */
    private fun initUrl(request: ExRequest): String {
        val urlString = request.url
        val builder = StringBuilder(urlString)
        //如果url中没有？，则添加？
        if (!urlString.contains("?")) {
            builder.append("?")
        } else {
            //如果有？，但是没有以？结尾，看是否需要添加 &
            if (!urlString.endsWith("?")) {
                builder.append("&")
            }
        }
        request.queryStringParams?.let { params ->
            params.forEach {
                val key = it.key
                val valueString = it.valueStr
                if (key != null && valueString != null) {
                    val encodedKey = URLEncoder.encode(key, request.charset)
                    val encodedValue = URLEncoder.encode(valueString, request.charset)
                    builder.append(encodedKey)
                    builder.append("=")
                    builder.append(encodedValue)
                    builder.append("&")
                }
            }
        }
        if (builder[builder.length - 1] == '&') {
            builder.deleteCharAt(builder.length - 1)
        }
        if (builder[builder.length - 1] == '?') {
            builder.deleteCharAt(builder.length - 1)
        }
        return builder.toString()
    }

    /**
     * 打开链接
     * @param url String 请求的url
     * @return HttpURLConnection
     */
    private fun openConnection(url: String, request: ExRequest): HttpURLConnection {
        //创建URL对象
        val urlObject = URL(url)

        //判断是否设置了代理
        val connection = (if (request.proxy != null)
            urlObject.openConnection(request.proxy)
        else urlObject.openConnection()) as HttpURLConnection
        connection.readTimeout = request.connectTimeout
        connection.connectTimeout = request.connectTimeout
        connection.instanceFollowRedirects = request.followRedirect
        if (connection is HttpsURLConnection) {
            //判断是否设置了ssl
            val sslFactory = request.sslSocketFactory
            // A custom hostname verifier is installed only together with a custom socket factory.
            // Without sslSocketFactory the platform defaults stay in place and hostNameVerify is
            // never consulted.
            if (sslFactory != null) {
                val defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
                connection.hostnameVerifier = object : HostnameVerifier {
                    override fun verify(hostname: String?, session: SSLSession?): Boolean {
                        //由请求的配置决定是否允许访问，允许时再由系统默认规则校验主机名，返回false表示不允许访问。
                        return request.hostNameVerify && defaultVerifier.verify(hostname, session)
                    }
                }
                connection.sslSocketFactory = sslFactory
            }
        }
        return connection
    }

    /**
     * 初始化Header
     * @param request ExRequest
     * @param connection HttpURLConnection
     * @param additionalHeaders Map<String, String>
     */
    private fun initHeader(
        request: ExRequest,
        connection: HttpURLConnection,
        additionalHeaders: Map<String, String>
    ) {
        //循环设置请求的header
        request.headers?.let {
            it.forEach {
                val key = it.key
                val valueStr = it.valueStr
                if (null != key && null != valueStr) {
                    // setHeader replaces any earlier value for the key, while the other path
                    // appends one more value. So duplicate keys in request.headers keep all their
                    // values only when setHeader is false.
                    if (it.setHeader) {
                        connection.setRequestProperty(key, valueStr)
                    } else {
                        connection.addRequestProperty(key, valueStr)
                    }
                }
            }
        }
        //额外的headers
        for (headerKey in additionalHeaders.keys) {
            val headerValue = additionalHeaders[headerKey]
            if (headerValue != null) {
                // Extra headers are always appended after the request's own, so they add values
                // next to a header of the same name instead of replacing it.
                connection.addRequestProperty(headerKey, headerValue)
            }
        }
    }

    /**
     * 是否需要写入请求体
     * @param request ExRequest
     * @param connection HttpURLConnection
     */
    private fun writeBody(request: ExRequest, connection: HttpURLConnection) {
        val method = request.method
        // The method is set even when no body is sent. It must be set before outputStream is
        // requested, because that request opens the connection.
        connection.requestMethod = method.toString()
        //判断该请求是否允许有请求体。
        if (ExHttp.Method.permitsRequestBody(method)) {
            // A missing body returns here with doOutput left unset, so nothing is written for a
            // body-permitting method that has no body.
            val body = request.requestBody ?: return
            connection.setRequestProperty("Content-Type", body.getContentType())
            val contentLength = body.getContentLength()
            // Example: a length of -1 streams in 256 KiB chunks with no Content-Length, and 1024
            // uses fixed-length mode and sends Content-Length 1024. A length of Int.MAX_VALUE or
            // more uses the Long overload, which exists from KitKat, and falls back to chunking on
            // older releases.
            if (contentLength < 0L) {
                connection.setChunkedStreamingMode(256 * 1024)
            } else if (contentLength < Int.MAX_VALUE) {
                connection.setFixedLengthStreamingMode(contentLength.toInt())
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    connection.setFixedLengthStreamingMode(contentLength)
                } else {
                    connection.setChunkedStreamingMode(256 * 1024)
                }
            }
            if (contentLength >= 0L) connection.setRequestProperty("Content-Length", contentLength.toString())
            // doOutput has to be true before outputStream is requested, because requesting it
            // connects and sends the headers.
            connection.doOutput = true
            val outputStream = connection.outputStream
            body.writeTo(outputStream)
        }
    }

    /**
     * Content-Length
     * @param urlConnection HttpURLConnection
     * @param inputStream InputStream?
     * @return Long
     */
    private fun contentLength(urlConnection: HttpURLConnection?, inputStream: InputStream?): Long {
        // A header value below 1 falls back to available() on the given stream. Each failure, a
        // null stream included, keeps the previous value; with a null connection the result is
        // available() or 0.
        var result = 0L
        urlConnection?.run {
            result = runCatching {
                this.contentLength.toLong()
            }.getOrDefault(result)
            if (result < 1L) {
                result = runCatching {
                    inputStream!!.available().toLong()
                }.getOrDefault(result)
            }
        } ?: run {
            result = runCatching {
                inputStream!!.available().toLong()
            }.getOrDefault(result)
        }
        return result
    }

    /**
     * 缓存的过期时间
     * @param request ExRequest
     * @param urlConnection HttpURLConnection
     * @return Long
     */
    private fun expiration(
        request: ExRequest,
        urlConnection: HttpURLConnection?
    ): Long {
        if (urlConnection == null) return -1L
        var expiration = -1L
        val cacheControl = urlConnection.getHeaderField("Cache-Control")
        if (cacheControl != null) {
            // Example: "public, max-age=60" yields now plus 60000 ms. The first max-age token ends
            // the scan even when its value does not parse, and a value of 0 or less leaves
            // expiration at -1.
            val tokenizer = StringTokenizer(cacheControl, ",")
            while (tokenizer.hasMoreTokens()) {
                val token = tokenizer.nextToken().trim { it <= ' ' }
                if (token.lowercase().startsWith("max-age")) {
                    val maxAge: String?
                    maxAge = token.lowercase()
                    val valueIndex = maxAge.indexOf('=')
                    if (valueIndex > 0) {
                        runCatching {
                            val age = maxAge.substring(valueIndex + 1).trim { it <= ' ' }.toLong()
                            if (age > 0) expiration = System.currentTimeMillis() + age * 1000L
                        }
                    }
                    break
                }
            }
        }

        // The fallbacks run in order: first the Expires header (0 when absent), then now plus
        // request.cacheMaxAge added directly to the millisecond clock. If that sum is still not
        // positive, the entry is given Long.MAX_VALUE.
        if (expiration <= 0L) {
            expiration = urlConnection.expiration
        }
        if (expiration <= 0L) {
            expiration = System.currentTimeMillis() + request.cacheMaxAge
        }
        return if (expiration <= 0) Long.MAX_VALUE else expiration
    }

    /**
     * 前一次最后修改时间，用于缓存的校验
     * @param urlConnection HttpURLConnection
     * @return Long
     */
    private fun lastModified(urlConnection: HttpURLConnection?): Long {
        // A missing or unparsable Last-Modified header, like a null connection, gives the current
        // time instead of 0.
        return if (urlConnection == null) System.currentTimeMillis()
        else urlConnection.getHeaderFieldDate(
            "Last-Modified", System.currentTimeMillis()
        )
    }

    /**
     * 服务器的ETag标识，用于缓存的校验
     * @param urlConnection HttpURLConnection
     * @return String?
     */
    private fun eTag(urlConnection: HttpURLConnection?): String? {
        return urlConnection?.run {
            getHeaderField("ETag")
        }
    }

    /**
     * 响应头信息
     * @param urlConnection HttpURLConnection
     * @return Map<String, MutableList<String>>
     */
    private fun responseHeaders(urlConnection: HttpURLConnection?): Map<String, MutableList<String>>? {
        return urlConnection?.headerFields
    }

    /**
     * 响应码，如果不生效了 则等于 -1
     * @param urlConnection HttpURLConnection
     * @return Int
     */
    private fun responseCode(urlConnection: HttpURLConnection?): Int {
        // The inner return exits the function directly, so -1 is reached only when the connection
        // is null.
        return urlConnection?.run {
            return responseCode
        } ?: -1
    }

    /**
     * 响应消息
     * @param request ExRequest
     * @param urlConnection HttpURLConnection
     * @return String?
     */
    private fun responseMessage(request: ExRequest, urlConnection: HttpURLConnection?): String? {
        return urlConnection?.run {
            // The message is URL-decoded with the request charset, so '+' turns into a space. A
            // missing message stays null and one that does not decode is kept as sent.
            runCatching { URLDecoder.decode(responseMessage, request.charset) }.getOrDefault(responseMessage)
        }
    }
}
