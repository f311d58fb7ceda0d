/*
 * Writes a request's settings or a response's results as "key = value" lines through the request's
 * own record hook, each one prefixed with the request's logKey. The two entry overloads ignore
 * null arguments and catch any exception, so a failing field stops the remaining lines without
 * throwing to the caller. Each value goes through printLog, which renders it with the request's
 * converter when one is configured. The dispatcher calls the request/response form after handling
 * a network response.
 */
package com.torsano.lib.http.tool

import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse

/**
 * @description: Http 的日志
 */
object ExHttpLog {

    /**
     * The fully qualified class name, passed as the tag to recordOfLog.
     */
    val TAG: String = ExHttpLog::class.java.name

    fun log(request: ExRequest?) {

        if (request == null) {
            return
        }

        try {

            // Fields are logged in a fixed order, and the nullable ones further down only when
            // present.
            log(request, "request.what", printLog(request, request.what))
            log(request, "request.method", printLog(request, request.method))
            log(request, "request.url", printLog(request, request.url))

            log(request, "request.shouldCache", printLog(request, request.shouldCache))
            log(request, "request.followRedirect", printLog(request, request.followRedirect))
            log(request, "request.isMultipart", printLog(request, request.isMultipart))
            log(request, "request.cacheTimeout ", printLog(request, request.cacheTimeout))
            log(request, "request.cacheMaxAge", printLog(request, request.cacheMaxAge))
            log(request, "request.connectTimeout", printLog(request, request.connectTimeout))
            log(request, "request.charset", printLog(request, request.charset))
            log(request, "request.priority", printLog(request, request.priority))

            if (request.requestBody != null) {
                log(request, "request.getRequestBody.getContentType", printLog(request, request.requestBody!!.getContentType()))
            }
            if (request.bodyContent != null) {
                log(request, "request.bodyContent", printLog(request, request.bodyContent!!))
            }
            if (request.cacheKey != null) {
                log(request, "request.cacheKey", printLog(request, request.cacheKey!!))
            }
            if (request.cacheGroupKey != null) {
                log(request, "request.cacheGroupKey", printLog(request, request.cacheGroupKey!!))
            }
            if (request.tag != null) {
                log(request, "request.tag", printLog(request, request.tag!!))
            }
            if (request.remark != null) {
                log(request, "request.remark", printLog(request, request.remark.toString()))
            }
            if (request.headers != null) {
                // Headers are joined into one line as "key = value / " per entry, with a null
                // value printed as an empty string; without a converter, headers {A: 1, B: 2} give
                // "A = 1 / B = 2 / ".
                var content: Any
                val builder = StringBuilder()
                for (header in request.headers!!) {
                    content = header.value ?: ""
                    builder.append(header.key + " = " + printLog(request, content) + " / ")
                }
                log(request, "request.headers", builder.toString())
            }

            if (request.queryStringParams != null) {
                log(request, "request.queryStringParams", printLog(request, request.queryStringParams!!))
            }
            if (request.bodyParams != null) {
                log(request, "request.bodyParams", printLog(request, request.bodyParams!!))
            }
            if (request.fileParams != null) {
                // fileParams is printed with toString and bypasses the converter.
                log(request, "request.fileParams", request.fileParams.toString())
            }
            if (request.responseClazz != null) {
                log(request, "request.responseClazz", printLog(request, request.responseClazz!!))
            }

            if (request.proxy != null) {
                log(request, "request.proxy", printLog(request, request.proxy!!))
            }
            if (request.sslSocketFactory != null) {
                // Only the presence of an SSL socket factory is recorded, never the factory
                // itself.
                log(request, "request.sslSocketFactory", "true")
            }
            if (request.sslSocketFactory != null) {
                // hostNameVerify is logged only when a socket factory is set, because it is
                // guarded by the same check.
                log(request, "request.hostNameVerify", printLog(request, request.hostNameVerify))
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun log(request: ExRequest?, response: ExResponse?) {

        if (request == null || response == null) {
            return
        }

        try {

            log(request, "response.what", printLog(request, response.what))
            log(request, "response.isCache", printLog(request, response.isCache))
            log(request, "response.isSuccess", printLog(request, response.isSuccess))
            log(request, "response.startTime", printLog(request, response.startTime))
            log(request, "response.endTime", printLog(request, response.endTime))
            log(request, "response.requestTime", printLog(request, response.requestTime))
            log(request, "response.responseCode", printLog(request, response.responseCode))

            if (response.responseMessage != null) {
                log(request, "response.responseMessage", printLog(request, response.responseMessage!!))
            }

            if (response.getData() != null) {
                // The body is decoded with the request charset and logged only when decoding gives
                // a non-null string.
                val strResult = ExHttpUtils.byteToString(response.getData()!!, request.charset)
                if (strResult != null) {
                    log(request, "response.response", printLog(request, strResult))
                }
            }
            if (response.getRemark() != null) {
                // The remark is logged through printLog, so a configured converter renders it too.
                log(request, "response.remark", printLog(request, response.getRemark()!!))
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 输出日志
     *
     * @param request 当前请求
     * @param key     输出的键
     * @param value   输出的值
     */
    fun log(request: ExRequest, key: String, value: String) {
        // Joins key and value, so "request.url" and "u" become "request.url = u", then hands the
        // text to the content overload.
        val stringBuffer = StringBuffer()
        stringBuffer.append(key).append(" = ").append(value)
        log(request, stringBuffer.toString())
    }

    /**
     * 输出日志
     *
     * @param request this
     * @param content 消息
     */
    fun log(request: ExRequest?, content: String) {

        if (request == null) {
            return
        }
        // A content of "request.url = u" with logKey "k" is recorded as "k / request.url = u"; a
        // null request is dropped silently.
        request.httpRecord.recordOfLog(TAG, request.logKey + " / " + content)
    }

    /**
     * print 信息
     * @param obj
     * @return
     */
    private fun printLog(request: ExRequest?, obj: Any?): String {

        // convertIEx is null when the request is null or the rule supplies no converter.
        val httpRule = request?.httpRule
        val convertIEx = httpRule?.ruleOfConvertIEx()

        if (convertIEx != null && obj != null) {
            // With a converter, every non-null value, strings and numbers included, is rendered by
            // getObj2String rather than toString.
            return convertIEx.getObj2String(obj)
        }
        // Otherwise the returned text is obj.toString(). A null obj yields "null".
        return obj.toString()

    }

}
