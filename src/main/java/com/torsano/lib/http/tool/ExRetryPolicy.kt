package com.torsano.lib.http.tool

/**
 * <p>
 * 描述：重试机制
 * </p>
 */
class ExRetryPolicy {
}
