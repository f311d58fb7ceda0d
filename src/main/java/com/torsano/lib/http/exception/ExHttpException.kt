package com.torsano.lib.http.exception

/**
 * Base of the request errors; ExError.newInstance maps each subclass to its EX_ERROR_* code.
 */
open class ExHttpException : Exception {

    constructor(message: String?) : super(message)

    constructor(message: String?, cause: Throwable?) : super(message, cause)
}
