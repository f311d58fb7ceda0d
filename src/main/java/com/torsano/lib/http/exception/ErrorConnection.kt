package com.torsano.lib.http.exception

/**
 * 连接异常 (an IO failure while connecting, writing or reading)
 */
class ErrorConnection @JvmOverloads constructor(message: String?, cause: Throwable? = null) : ExHttpException(message, cause)
