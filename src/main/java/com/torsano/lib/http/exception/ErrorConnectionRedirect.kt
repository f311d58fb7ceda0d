package com.torsano.lib.http.exception

/**
 * 重定向异常
 */
class ErrorConnectionRedirect @JvmOverloads constructor(message: String?, cause: Throwable? = null) : ExHttpException(message, cause)
