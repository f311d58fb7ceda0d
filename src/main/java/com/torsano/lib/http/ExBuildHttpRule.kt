/*
 * Supplies default rules to the HTTP layer: three lazily built request queues, plus pass-through
 * or empty answers for headers, cache keys, TLS, proxy, rewrites and plug-ins. Each queue wraps an
 * ExNetwork over an HTTP stack. The queue getters use double-checked locking on the class object
 * with @Volatile fields, so each queue is built and started at most once and then shared by every
 * caller. The request and upload queues both use ExHttpStackRequest, and only the download queue
 * uses ExHttpStackDownload.
 */
package com.torsano.lib.http

import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse
import com.torsano.lib.http.ible.IExCache
import com.torsano.lib.http.ible.IExConvert
import com.torsano.lib.http.ible.IExHttpRule
import com.torsano.lib.http.ible.IExHttpStack
import com.torsano.lib.http.ible.IExRedirect
import com.torsano.lib.http.stack.ExHttpStackDownload
import com.torsano.lib.http.stack.ExHttpStackRequest
import com.torsano.lib.http.tool.ExHttpQueue
import com.torsano.lib.http.tool.ExNetwork
import java.net.Proxy
import java.util.HashMap
import javax.net.ssl.SSLSocketFactory

object ExBuildHttpRule : IExHttpRule {

    /**
     * 20 * 1000 gives 20000, the value ruleOfRequestTime hands out.
     */
    private val DEFAULT_REQUEST_TIME = 20 * 1000
    private val DEFAULT_CHARSET = "UTF-8"

    /**
     * Worker thread counts passed to createQueue: 2 for download, 2 for upload and 4 for ordinary
     * requests.
     */
    private val DEFAULT_NETWORK_DOWNLOAD_THREAD_POOL_SIZE = 2
    private val DEFAULT_NETWORK_UPLOAD_THREAD_POOL_SIZE = 2
    private val DEFAULT_NETWORK_REQUEST_THREAD_POOL_SIZE = 4

    private val DEFAULT_CACHE_MAX_AGE: Int = 7 * 24 * 60 * 60 * 1000
    private val DEFAULT_CACHE_TIME: Int = 7 * 24 * 60 * 60 * 1000

    @Volatile
    private var mQueueRequest: ExHttpQueue? = null
    @Volatile
    private var mQueueDownload: ExHttpQueue? = null
    @Volatile
    private var mQueueUpload: ExHttpQueue? = null

    override fun ruleOfQueueRequest(): ExHttpQueue {
        if (mQueueRequest == null) {
            // Only a thread that saw null takes the lock, and the second check inside stops two
            // racing threads from each building and starting a queue.
            synchronized(ExBuildHttpRule::class.java) {
                if (mQueueRequest == null) {
                    mQueueRequest =
                        createQueue(
                            ExHttpStackRequest(),
                            DEFAULT_NETWORK_REQUEST_THREAD_POOL_SIZE
                        )
                }
            }
        }
        // The !! cannot fail here, because the block above assigns the field before control
        // reaches this line.
        return mQueueRequest!!
    }

    override fun ruleOfQueueDownload(): ExHttpQueue {
        if (mQueueDownload == null) {
            synchronized(ExBuildHttpRule::class.java) {
                if (mQueueDownload == null) {
                    mQueueDownload =
                        createQueue(
                            ExHttpStackDownload(),
                            DEFAULT_NETWORK_DOWNLOAD_THREAD_POOL_SIZE
                        )
                }
            }
        }

        return mQueueDownload!!
    }

    /**
     * Upload traffic goes through the same ExHttpStackRequest stack as ordinary requests, but on
     * its own two-thread queue.
     */
    override fun ruleOfQueueUpload(): ExHttpQueue {
        if (mQueueUpload == null) {
            synchronized(ExBuildHttpRule::class.java) {
                if (mQueueUpload == null) {
                    mQueueUpload =
                        createQueue(
                            ExHttpStackRequest(),
                            DEFAULT_NETWORK_UPLOAD_THREAD_POOL_SIZE
                        )
                }
            }
        }
        return mQueueUpload!!
    }

    /**
     * The queue is started before it is returned, so callers of the getters always receive a
     * running queue.
     */
    private fun createQueue(
        httpStack: IExHttpStack,
        threadSize: Int
    ): ExHttpQueue {
        val network =
            ExNetwork(httpStack)
        val queue =
            ExHttpQueue(network, threadSize)
        queue.start()
        return queue
    }

    override fun ruleOfRequestHeader(): MutableMap<String, String> {
        return HashMap()
    }

    /**
     * The group key and the cache key are both the raw URL, so every request has a cache key equal
     * to its group key.
     */
    override fun ruleOfCacheGroupKey(request: ExRequest): String {
        return request.url
    }

    override fun ruleOfCacheKey(request: ExRequest): String {
        return request.url
    }

    override fun ruleOfIsConnectedNetwork(): Boolean {
        return true
    }

    override fun ruleOfSSLSocketFactory(): SSLSocketFactory? {
        return null
    }

    override fun ruleOfHostnameVerifier(): Boolean {
        return false
    }

    override fun ruleOfProxy(): Proxy? {
        return null
    }

    override fun ruleOfErrorRewrite(
        request: ExRequest,
        error: ExError
    ): ExError {
        return error
    }

    override fun ruleOfResponseCache(
        request: ExRequest,
        response: ExResponse
    ): Boolean {
        return false
    }

    override fun ruleOfResponseRewrite(
        request: ExRequest,
        response: ExResponse
    ): ExResponse {
        return response
    }

    override fun ruleOfConvertIEx(): IExConvert? {
        return null
    }

    override fun ruleOfCacheIEx(): IExCache? {
        return null
    }

    override fun ruleOfRedirectIEx(): IExRedirect? {
        return null
    }

    /**
     * The URL is returned unchanged, so requests keep the address they were given.
     */
    override fun ruleOfRequestUrlRewrite(url: String): String {
        return url
    }

    override fun ruleOfRequestTime(): Int {
        return DEFAULT_REQUEST_TIME
    }

    override fun ruleOfCharset(): String {
        return DEFAULT_CHARSET
    }

    override fun ruleOfCacheTime(): Int {
        return 0
    }

    override fun ruleOfCacheMaxAge(): Int {
        return 0
    }
}
