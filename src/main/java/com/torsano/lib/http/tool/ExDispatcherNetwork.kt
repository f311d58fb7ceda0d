/*
 * A background thread takes requests from a blocking queue and runs each one through execute,
 * which callers may also invoke directly with isSync set to true. execute checks connectivity, may
 * deliver a cached result first, performs the network call, and converts the bytes to the response
 * class or falls back to a decoded string. It then sends success to postResponse and failure to
 * postError. Both post methods drop cancelled requests, apply the rule's rewrite, let the
 * intercept consume the result, and may substitute a cached response before handing off to the
 * response delivery.
 */
package com.torsano.lib.http.tool

import android.os.Process
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse
import com.torsano.lib.http.exception.ErrorNetwork
import com.torsano.lib.http.exception.ExHttpException
import com.torsano.lib.http.ible.IExNetwork
import com.torsano.lib.http.ible.IExResponseDelivery
import java.util.concurrent.BlockingQueue

/**
 * @description: 网络请求分发
 *
 * @param mNetworkQueue     请求队列
 * @param mNetWork          网络请求接口
 * @param mResponseDelivery 请求结果分发
 */
class ExDispatcherNetwork(
        /**
         * 请求队列
         */
        private val mNetworkQueue: BlockingQueue<ExRequest>,
        /**
         * 网络
         */
        private val mNetWork: IExNetwork,
        /**
         * 响应分发
         */
        private val mResponseDelivery: IExResponseDelivery
) : Thread() {

    /**
     * 是否退出
     */
    private var mQuit: Boolean = false

    override fun run() {

        // Runs the dispatch loop at background thread priority.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)

        while (true) {
            try {
                // take() blocks until a request is queued, and an interrupt while it waits lands
                // in the catch below; cancelled requests are skipped without any callback.
                val request = mNetworkQueue.take()
                if (request.isCancel) {
                    continue
                }
                // Queue-driven calls always pass isSync false; isSync is only forwarded to the
                // delivery and to the cache paths.
                execute(request, false)
            } catch (e: InterruptedException) {
                // An interrupt without mQuit set is swallowed and the loop keeps taking, so only
                // quit() ends the thread.
                if (mQuit) {
                    return
                }
            }

        }
    }

    fun execute(request: ExRequest, isSync: Boolean) {
        try {
            // With no network, execute returns without calling mNetWork: it answers from cache
            // when caching is on and REQUEST_NO_NETWORK is set, and otherwise posts an
            // ErrorNetwork error.
            if (!request.httpRule.ruleOfIsConnectedNetwork()) { // 没有网络
                if (request.shouldCache && request.hasCacheType(ExHttp.CacheType.REQUEST_NO_NETWORK)) {
                    useCacheToResponse(request, isSync)
                } else {
                    postError(request, ExError.newInstance(request, ErrorNetwork("no network")), isSync, false)
                }
                return
            }

            // 优先获取缓存
            if (request.shouldCache && request.hasCacheType(ExHttp.CacheType.REQUEST_BEFORE)) {
                // REQUEST_BEFORE delivers any usable cached entry and then still goes to the
                // network, so a listener can receive the cached response followed by the fresh
                // one.
                useCacheToResponse(request, isSync)
            }

            val response = mNetWork.performRequest(request)
            // Without both a converter and a response class, the response is the raw bytes decoded
            // with the request charset.
            if (request.httpRule.ruleOfConvertIEx() == null || request.responseClazz == null) {
                response.setResponse(ExHttpUtils.byteToString(response.getData(), request.charset))
            } else {
                try {
                    response.setResponse(request.httpRule.ruleOfConvertIEx()!!.getByte2Cls(response.getData(), request.responseClazz!!))
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // If conversion threw or returned null, the decoded string is used instead, so
                    // a failed conversion still yields a response.
                    if (response.getResponse() == null) {
                        response.setResponse(ExHttpUtils.byteToString(response.getData(), request.charset))
                    }
                }
            }
            if (response.isSuccess()) {
                if (request.shouldCache) {
                    // For cacheable requests the runnable, handed to the delivery, stores the
                    // decoded body under the group key and cache key when a cache is configured;
                    // the return skips the log call below, so these responses are not logged here.
                    postResponse(request, response, isSync, false, Runnable {
                        if (request.httpRule.ruleOfCacheIEx() != null) {
                            request.httpRule.ruleOfCacheIEx()!!.put(
                                    ExRequest.getCacheGroupKey(request),
                                    ExRequest.getCacheKey(request),
                                    ExHttpUtils.byteToString(response.getData(), request.charset)!!
                            )
                        }
                    })
                    return
                } else {
                    postResponse(request, response, isSync, false)
                }
            } else {
                // A non-success response is turned into an ExError built from the response itself.
                postError(request, ExError.newInstance(response), isSync, false)
            }

            // 控制台日志
            ExHttpLog.log(request, response)
        } catch (error: ExHttpException) {
            // An ExHttpException thrown anywhere above is reported through the same error path.
            postError(request, ExError.newInstance(request, error), isSync, false)
        }
    }

    /**
     * 使用缓存响应请求
     *
     * @param request
     */
    private fun useCacheToResponse(request: ExRequest, isSync: Boolean): Boolean {

        // Returns true only when a cached entry exists, yields a non-null response, and that
        // response was passed to postResponse.
        if (request.isCancel) {
            return false
        }

        if (request.httpRule.ruleOfCacheIEx() != null) {
            // The lookup uses only the cache key, while the store in execute also passes the group
            // key.
            val cacheEntry = request.httpRule.ruleOfCacheIEx()!!.get(ExRequest.getCacheKey(request))
            if (cacheEntry != null) {
                val builder = ExResponse.Builder(request.what)
                builder.setIsCache()
                builder.setIsSuccess()
                val response = builder.builder()

                if (request.httpRule.ruleOfConvertIEx() == null || request.responseClazz == null) {
                    response.setResponse(cacheEntry.value)
                } else {
                    // A cached value that cannot be converted leaves the response null, so it is
                    // not used.
                    try {
                        response.setResponse(request.httpRule.ruleOfConvertIEx()!!.getString2Cls(
                                cacheEntry.value, request.responseClazz!!)
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                if (response.getResponse() != null) {
                    // isCache true makes postResponse skip the intercept and the RESPONSE_RULE
                    // check, so this call cannot loop back into useCacheToResponse.
                    postResponse(request, response, isSync, true)
                    return true
                }
            }
        }
        return false
    }

    /**
     * 请求Response 缓存rule
     *
     * @param request
     * @param response
     */
    private fun postResponse(request: ExRequest, response: ExResponse, isSync: Boolean, isCache: Boolean, runnable: Runnable? = null) {

        if (request.isCancel) {
            return
        }

        // 重写响应
        val responseRewrite = request.httpRule.ruleOfResponseRewrite(request, response)

        // An intercept that returns true consumes the network response; the caching runnable is
        // then never handed on, so nothing is stored.
        if (!isCache && request.httpIntercept.interceptOfSuccess(request, responseRewrite)) {
            return
        }

        if (!isCache && request.shouldCache) {
            if (request.hasCacheType(ExHttp.CacheType.RESPONSE_RULE)) {
                // Under RESPONSE_RULE, if the rule accepts and a cache entry exists, the cached
                // response is delivered instead of this one. A cached response is delivered as is.
                if (request.httpRule.ruleOfResponseCache(request, responseRewrite)) {
                    // If no usable cache entry exists, the network response is delivered after
                    // all.
                    if (useCacheToResponse(request, isSync)) {
                        return
                    }
                }
            }
        }
        // When the runnable runs, and on which thread, is decided by the delivery.
        mResponseDelivery.postResponse(request, responseRewrite, isSync, runnable)
    }

    /**
     * 请求error 缓存rule
     *
     * @param request
     * @param error
     */
    private fun postError(request: ExRequest, error: ExError, isSync: Boolean, isCache: Boolean) {

        if (request.isCancel) {
            return
        }

        val errorRewrite = request.httpRule.ruleOfErrorRewrite(request, error)

        // As with responses, a true intercept result stops the error before any cache fallback or
        // delivery.
        if (!isCache && request.httpIntercept.interceptOfError(request, errorRewrite)) {
            return
        }

        // Under RESPONSE_ERROR, a deliverable cached response replaces the error entirely.
        if (request.shouldCache) {
            if (request.hasCacheType(ExHttp.CacheType.RESPONSE_ERROR)) {
                if (useCacheToResponse(request, isSync)) {
                    return
                }
            }
        }
        mResponseDelivery.postError(request, errorRewrite, isSync)
    }

    /**
     * 停止线程
     */
    fun quit() {
        // The flag is set before the interrupt so that the catch in run sees it and returns.
        mQuit = true
        interrupt()
    }

}
