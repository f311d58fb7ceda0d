/*
 * Supplies the HTTP library's configuration: JSON conversion through GXConvert, UTF-8, a 20-second
 * timeout, a bearer-token header and three worker queues. Caching is switched off, and no SSL
 * factory, proxy or redirect handler is supplied. Each queue is built and started on the first
 * call to its getter, under a lock shared by all three. Successful responses pass through
 * ruleOfResponseRewrite, which swaps in a GXResponseFail payload when the body's success flag is
 * not SUCCESS.
 */
package com.minozo.hefeisport.http

import android.content.Context
import android.net.ConnectivityManager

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
import com.minozo.hefeisport.core.GXApplication
import com.minozo.hefeisport.core.GXConstants
import com.minozo.hefeisport.http.bean.GXBaseResponse
import com.minozo.hefeisport.http.bean.GXResponseFail

import java.net.Proxy
import java.util.HashMap

import javax.net.ssl.SSLSocketFactory

/**
 * Http规则创建类
 */
object GXBuildHttpRule : IExHttpRule {

    /** 默认网络线程连接池大小 */
    val DEFAULT_NETWORK_REQUEST_THREAD_POOL_SIZE = 4
    /** 默认网络下载线程连接池大小 */
    val DEFAULT_NETWORK_DOWNLOAD_THREAD_POOL_SIZE = 2
    /** 默认网络上传线程连接池大小 */
    val DEFAULT_NETWORK_UPLOAD_THREAD_POOL_SIZE = 2

    /** 默认请求超时时间 */
    val DEFAULT_REQUEST_TIME = 20 * 1000
    /** 租用接口 默认请求超时时间 */
    val DEFAULT_REQUEST_TIME_OF_RENT_CALL = 30 * 1000
    /** 默认缓存时间 */
    val DEFAULT_CACHE_TIME = 7 * 24 * 60 * 60 * 1000
    /** 默认缓存最大时效性 */
    val DEFAULT_CACHE_MAX_AGE = 7 * 24 * 60 * 60 * 1000
    /** 默认字符编码 */
    val DEFAULT_CHARSET = "UTF-8"

    /** 请求队列 */
    private var mQueueRequest: ExHttpQueue? = null
    /** 下载队列 */
    private var mQueueDownload: ExHttpQueue? = null
    /** 上传队列 */
    private var mQueueUpload: ExHttpQueue? = null

    /**
     * 转换器(默认:json)
     *
     * @return IExConvert
     */
    override fun ruleOfConvertIEx(): IExConvert? {
        return GXConvert
    }

    /**
     * 主机名验证
     *
     * @return boolean
     */
    override fun ruleOfHostnameVerifier(): Boolean {
        return true
    }

    /**
     * 请求队列
     *
     * @return ExHttpQueue
     */
    override fun ruleOfQueueRequest(): ExHttpQueue {
        // Uses double-checked lazy creation. The outer check avoids locking once the queue exists,
        // and the inner check stops two racing threads from each creating and starting a queue.
        if (null == mQueueRequest) {
            synchronized(GXBuildHttpRule::class.java) {
                if (null == mQueueRequest)
                    // The request queue runs ExHttpStackRequest on a pool of 4 threads.
                    mQueueRequest = createQueue(ExHttpStackRequest(), DEFAULT_NETWORK_REQUEST_THREAD_POOL_SIZE)
            }
        }

        // This cannot be null here, because the block above assigned the field whenever it was
        // null.
        return mQueueRequest!!
    }

    /**
     * 下载队列
     *
     * @return ExHttpQueue
     */
    override fun ruleOfQueueDownload(): ExHttpQueue {
        if (null == mQueueDownload) {
            synchronized(GXBuildHttpRule::class.java) {
                if (null == mQueueDownload)
                    // Downloads use ExHttpStackDownload on a pool of 2 threads.
                    mQueueDownload = createQueue(ExHttpStackDownload(), DEFAULT_NETWORK_DOWNLOAD_THREAD_POOL_SIZE)
            }
        }

        return mQueueDownload!!
    }

    /**
     * 上传队列
     *
     * @return ExHttpQueue
     */
    override fun ruleOfQueueUpload(): ExHttpQueue {
        if (null == mQueueUpload) {
            synchronized(GXBuildHttpRule::class.java) {
                if (null == mQueueUpload)
                    // Uploads use the same stack type as requests, but get their own separate
                    // queue of 2 threads.
                    mQueueUpload = createQueue(ExHttpStackRequest(), DEFAULT_NETWORK_UPLOAD_THREAD_POOL_SIZE)
            }
        }

        return mQueueUpload!!
    }

    /**
     * 字符编码(默认:UTF-8)
     *
     * @return String
     */
    override fun ruleOfCharset(): String {
        return DEFAULT_CHARSET
    }

    /**
     * 请求头信息
     *
     * @return Map<String, String>
     */
    override fun ruleOfRequestHeader(): Map<String, String> {
        val map = HashMap<String, String>()
        map["Charset"] = "UTF-8"
        // The map is rebuilt on each call, so it reads whatever token is current at that moment.
        // When getCheckToken returns null, the header is "Bearer " with nothing after it.
        map["Authorization"] = "Bearer " + (GXApplication.getInstance().getAdminUser()
                .getCheckToken()?: "")
        return map
    }

    /**
     * 请求超时时间
     *
     * @return int
     */
    override fun ruleOfRequestTime(): Int {
        // 20 * 1000 = 20000, the value of DEFAULT_REQUEST_TIME.
        return DEFAULT_REQUEST_TIME
    }

    /**
     * 请求地址重写
     *
     * @return String
     */
    override fun ruleOfRequestUrlRewrite(url: String): String {
        return url
    }

    /**
     * SSL证书验证
     *
     * @return SSLSocketFactory
     */
    override fun ruleOfSSLSocketFactory(): SSLSocketFactory? {
        return null
    }

    /**
     * 代理
     *
     * @return Proxy
     */
    override fun ruleOfProxy(): Proxy? {
        return null
    }

    /**
     * 重定向
     *
     * @return IExRedirect
     */
    override fun ruleOfRedirectIEx(): IExRedirect? {
        return null
    }

    /**
     * 缓存:是否开启
     *
     * @return true:开启 false:不开启
     */
    override fun ruleOfResponseCache(request: ExRequest, response: ExResponse): Boolean {
        // Returns false for every request and response, and the cache time and max age below
        // return 0 rather than the 7-day constants.
        return false
    }

    /**
     * 缓存:缓存Key
     *
     * @return String
     */
    override fun ruleOfCacheKey(request: ExRequest): String {
        // The key is the full URL, so two requests to the same URL share one key. The group key
        // below is that same URL.
        return request.url
    }


    /**
     * 缓存:缓存Key (分组)
     *
     *
     * 注:请保证分组标识唯一性
     *
     * @return String
     */
    override fun ruleOfCacheGroupKey(request: ExRequest): String {
        return request.url
    }

    /**
     * 缓存:转换器
     *
     * @return IExCache
     */
    override fun ruleOfCacheIEx(): IExCache? {
        return null
    }

    /**
     * 缓存:缓存时间
     *
     * @return int
     */
    override fun ruleOfCacheTime(): Int {
        return 0
    }

    /**
     * 缓存:客户端最大时效
     *
     * @return int
     */
    override fun ruleOfCacheMaxAge(): Int {
        return 0
    }

    /**
     * 响应数据:重写
     *
     * @param request  请求参数
     * @param response 响应参数
     * @return ExResponse
     */
    override fun ruleOfResponseRewrite(request: ExRequest, response: ExResponse): ExResponse {
        // Keeps a successful response as it is when it was already parsed as GXBaseResponse and
        // its success flag differs from SUCCESS, compared ignoring case. Every other response
        // falls through to the re-parse below.
        if (response.isSuccess && response.response is GXBaseResponse &&
                !GXConstants.NetCode.SUCCESS.equals((response.response as GXBaseResponse).success, ignoreCase = true))
            return response

        // Re-reads the raw bytes. GXConvert catches parse exceptions and returns null, so an
        // unparseable body leaves the response untouched.
        val fail = GXConvert.getByte2Cls(response.data, GXBaseResponse().javaClass)
        if (null != fail && !GXConstants.NetCode.SUCCESS.equals(fail.success, ignoreCase = true))
            // Replaces the payload with a GXResponseFail parsed from the same bytes. For example,
            // a body whose success flag is not SUCCESS in any letter case ends up with a
            // GXResponseFail payload.
            response.response = GXConvert.getByte2Cls(response.data, GXResponseFail().javaClass)

        return response
    }

    /**
     * 错误数据:重写
     *
     * @param request 请求参数
     * @param error   请求错误
     * @return ExError
     */
    override fun ruleOfErrorRewrite(request: ExRequest, error: ExError): ExError {
        // Errors are passed on unchanged.
        return error
    }

    /**
     * 创建请求队列
     *
     * @param httpStack  IExHttpStack
     * @param threadSize 线程大小
     * @return ExHttpQueue
     */
    private fun createQueue(httpStack: IExHttpStack, threadSize: Int): ExHttpQueue {
        val network = ExNetwork(httpStack)
        val queue = ExHttpQueue(network, threadSize)
        // The queue is started before it is returned, so each getter hands back a queue that is
        // already running.
        queue.start()

        return queue
    }

    /**
     * 网络:是否连接
     *
     * @return true:连接 false:关闭
     */
    override fun ruleOfIsConnectedNetwork(): Boolean {
        // A null application context counts as not connected.
        return isConnected(GXApplication.getContext())
    }

    private fun isConnected(context: Context?): Boolean {
        if (null == context) return false

        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when there is no active network, which is treated as
        // disconnected, just like a network that exists but is not connected.
        val activeInfo = manager.activeNetworkInfo
        return null != activeInfo && activeInfo.isConnected
    }
}
