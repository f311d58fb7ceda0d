/*
 * Supplies the settings of one client. These are separate queues for requests, downloads and
 * uploads, default headers, cache keys and times, a network check, TLS and proxy settings, and
 * optional converter, cache and redirect helpers. It also supplies hooks that rewrite the URL, an
 * error or a response before use.
 */
package com.torsano.lib.http.ible

import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse
import com.torsano.lib.http.tool.ExHttpQueue
import java.net.Proxy
import javax.net.ssl.SSLSocketFactory

/**
 *     desc   : 接口-规则 (queues, headers, cache, connection settings and rewrites of a client)
 */
interface IExHttpRule {

    fun ruleOfQueueRequest(): ExHttpQueue

    fun ruleOfQueueDownload(): ExHttpQueue

    fun ruleOfQueueUpload(): ExHttpQueue

    fun ruleOfRequestHeader(): Map<String, String>

    /**
     * Two keys are derived from each request: a group key and an entry key.
     */
    fun ruleOfCacheGroupKey(request: ExRequest): String

    fun ruleOfCacheKey(request: ExRequest): String

    fun ruleOfIsConnectedNetwork(): Boolean

    /**
     * The SSL socket factory, proxy, converter, cache and redirect helpers are nullable; only the
     * return types allow null.
     */
    fun ruleOfSSLSocketFactory(): SSLSocketFactory?

    fun ruleOfHostnameVerifier(): Boolean

    fun ruleOfProxy(): Proxy?

    fun ruleOfErrorRewrite(request: ExRequest, error: ExError): ExError

    /**
     * true: a cached response may be delivered in place of this one (CacheType.RESPONSE_RULE)
     */
    fun ruleOfResponseCache(request: ExRequest, response: ExResponse): Boolean

    /**
     * Whatever this returns replaces the response passed in.
     */
    fun ruleOfResponseRewrite(request: ExRequest, response: ExResponse): ExResponse

    fun ruleOfConvertIEx(): IExConvert?

    fun ruleOfCacheIEx(): IExCache?

    fun ruleOfRedirectIEx(): IExRedirect?

    fun ruleOfRequestUrlRewrite(url: String): String

    fun ruleOfRequestTime(): Int

    /**
     * The charset name is a String, as ExMultipartBody expects for Charset.forName.
     */
    fun ruleOfCharset(): String

    fun ruleOfCacheTime(): Int

    fun ruleOfCacheMaxAge(): Int
}
