/*
 * Turns a failed request into one error record, built either from an ExHttpException plus its
 * request or from an ExResponse. On the exception path, each known exception class maps to a
 * negative code from the companion and the exception message is kept. On the response path, the
 * code, message and timing fields are copied instead.
 */
package com.torsano.lib.http.entry

import com.torsano.lib.http.exception.ErrorConnection
import com.torsano.lib.http.exception.ErrorConnectionRedirect
import com.torsano.lib.http.exception.ErrorNetwork
import com.torsano.lib.http.exception.ErrorServer
import com.torsano.lib.http.exception.ErrorTimeout
import com.torsano.lib.http.exception.ExHttpException

/**
 * @package com.torsano.lib.http.entry
 *
 * 网络请求异常类 Error
 */
class ExError private constructor() {

    var what = ExRequest.DEFAULT_WHAT // 标记
    /**
     * Starts at EX_ERROR_DEFAULT (-1) and stays there when an exception matches none of the
     * checked classes.
     */
    var responseCode = EX_ERROR_DEFAULT
    var responseMessage: String? = null
    var requestTime: Long = 0
    var startTime: Long = 0
    var endTime: Long = 0
    var remark: Any? = null

    // Function form of what, as some callers read it (JVM name kept apart).
    @JvmName("getWhat_2") fun getWhat(): Int = what

    companion object {

        /**
         * 默认异常
         */
        var EX_ERROR_DEFAULT = -1

        /**
         * 网络链接异常
         */
        var EX_ERROR_CONNECTION = -2

        /**
         * 网络重定向异常
         */
        var EX_ERROR_CONNECTION_REDIRECT = -3

        /**
         * 网络异常
         */
        var EX_ERROR_NETWORK = -4

        /**
         * 服务器异常
         */
        var EX_ERROR_SERVER = -5

        /**
         * 请求超时异常
         */
        var EX_ERROR_TIMEOUT = -6

        /**
         * 异常类包装
         */
        fun newInstance(request: ExRequest?, httpException: ExHttpException): ExError {
            // Each type check below is a separate if, so an exception matching more than one
            // listed class ends with the code of the last match. The timing fields stay 0 on this
            // path, and with a null request what keeps ExRequest.DEFAULT_WHAT.
            val error = ExError()

            // 指定标记
            if (request != null) error.what = request.what

            // ErrorConnection
            if (httpException is ErrorConnection) {
                error.responseCode = EX_ERROR_CONNECTION
            }

            // ErrorConnectionRedirect
            if (httpException is ErrorConnectionRedirect) {
                error.responseCode = EX_ERROR_CONNECTION_REDIRECT
            }

            // ErrorNetwork
            if (httpException is ErrorNetwork) {
                error.responseCode = EX_ERROR_NETWORK
            }

            // ErrorServer
            if (httpException is ErrorServer) {
                error.responseCode = EX_ERROR_SERVER
            }

            // ErrorTimeout
            if (httpException is ErrorTimeout) {
                error.responseCode = EX_ERROR_TIMEOUT
            }

            // 异常信息
            error.responseMessage = httpException.message

            return error
        }

        /**
         * 响应包装
         */
        fun newInstance(response: ExResponse): ExError {
            // The response's remark is not copied, so remark stays null on errors built here.
            val error = ExError()
            error.what = response.what
            error.responseCode = response.responseCode
            error.responseMessage = response.responseMessage

            error.requestTime = response.requestTime
            error.startTime = response.startTime
            error.endTime = response.endTime

            return error
        }
    }
}
