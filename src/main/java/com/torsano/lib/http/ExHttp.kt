/*
 * Turns the many call shapes for plain requests, downloads and uploads into an ExRequest.Builder,
 * then builds the request and hands it to a queue. Each public overload passes its arguments, with
 * nulls for the parts it lacks, to one builderOf* helper. It then calls request, execute, download
 * or upload with the builder. Those four call prepare, which attaches the intercept, record and
 * rule objects from the subclass's abstract factories, builds the request and logs it. The request
 * then goes to one of the rule's three queues. buildHttpRule is called once in prepare and again
 * to look up the queue, so the rule attached to a request and the queue that receives it come from
 * separate calls.
 */
package com.torsano.lib.http

import com.torsano.lib.http.entry.ExDownload
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse
import com.torsano.lib.http.ible.IExHttpIntercept
import com.torsano.lib.http.ible.IExHttpMethod
import com.torsano.lib.http.ible.IExHttpRecord
import com.torsano.lib.http.ible.IExHttpRule
import com.torsano.lib.http.tool.ExHttpLog
import com.torsano.lib.http.tool.ExHttpQueue

import java.io.File

/**
 * 请求形式
 * 参数：url、method、queryParams、bodyParams、bodyContent、cacheType
 * 三种封装方式：Request，Download，Upload
 * Request 可加入队列（request）或直接执行（execute）
 *
 * -----------------
 * 两种结果，成功（ExResponse）和错误（ExError）
 * Request:GET,POST,PUT,PATCH,HEAD,MOVE,COPY,DELETE,OPTIONS,TRACE,CONNECT,11种
 * Download:POST,
 * Upload:POST,
 */
abstract class ExHttp : IExHttpMethod {

    // 设置缓存
    enum class CacheType {
        NONE,                 // 不使用缓存
        REQUEST_NO_NETWORK,   // 请求-没网调用
        RESPONSE_RULE,        // 响应-符合规则则缓存
        RESPONSE_ERROR,       // 响应-错误则调用查找
        REQUEST_BEFORE        // 请求-直接调用
    }

    enum class Priority {
        UI_TOP,    // UI最高
        UI_NORMAL, // UI普通
        UI_LOW,    // UI最低
        DEFAULT,   // 默认
        BG_TOP,    // 后台最高
        BG_NORMAL, // 后台普通
        BG_LOW     // 后台最低
    }

    /**
     * Each constant's string equals its own name, and toString returns that string, so printing a
     * Method gives the bare verb, e.g. Method.PATCH prints "PATCH".
     */
    enum class Method(private val value: String) {
        GET("GET"),
        POST("POST"),
        PUT("PUT"),
        PATCH("PATCH"),
        HEAD("HEAD"),
        MOVE("MOVE"),
        COPY("COPY"),
        DELETE("DELETE"),
        OPTIONS("OPTIONS"),
        TRACE("TRACE"),
        CONNECT("CONNECT");

        override fun toString(): String {
            return value
        }

        companion object {
            // 方法：可重试
            fun permitsRetry(method: Method): Boolean {
                // Only GET qualifies, so a POST or PUT gives false here even though POST may be
                // cached.
                return method == GET
            }

            // 方法：可缓存
            fun permitsCache(method: Method): Boolean {
                // Two methods pass, e.g. permitsCache(POST) is true while permitsCache(PUT) and
                // permitsCache(HEAD) are false.
                return method == GET || method == POST
            }

            // 方法：可有bodyContent
            fun permitsRequestBody(method: Method): Boolean {
                // Four methods pass. HEAD, GET, OPTIONS, TRACE, CONNECT, MOVE and COPY all give
                // false, e.g. permitsRequestBody(GET) is false.
                return method == POST || method == PUT || method == PATCH ||
                        method == DELETE
            }

        }
    }

    // callback回调,结果直接携带response
    interface RequestCallback {
        /**
         * error is nullable, so a failure may be reported only through status and message.
         */
        fun onError(error: ExError?, status: Int, message: String?)
        fun onSuccess(response: ExResponse)
    }

    /**
     * Extends RequestCallback, so a finished or failed download is still reported through
     * onSuccess or onError. onInitialize receives a length and onProgress a progress count, both
     * as Long.
     */
    interface DownloadCallback : RequestCallback {
        fun onInitialize(length: Long)
        fun onProgress(progress: Long)
    }

    /**
     * Same members as DownloadCallback but a separate type, so the upload overloads accept only an
     * UploadCallback and cannot take a download callback.
     */
    interface UploadCallback : RequestCallback {
        fun onInitialize(length: Long)
        fun onProgress(progress: Long)
    }

// ------------------------------------------------------------------------------------
//  所有请求参数拼装
// ------------------------------------------------------------------------------------

    // queryParams,bodyParams,bodyContent 的组合,可带缓存类型
    override fun request(
        what: Int, url: String, method: Method, remark: Any, callback: RequestCallback)
            : ExRequest {
        // Passes null for queryParams, bodyParams, bodyContent and the cache list. The null list
        // makes builderOfRequest add CacheType.NONE, so every overload without a cacheType
        // argument ends up with exactly NONE.
        return request(builderOfRequest(what, url, method,
            null, null, null, null, remark, callback))
    }

    override fun request(
        what: Int, url: String, method: Method, bodyParams: Map<String, Any>,
        remark: Any, callback: RequestCallback): ExRequest {
        return request(builderOfRequest(what, url, method,
            null, bodyParams, null, null, remark, callback))
    }

    override fun request(
        what: Int, url: String, method: Method, bodyParams: Map<String, Any>,
        cacheType: CacheType, remark: Any, callback: RequestCallback): ExRequest {
        // The single cacheType is wrapped in a one-element list, which is the only way any
        // overload in this file supplies cache types.
        return request(builderOfRequest(what, url, method, null,
            bodyParams, null, arrayListOf(cacheType), remark, callback))
    }

    override fun request(what: Int, url: String, method: Method,
                         queryParams: Map<String, String>, bodyParams: Map<String, Any>,
                         remark: Any, callback: RequestCallback): ExRequest {
        return request(builderOfRequest(what, url, method,
            queryParams, bodyParams, null, null, remark, callback))
    }

    override fun request(
        what: Int, url: String, method: Method, queryParams: Map<String, String>,
        bodyParams: Map<String, Any>, cacheType: CacheType, remark: Any,
        callback: RequestCallback): ExRequest {
        return request(builderOfRequest(what, url, method,
            queryParams, bodyParams, null, arrayListOf(cacheType), remark, callback))
    }

    override fun request(
        what: Int, url: String, method: Method, bodyContent: String,
        remark: Any, callback: RequestCallback): ExRequest {
        return request(builderOfRequest(what, url, method,
            null, null, bodyContent, null, remark, callback))
    }

    override fun request(
        what: Int, url: String, method: Method, bodyContent: String,
        cacheType: CacheType, remark: Any, callback: RequestCallback): ExRequest {
        return request(builderOfRequest(what, url, method,
            null, null, bodyContent, arrayListOf(cacheType), remark, callback))
    }

    override fun request(what: Int, url: String, method: Method,
                         queryParams: Map<String, String>, bodyContent: String,
                         remark: Any, callback: RequestCallback): ExRequest {
        return request(builderOfRequest(what, url, method,
            queryParams, null, bodyContent, null, remark, callback))
    }

    override fun request(what: Int, url: String, method: Method,
                         queryParams: Map<String, String>, bodyContent: String,
                         cacheType: CacheType, remark: Any, callback: RequestCallback): ExRequest {
        return request(builderOfRequest(what, url, method,
            queryParams, null, bodyContent, arrayListOf(cacheType), remark, callback))

    }

    override fun request(what: Int, url: String, method: Method,
                         queryParams: Map<String, String>, bodyParams: Map<String, Any>,
                         bodyContent: String, cacheType: CacheType, remark: Any,
                         callback: RequestCallback): ExRequest {
        // Sets both bodyParams and bodyContent on the same builder. builderOfRequest adds both
        // without choosing between them.
        return request(builderOfRequest(what, url, method,
            queryParams, bodyParams, bodyContent, arrayListOf(cacheType), remark, callback))
    }

    // 与request相同的组合,直接执行
    override fun execute(
        what: Int, url: String, method: Method, remark: Any, callback: RequestCallback)
            : ExRequest {
        // Mirrors the matching request overload argument for argument. The only difference is the
        // final call, which runs the built request through the queue's execute instead of adding
        // it with add.
        return execute(builderOfRequest(what, url, method,
            null, null, null, null, remark, callback))
    }

    override fun execute(
        what: Int, url: String, method: Method, bodyParams: Map<String, Any>,
        remark: Any, callback: RequestCallback): ExRequest {
        return execute(builderOfRequest(what, url, method,
            null, bodyParams, null, null, remark, callback))
    }

    override fun execute(
        what: Int, url: String, method: Method, bodyParams: Map<String, Any>,
        cacheType: CacheType, remark: Any, callback: RequestCallback): ExRequest {
        return execute(builderOfRequest(what, url, method, null,
            bodyParams, null, arrayListOf(cacheType), remark, callback))
    }

    override fun execute(what: Int, url: String, method: Method,
                         queryParams: Map<String, String>, bodyParams: Map<String, Any>,
                         remark: Any, callback: RequestCallback): ExRequest {
        return execute(builderOfRequest(what, url, method,
            queryParams, bodyParams, null, null, remark, callback))
    }

    override fun execute(
        what: Int, url: String, method: Method, queryParams: Map<String, String>,
        bodyParams: Map<String, Any>, cacheType: CacheType, remark: Any,
        callback: RequestCallback): ExRequest {
        return execute(builderOfRequest(what, url, method,
            queryParams, bodyParams, null, arrayListOf(cacheType), remark, callback))
    }

    override fun execute(
        what: Int, url: String, method: Method, bodyContent: String,
        remark: Any, callback: RequestCallback): ExRequest {
        return execute(builderOfRequest(what, url, method,
            null, null, bodyContent, null, remark, callback))
    }

    override fun execute(
        what: Int, url: String, method: Method, bodyContent: String,
        cacheType: CacheType, remark: Any, callback: RequestCallback): ExRequest {
        return execute(builderOfRequest(what, url, method,
            null, null, bodyContent, arrayListOf(cacheType), remark, callback))
    }

    override fun execute(what: Int, url: String, method: Method,
                         queryParams: Map<String, String>, bodyContent: String,
                         remark: Any, callback: RequestCallback): ExRequest {
        return execute(builderOfRequest(what, url, method,
            queryParams, null, bodyContent, null, remark, callback))
    }

    override fun execute(what: Int, url: String, method: Method,
                         queryParams: Map<String, String>, bodyContent: String,
                         cacheType: CacheType, remark: Any, callback: RequestCallback): ExRequest {
        return execute(builderOfRequest(what, url, method,
            queryParams, null, bodyContent, arrayListOf(cacheType), remark, callback))
    }

    override fun execute(what: Int, url: String, method: Method,
                         queryParams: Map<String, String>, bodyParams: Map<String, Any>,
                         bodyContent: String, cacheType: CacheType, remark: Any,
                         callback: RequestCallback): ExRequest {
        return execute(builderOfRequest(what, url, method,
            queryParams, bodyParams, bodyContent, arrayListOf(cacheType), remark, callback))
    }

    /**
     * 查询参数和body参数中的null值在这里过滤
     *
     * cacheTypes : 此处不设置则默认为NONE,为request专属
     * bodyParams : request专属参数
     */
    fun builderOfRequest(
        what: Int,
        url: String,
        method: Method,
        queryParams: Map<String, String>?,
        bodyParams: Map<String, Any>?,
        bodyContent: String?,
        cacheTypes: List<CacheType>?,
        remark: Any?,
        callback: RequestCallback
    ): ExRequest.Builder {

        // Every argument not passed here is added step by step below. The builder is returned
        // unbuilt, so nothing reaches a queue until request or execute is called with it.
        val builder = ExRequest.Builder(what, url, method, remark, callback)

        // A null list gives exactly NONE. An empty, non-null list adds no cache type at all,
        // because the loop runs zero times and the else branch is skipped. Duplicates in the list
        // are each passed on as given.
        if (cacheTypes != null) {
            for (cacheType in cacheTypes) {
                builder.addCacheType(cacheType)
            }
        } else {
            builder.addCacheType(CacheType.NONE)
        }
        // 简单查询参数
        if (queryParams != null) {
            // Map lookup returns a nullable value, so an entry whose value is null, e.g. one
            // passed from Java, is skipped and never reaches the builder.
            for (key in queryParams.keys) {
                val value = queryParams[key]
                if (value != null) builder.addQueryParam(key, value)
            }
        }
        // 简单body参数
        if (bodyParams != null) {
            for (key in bodyParams.keys) {
                val value = bodyParams[key]
                // 哪怕是空字符串""也要添加键值对,意义为空
                if (value != null) builder.addBodyParam(key, value)
            }
        }
        // body内容参数
        if (bodyContent != null) {
            // Only null is skipped. An empty string is still set as the body content.
            builder.setBodyContent(bodyContent)
        }

        return builder
    }

    // ------------------------------------------------------------------------------------
    //  所有download参数拼装
    // ------------------------------------------------------------------------------------

    // 默认名称、路径和扩展名
    override fun download(what: Int, url: String, remark: Any, callback: DownloadCallback): ExRequest {
        // The inner call with four nulls falls back to every default constant, so the download
        // gets the default name, save name, path and extension.
        return download(builderOfDownload(what, url, null, builderOfDownload(null, null, null, null), remark, callback))
    }

    override fun download(what: Int, url: String, queryParams: Map<String, String>,
                          remark: Any, callback: DownloadCallback): ExRequest {
        return download(builderOfDownload(what, url, queryParams, builderOfDownload(null, null, null, null), remark, callback))
    }

    // 由文件得到名称、路径和扩展名
    override fun download(what: Int, url: String, file: File, remark: Any, callback: DownloadCallback): ExRequest {
        // All four download fields are taken from the given file through the ExDownload helpers.
        return download(builderOfDownload(what, url, null, builderOfDownload(file), remark, callback))
    }

    override fun download(what: Int, url: String, queryParams: Map<String, String>,
                          file: File, remark: Any, callback: DownloadCallback): ExRequest {
        return download(builderOfDownload(what, url, queryParams, builderOfDownload(file), remark, callback))
    }

    // 指定名称、路径和扩展名
    override fun download(what: Int, url: String, name: String,
                          saveFilePath: String, ext: String, remark: Any, callback: DownloadCallback): ExRequest {
        // The same name is used for both name and saveName. Only saveFilePath and ext come from
        // their own arguments.
        return download(builderOfDownload(what, url, null, builderOfDownload(name, name, saveFilePath, ext), remark, callback))
    }

    override fun download(what: Int, url: String, queryParams: Map<String, String>,
                          name: String, saveFilePath: String, ext: String, remark: Any,
                          callback: DownloadCallback): ExRequest {
        return download(builderOfDownload(what, url, queryParams, builderOfDownload(name, name, saveFilePath, ext), remark, callback))
    }

    fun builderOfDownload(file: File): ExDownload {
        // getName is called twice on the same file, once for the name and once for the save name,
        // so both fields hold the same value.
        return builderOfDownload(ExDownload.getName(file), ExDownload.getName(file),
            ExDownload.getSaveFilePath(file), ExDownload.getExt(file))
    }

    // 为null的参数使用默认值
    fun builderOfDownload(name: String?, saveName: String?, saveFilePath: String?, ext: String?): ExDownload {
        // Each null argument is replaced on its own by its constant. For example, ("a", null,
        // null, "zip") keeps "a" and "zip" and uses the default name as saveName and the default
        // path as saveFilePath.
        return ExDownload.Builder(
            name ?: ExDownload.CONSTANT_DEFAULT_NAME,
            saveName ?: ExDownload.CONSTANT_DEFAULT_NAME,
            saveFilePath ?: ExDownload.CONSTANT_DEFAULT_PATH,
            ext ?: ExDownload.CONSTANT_DEFAULT_EXT).builder()
    }

    /**
     * 查询参数中的null值在这里过滤
     */
    fun builderOfDownload(
        what: Int,
        url: String,
        queryParams: Map<String, String>?,
        download: ExDownload,
        remark: Any,
        callback: DownloadCallback
    ): ExRequest.Builder {

        // The method is fixed to POST whatever the server expects. Cache types, body params and
        // body content are never set on a download builder.
        val builder = ExRequest.Builder(what, url, Method.POST, remark, callback)

        // 简单查询参数
        if (queryParams != null) {
            for (key in queryParams.keys) {
                val value = queryParams[key]
                if (value != null) builder.addQueryParam(key, value)
            }
        }

        // Assigned after the query params and before return. The caller's download(builder) then
        // builds the request with this ExDownload attached.
        builder.download = download

        return builder
    }

    // ------------------------------------------------------------------------------------
    //  所有upload参数拼装
    // ------------------------------------------------------------------------------------

    // 多个文件,以文件名为key
    override fun upload(what: Int, url: String, files: Map<String, File>,
                        remark: Any, callback: UploadCallback): ExRequest {
        return upload(builderOfUpload(what, url, null, builderOfUpload(files), remark, callback))
    }

    override fun upload(what: Int, url: String, queryParams: Map<String, String>,
                        files: Map<String, File>, remark: Any, callback: UploadCallback): ExRequest {
        return upload(builderOfUpload(what, url, queryParams, builderOfUpload(files), remark, callback))
    }

    // 单个文件
    override fun upload(what: Int, url: String, file: File,
                        remark: Any, callback: UploadCallback): ExRequest {
        // The single file is keyed by its own name, e.g. /tmp/a.png becomes the entry "a.png".
        val files = HashMap<String, File>()
        files.put(file.name, file)
        return upload(builderOfUpload(what, url, null, builderOfUpload(files), remark, callback))
    }

    override fun upload(what: Int, url: String, queryParams: Map<String, String>,
                        file: File, remark: Any, callback: UploadCallback): ExRequest {
        val files = HashMap<String, File>()
        files.put(file.name, file)
        return upload(builderOfUpload(what, url, queryParams, builderOfUpload(files), remark, callback))
    }

    // 同一名称对应文件列表
    override fun upload(what: Int, url: String, fileName: String,
                        files: List<File>, remark: Any, callback: UploadCallback): ExRequest {
        // All files in the list share the one given name, so builderOfUpload adds each under that
        // name.
        val map = HashMap<String, List<File>>()
        map.put(fileName, files)
        return upload(builderOfUpload(what, url, null, map, remark, callback))
    }

    override fun upload(what: Int, url: String, queryParams: Map<String, String>,
                        fileName: String, files: List<File>, remark: Any, callback: UploadCallback): ExRequest {
        val map = HashMap<String, List<File>>()
        map.put(fileName, files)
        return upload(builderOfUpload(what, url, queryParams, map, remark, callback))
    }

    // 一对一文件名和文件
    fun builderOfUpload(files: Map<String, File>): Map<String, List<File>> {
        val fileMap = HashMap<String, List<File>>()
        // The incoming keys are not used. Null values are dropped, and each file is stored under
        // its own file name as a one-element list. For example, {"x": /d1/a.png, "y": /d2/b.png}
        // becomes {"a.png": [/d1/a.png], "b.png": [/d2/b.png]}. Two files with the same name
        // collapse into one entry: the one iterated later replaces the earlier.
        files.keys.mapNotNull { files[it] }.forEach { fileMap[it.name] = arrayListOf(it) }

        return fileMap
    }

    // 注意file参数的有效性，校验不是该方法责任
    // 一对多文件名和文件列表
    fun builderOfUpload(what: Int, url: String, queryParams: Map<String, String>?,
                        files: Map<String, List<File>>, remark: Any, callback: UploadCallback): ExRequest.Builder {
        // Like downloads, uploads are fixed to POST. Query params are filtered for nulls the same
        // way as in builderOfRequest.
        val builder = ExRequest.Builder(what, url, Method.POST, remark, callback)

        // 简单查询参数
        if (queryParams != null) {
            for (key in queryParams.keys) {
                val value = queryParams[key]
                if (value != null) builder.addQueryParam(key, value)
            }
        }

        // Every file in a list is added under the same name, one file parameter per file. A null
        // list is skipped, and an empty list adds nothing for that name.
        for (name in files.keys) {
            val list = files[name]
            if (list != null) {
                for (file in list) {
                    builder.addFileParam(name, file)
                }
            }
        }

        return builder
    }

    /**
     * setIntercept必须早于add,execute发生
     */
    fun request(builder: ExRequest.Builder): ExRequest {
        // The request is returned as soon as it is queued, so the caller gets a handle before any
        // response. The result later arrives through the callback held by the builder.
        val request = prepare(builder)
        buildHttpRule().ruleOfQueueRequest().add(request)
        return request
    }

    fun execute(builder: ExRequest.Builder): ExRequest {
        val request = prepare(builder)
        // Uses the same request queue as request(builder), but calls execute on it instead of add.
        buildHttpRule().ruleOfQueueRequest().execute(request)
        return request
    }

    fun download(builder: ExRequest.Builder): ExRequest {
        val request = prepare(builder)
        // Downloads go to their own queue from the rule, separate from plain requests and uploads.
        buildHttpRule().ruleOfQueueDownload().add(request)
        return request
    }

    fun upload(builder: ExRequest.Builder): ExRequest {
        val request = prepare(builder)
        // Uploads go to the third queue from the rule. No overload in this file routes an upload
        // through execute.
        buildHttpRule().ruleOfQueueUpload().add(request)
        return request
    }

    /**
     * 暴露队列
     */
    val queueOfRequest: ExHttpQueue
        get() = buildHttpRule().ruleOfQueueRequest()

    /**
     * Each read calls buildHttpRule again instead of caching the result. The value seen here is
     * the same queue used by download(builder) only if the rule returns the same queue on every
     * call.
     */
    val queueOfDownload: ExHttpQueue
        get() = buildHttpRule().ruleOfQueueDownload()

    val queueOfUpload: ExHttpQueue
        get() = buildHttpRule().ruleOfQueueUpload()

    /**
     * The intercept, rule and record are attached before build, so the built request carries them
     * when it is queued. That is why every entry point must go through prepare. Logging runs after
     * build, so it sees the finished request.
     */
    private fun prepare(builder: ExRequest.Builder): ExRequest {
        builder.setHttpIntercept(buildHttpIntercept())
        builder.setHttpRule(buildHttpRule())
        builder.setHttpRecord(buildHttpRecord())
        val request = builder.build()
        ExHttpLog.log(request)
        return request
    }

    /**
     * Called once for every request, execute, download or upload submission, inside prepare.
     */
    protected abstract fun buildHttpIntercept(): IExHttpIntercept
    protected abstract fun buildHttpRecord(): IExHttpRecord
    /**
     * Called twice per submission, once in prepare and once for the queue lookup, and again on
     * each read of a queue property.
     */
    protected abstract fun buildHttpRule(): IExHttpRule

}
