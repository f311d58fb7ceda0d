package com.torsano.lib.http.exception

/**
 * 超时异常
 */
class ErrorTimeout @JvmOverloads constructor(message: String?, cause: Throwable? = null) : ExHttpException(message, cause)
