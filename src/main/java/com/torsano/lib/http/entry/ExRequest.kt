/*
 * Describes one HTTP request and builds it from the nested Builder. The constructor's init block
 * copies the builder's values and computes a log key from the URL and the current time. It then
 * lets the IExHttpRule rewrite the URL and supply headers, timeouts, cache keys, proxy, SSL
 * factory and charset, and finally passes the finished request to the IExHttpIntercept. The
 * requestBody getter picks one body type the first time it is read and reuses it after that.
 * Requests sort by priority, and finish() hands the request back to the ExHttpQueue only after
 * setQueue has been called.
 */
package com.torsano.lib.http.entry

import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.body.ExFileBody
import com.torsano.lib.http.body.ExInputStreamBody
import com.torsano.lib.http.body.ExMultipartBody
import com.torsano.lib.http.body.ExStringBody
import com.torsano.lib.http.body.ExUrlEncodedParamsBody
import com.torsano.lib.http.ible.IExHttpIntercept
import com.torsano.lib.http.ible.IExHttpRecord
import com.torsano.lib.http.ible.IExHttpRule
import com.torsano.lib.http.ible.IExRequestBody
import com.torsano.lib.http.tool.ExHttpQueue
import com.torsano.lib.http.tool.ExHttpUtils

import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.Proxy

import javax.net.ssl.SSLSocketFactory

class ExRequest private constructor(builder: Builder) : Comparable<ExRequest> {
    val what: Int
    val method: ExHttp.Method
    val remark: Any?
    val callback: ExHttp.RequestCallback
    var queryStringParams: List<KeyValue>?
    var bodyParams: List<KeyValue>?
    var fileParams: List<KeyValue>?
    var priority: ExHttp.Priority
    /**
     * Private, so callers check it through hasCacheType; it stays null when the builder never
     * called addCacheType.
     */
    private val cacheTypes: List<ExHttp.CacheType>?
    var shouldCache = false
    var bodyContent: String?
    var responseClazz: Class<*>?
    var isMultipart = false
    val httpIntercept: IExHttpIntercept
    val httpRule: IExHttpRule
    val httpRecord: IExHttpRecord
    var tag: String?
    var url: String
    var logKey: String?
    var headers: MutableList<Header>? = null
    var connectTimeout = 0
    var cacheTimeout = 0
    var cacheMaxAge = 0
    var proxy: Proxy? = null
    var sslSocketFactory: SSLSocketFactory? = null
    var hostNameVerify = false
    /**
     * Stays null until setQueue is called; before that, finish() does nothing.
     */
    private var mQueue: ExHttpQueue? = null
    /**
     * Holds the body once requestBody has created it; later changes to bodyContent or the param
     * lists do not change the returned body.
     */
    private var requestBodyIEx: IExRequestBody? = null
    var download: ExDownload? = null
    var isCancel = false
    var sequence = 0
    var charset = DEFAULT_CHARSET
    var cacheKey: String? = null
    var cacheGroupKey: String? = null

    var followRedirect = false
    /**
     * Checks sources in a fixed order: bodyContent first, then fileParams, then bodyParams. It
     * returns null when none of them is set.
     */
    @get:Throws(IOException::class)
    val requestBody: IExRequestBody?
        get() {
            if (requestBodyIEx != null) {
                return requestBodyIEx
            }
            if (bodyContent != null) {
                requestBodyIEx = ExStringBody(bodyContent!!, charset)
                return requestBodyIEx
            }
            if (fileParams != null) {
                // Without the multipart flag, exactly one file param is sent as a raw body. For
                // example, a single File gives an ExFileBody, while two params, or isMultipart set
                // to true, go to the multipart branch below.
                if (!isMultipart) {
                    if (fileParams!!.size == 1) {
                        val content = fileParams!![0].value
                        if (content is File) {
                            requestBodyIEx = ExFileBody(content)
                        }
                        if (content is InputStream) {
                            requestBodyIEx = ExInputStreamBody(content)
                        }
                        if (content is ByteArray) {
                            requestBodyIEx = ExInputStreamBody(ByteArrayInputStream(content))
                        }
                        if (content is String) {
                            requestBodyIEx = ExStringBody(content, charset)
                        }
                        // If the single value is not a File, InputStream, ByteArray or String,
                        // nothing is cached and null is returned, so each later read repeats the
                        // same check.
                        return requestBodyIEx
                    }
                }
                // Reached when isMultipart is true or the list holds any count other than one;
                // bodyParams are not added to this body.
                requestBodyIEx = ExMultipartBody(
                    fileParams!!, charset
                )
                // The callback is attached only when it implements ExHttp.UploadCallback.
                if (callback is ExHttp.UploadCallback) {
                    (requestBodyIEx as ExMultipartBody).setCallback(callback)
                }
                return requestBodyIEx
            }
            if (bodyParams != null) {
                // Form params are used only when there is neither bodyContent nor any file params.
                requestBodyIEx = ExUrlEncodedParamsBody(bodyParams!!, charset)
                return requestBodyIEx
            }
            return requestBodyIEx
        }

    /**
     * Returns false when no cache type was ever added.
     */
    fun hasCacheType(cacheType: ExHttp.CacheType): Boolean {
        if (cacheTypes == null) {
            return false
        }
        return cacheTypes!!.contains(cacheType)
    }

    fun cancel() {
        isCancel = true
    }

    fun finish() {
        if (mQueue != null) {
            mQueue!!.finish(this)
        }
    }

    /*
     * 设置HTTP参数访问队列
     */   fun setQueue(queue: ExHttpQueue) {
        this.mQueue = queue
    }

    /*
     * 优先级不同活动的 REQUEST 的执行顺序
     */   override fun compareTo(another: ExRequest): Int {
        // Enum compareTo follows declaration order, so a priority declared earlier sorts before
        // one declared later.
        return priority.compareTo(another.priority)
    }

    class Header(key: String, value: String, val setHeader: Boolean) :
        KeyValue(key, value)

    /**
     * Equality and hashCode use only the key, so two params with the same key and different values
     * count as equal.
     */
    open class KeyValue(val key: String?, val value: Any?) {
        val valueStr: String? get() {
            if (value == null) {
                return null
            }
            return value.toString()
        }

        override fun equals(o: Any?): Boolean {
            if (this === o) {
                return true
            }
            if (o == null || javaClass != o.javaClass) {
                return false
            }
            val keyValue = o as KeyValue
            return if (this.key == null) keyValue.key == null else this.key == keyValue.key
        }

        override fun hashCode(): Int {
            return if (this.key == null) 0 else this.key.hashCode()
        }
    }

    /**
     * The five constructor arguments are required. Priority defaults to BG_NORMAL, and a
     * connectTimeout of -1 means the rule's timeout is used.
     */
    class Builder(what: Int, url: String, method: ExHttp.Method, remark: Any?, callback: ExHttp.RequestCallback) {
        var what: Int
        var url: String
        var method: ExHttp.Method
        var remark: Any?
        var callback: ExHttp.RequestCallback
        var queryStringParams: MutableList<KeyValue>? = null
        var bodyParams: MutableList<KeyValue>? = null
        var fileParams: MutableList<KeyValue>? = null
        var headers: MutableList<Header>? = null
        var priority = ExHttp.Priority.BG_NORMAL
        var cacheTypes: MutableList<ExHttp.CacheType>? = null
        var shouldCache = false
        var bodyContent: String? = null
        var responseClazz: Class<*>? = null
        var isMultipart = false
        var httpIntercept: IExHttpIntercept? = null
        var httpRule: IExHttpRule? = null
        var httpRecord: IExHttpRecord? = null
        var tag: String? = null
        var download: ExDownload? = null
        var connectTimeout = -1
        fun setTimeoutOfConnect(connectTimeout: Int): Builder {
            this.connectTimeout = connectTimeout
            return this
        }

        /**
         * The JvmName keeps this method's JVM signature from clashing with the setter generated
         * for the isMultipart property; the same applies to the other renamed setters below.
         */
        @JvmName("setMultipart_2")
        fun setMultipart(isMultipart: Boolean): Builder {
            this.isMultipart = isMultipart
            return this
        }

        @JvmName("setResponseClazz_2")
        fun setResponseClazz(responseClazz: Class<*>): Builder {
            this.responseClazz = responseClazz
            return this
        }

        @JvmName("setBodyContent_2")
        fun setBodyContent(bodyContent: String): Builder {
            this.bodyContent = bodyContent
            return this
        }

        /*
         *_True : 携带Rule必须
         */   @JvmName("setHttpRule_2")
        fun setHttpRule(httpRule: IExHttpRule): Builder {
            this.httpRule = httpRule
            return this
        }

        /*
         * _True : 携带Intercept必须
         */   @JvmName("setHttpIntercept_2")
        fun setHttpIntercept(httpIntercept: IExHttpIntercept): Builder {
            this.httpIntercept = httpIntercept
            return this
        }

        /*
         * _True : 携带Record必须
         */   @JvmName("setHttpRecord_2")
        fun setHttpRecord(httpRecord: IExHttpRecord): Builder {
            this.httpRecord = httpRecord
            return this
        }

        /**
         * Unlike the other adders it returns Unit, so it cannot be chained. Every header it adds
         * has setHeader set to true.
         */
        fun addHeader(key: String, value: String) {
            if (headers == null) {
                headers = java.util.ArrayList()
            }
            headers!!.add(Header(key, value, true))
        }

        fun addCacheType(cacheType: ExHttp.CacheType): Builder {
            if (cacheTypes == null) {
                cacheTypes = java.util.ArrayList()
            }
            cacheTypes!!.add(cacheType)
            // A list holding only NONE leaves shouldCache false; [NONE, any other type] sets it to
            // true.
            if (cacheType != ExHttp.CacheType.NONE) {
                shouldCache = true
            }
            return this
        }

        fun addQueryParam(
            key: String, value: String
        ): Builder {
            if (queryStringParams == null) {
                queryStringParams = java.util.ArrayList()
            }
            queryStringParams!!.add(KeyValue(key, value))
            return this
        }

        fun addBodyParam(
            key: String, value: Any
        ): Builder {
            if (bodyParams == null) {
                bodyParams = java.util.ArrayList()
            }
            bodyParams!!.add(KeyValue(key, value))
            return this
        }

        fun addFileParam(
            key: String, value: Any
        ): Builder {
            if (fileParams == null) {
                fileParams = java.util.ArrayList()
            }
            fileParams!!.add(KeyValue(key, value))
            return this
        }

        fun build(): ExRequest {
            return ExRequest(this)
        }

        init {
            this.what = what
            this.url = url
            this.method = method
            this.remark = remark
            this.callback = callback
        }
    }

    init {
        what = builder.what
        method = builder.method
        remark = builder.remark
        callback = builder.callback
        queryStringParams = builder.queryStringParams
        bodyParams = builder.bodyParams
        fileParams = builder.fileParams
        priority = builder.priority
        cacheTypes = builder.cacheTypes
        shouldCache = builder.shouldCache
        bodyContent = builder.bodyContent
        responseClazz = builder.responseClazz
        isMultipart = builder.isMultipart
        // These three throw NullPointerException unless setHttpIntercept, setHttpRule and
        // setHttpRecord were all called before build().
        httpIntercept = builder.httpIntercept!!
        httpRule = builder.httpRule!!
        httpRecord = builder.httpRecord!!
        tag = builder.tag
        download = builder.download
        url = builder.url
        //RECORD_
        logKey = ExHttpUtils.getMD5(
            url + System.currentTimeMillis()
        )
        //RULE_
        url = httpRule.ruleOfRequestUrlRewrite(url)
        // Rule headers are added first and builder headers after them; duplicate names are kept
        // rather than merged.
        val ruleOfRequestHeader: Map<String, String> = httpRule.ruleOfRequestHeader()
        if (headers == null) {
            headers = java.util.ArrayList()
        }
        for (key in ruleOfRequestHeader.keys) {
            headers!!.add(Header(key, ruleOfRequestHeader[key] as String, true))
        }
        if (builder.headers != null) {
            for (header in builder.headers!!) {
                headers!!.add(header)
            }
        }
        // Any value of zero or less, including the default -1, is replaced by the rule's time; the
        // result is also written back into the builder.
        if (builder.connectTimeout <= 0) {
            builder.connectTimeout = httpRule.ruleOfRequestTime()
        }
        connectTimeout = builder.connectTimeout
        cacheTimeout = httpRule.ruleOfCacheTime()
        cacheMaxAge = httpRule.ruleOfCacheMaxAge()
        proxy = httpRule.ruleOfProxy()
        sslSocketFactory = httpRule.ruleOfSSLSocketFactory()
        hostNameVerify = httpRule.ruleOfHostnameVerifier()
        charset = httpRule.ruleOfCharset()
        // The rule receives this request after the URL rewrite and charset are set, but before
        // followRedirect is set and before the intercept has run.
        if (shouldCache) {
            cacheKey = httpRule.ruleOfCacheKey(this)
            cacheGroupKey = httpRule.ruleOfCacheGroupKey(this)
        }
        // Redirects are followed whenever the rule returns any non-null redirect object.
        if (httpRule.ruleOfRedirectIEx() != null) {
            followRedirect = true
        }
        //INTERCEPT_
        httpIntercept.interceptOfRequest(this)
    }

    companion object {
        val DEFAULT_CHARSET = "UTF-8"
        val DEFAULT_WHAT = -1

        fun getCacheKey(request: ExRequest): String {
            if (request.cacheKey == null) {
                request.cacheKey = request.url
            }
            return ExHttpUtils.getMD5(request.cacheKey)
        }

        /**
         * Follows the same fallback as getCacheKey, storing the URL in cacheGroupKey when it is
         * null and returning the MD5 of the stored value.
         */
        fun getCacheGroupKey(request: ExRequest): String {
            if (request.cacheGroupKey == null) {
                request.cacheGroupKey = request.url
            }
            return ExHttpUtils.getMD5(request.cacheGroupKey)
        }
    }
}
