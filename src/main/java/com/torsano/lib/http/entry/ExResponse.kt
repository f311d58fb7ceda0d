/*
 * Holds the result of one request: the raw bytes, a parsed response object, cache and success
 * flags, timing, caching headers, and the HTTP status with its headers. A Builder created with the
 * request's what collects these through chained setters, and builder() copies every field into a
 * new ExResponse. ExError.newInstance can later read what, code, message and times from it to
 * build an error.
 */
package com.torsano.lib.http.entry

/**
 * @package com.torsano.lib.http.entry
 *
 * 请求响应实体类
 */
class ExResponse private constructor(builder: Builder) {

    /**
     * Each property is read from the builder once, at construction, so changing the builder
     * afterwards does not affect an already built response.
     */
    var what = builder.what
    var data = builder.data
    var response = builder.response
    var remark = builder.remark

    var isCache = builder.isCache
    var isSuccess = builder.isSuccess

    /**
     * The times are plain Long values that stay 0 when unset; their unit is whatever the caller
     * passes.
     */
    var startTime = builder.startTime
    var endTime = builder.endTime
    var requestTime = builder.requestTime

    var contentLength = builder.contentLength
    var lastModified = builder.lastModified
    var expiration = builder.expiration
    var eTag = builder.eTag

    var responseCode = builder.responseCode
    var responseMessage = builder.responseMessage
    var responseHeaders = builder.responseHeaders

    // Function forms of the properties, as some callers read them (JVM names kept apart).
    @JvmName("getWhat_2") fun getWhat(): Int = what
    @JvmName("getData_2") fun getData(): ByteArray? = data
    @JvmName("getRemark_2") fun getRemark(): Any? = remark
    @JvmName("getResponse_2") fun getResponse(): Any? = response
    /**
     * Writes the same response property, so a caller can replace the parsed object after the
     * response is built.
     */
    @JvmName("setResponse_2") fun setResponse(response: Any?) { this.response = response }
    @JvmName("isSuccess_2") fun isSuccess(): Boolean = isSuccess

    /**
     * Only what is required; every other field starts at null, false or 0 until a setter is
     * called.
     */
    class Builder(var what: Int) {

        var data: ByteArray? = null
        var response: Any? = null
        var remark: Any? = null

        var isCache = false
        var isSuccess = false

        var startTime = 0L
        var endTime = 0L
        var requestTime = 0L

        var contentLength = 0L
        var lastModified = 0L
        var expiration = 0L
        var eTag: String? = null

        var responseCode = 0
        var responseMessage: String? = null
        var responseHeaders: Map<String, List<String>>? = null

        fun setData(data: ByteArray): Builder {
            this.data = data
            return this
        }

        fun setResponse(response: Any): Builder {
            this.response = response
            return this
        }

        fun setRemark(remark: Any): Builder {
            this.remark = remark
            return this
        }

        /**
         * Takes no argument: calling it marks the response as served from cache, and leaving it
         * out keeps false.
         */
        fun setIsCache(): Builder {
            this.isCache = true
            return this
        }

        /**
         * Only switches the flag on; a builder on which this is never called yields isSuccess
         * false.
         */
        fun setIsSuccess(): Builder {
            this.isSuccess = true
            return this
        }

        fun setStartTime(startTime: Long): Builder {
            this.startTime = startTime
            return this
        }

        fun setEndTime(endTime: Long): Builder {
            this.endTime = endTime
            return this
        }

        fun setRequestTime(requestTime: Long): Builder {
            this.requestTime = requestTime
            return this
        }

        fun setContentLength(contentLength: Long): Builder {
            this.contentLength = contentLength
            return this
        }

        fun setLastModified(lastModified: Long): Builder {
            this.lastModified = lastModified
            return this
        }

        fun setExpiration(expiration: Long): Builder {
            this.expiration = expiration
            return this
        }

        fun setETag(eTag: String?): Builder {
            this.eTag = eTag
            return this
        }

        fun setResponseCode(responseCode: Int): Builder {
            this.responseCode = responseCode
            return this
        }

        fun setResponseMessage(responseMessage: String?): Builder {
            this.responseMessage = responseMessage
            return this
        }

        fun setResponseHeaders(responseHeaders: Map<String, List<String>>?): Builder {
            this.responseHeaders = responseHeaders
            return this
        }

        /**
         * Can be called more than once; each call makes a separate ExResponse with the builder's
         * current values.
         */
        fun builder(): ExResponse {
            return ExResponse(this)
        }
    }

}
