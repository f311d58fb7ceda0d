package com.torsano.lib.http.exception

/**
 * 服务器异常
 */
class ErrorServer @JvmOverloads constructor(message: String?, cause: Throwable? = null) : ExHttpException(message, cause)
