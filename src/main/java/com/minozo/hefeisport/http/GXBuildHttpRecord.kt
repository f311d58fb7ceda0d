package com.minozo.hefeisport.http

import com.torsano.lib.core.utils.ExLog
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse
import com.torsano.lib.http.ible.IExHttpRecord

/**
 * Http记录创建类
 */
object GXBuildHttpRecord : IExHttpRecord {

    /**
     * 记录之成功
     *
     * @param request  请求参数
     * @param response 响应参数
     */
    override fun recordOfSuccess(request: ExRequest, response: ExResponse) {
    }

    /**
     * 记录之失败
     *
     * @param request 请求参数
     * @param error   ExError
     * @param status  服务器状态码
     * @param message 描述
     */
    override fun recordOfError(request: ExRequest, error: ExError, status: Int, message: String) {
    }

    /**
     * 记录之日志
     *
     * @param TAG     TAG
     * @param content content
     */
    override fun recordOfLog(TAG: String, content: String) {
        // Every log record goes out through ExLog.e, so routine entries share the error level with
        // real failures.
        ExLog.e(TAG, content)
    }
}
