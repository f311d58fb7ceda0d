package com.torsano.lib.http.exception

/**
 * 网络异常 (no network)
 */
class ErrorNetwork @JvmOverloads constructor(message: String?, cause: Throwable? = null) : ExHttpException(message, cause)
