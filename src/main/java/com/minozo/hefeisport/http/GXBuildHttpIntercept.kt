/*
 * Implements the HTTP library's intercept hooks for this app. The request, success and error hooks
 * all return false, so by their documented contract nothing is intercepted. Two private helpers
 * read the GXRemark attached to a request and default to true when there is none. showErrorToast
 * uses one of them to decide whether to post work to the UI thread.
 */
package com.minozo.hefeisport.http

import com.torsano.lib.core.utils.ExThread
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse
import com.torsano.lib.http.ible.IExHttpIntercept
import com.minozo.hefeisport.core.GXConstants
import com.minozo.hefeisport.http.bean.GXRemark

/**
 * Http拦截器创建类
 */
object GXBuildHttpIntercept : IExHttpIntercept {

    /**
     * 拦截之成功
     *
     * @param request  请求参数
     * @param response 响应参数
     * @return true:拦截 false:不拦截
     */
    override fun interceptOfSuccess(request: ExRequest, response: ExResponse): Boolean {
        return false
    }

    /**
     * 拦截之错误
     *
     * @param request 请求参数
     * @param error   请求错误
     * @return true:拦截 false:不拦截
     */
    override fun interceptOfError(request: ExRequest, error: ExError): Boolean {
        // No branch below assigns status, so the method returns false for every response code.
        // Codes that are not listed match no branch and end in the same result.
        val status = false
        // 各类错误码目前均不拦截
        when (error.responseCode) {
            ExError.EX_ERROR_CONNECTION -> {
            }
            ExError.EX_ERROR_NETWORK -> {
            }
            GXConstants.NetCode.CODE_SERVER_495,
            GXConstants.NetCode.CODE_SERVER_496,
            GXConstants.NetCode.CODE_SERVER_497,
            GXConstants.NetCode.CODE_SERVER_498,
            GXConstants.NetCode.CODE_SERVER_499,
            GXConstants.NetCode.CODE_SERVER_500,
            GXConstants.NetCode.CODE_SERVER_502,
            GXConstants.NetCode.CODE_SERVER_503,
            GXConstants.NetCode.CODE_SERVER_504 -> {
            }
            GXConstants.NetCode.CODE_SERVER_404 -> {
            }
        }

        return status
    }

    private fun showErrorToast(request: ExRequest, resId: Int) {
        if (isShowErrorToastOfRule(request)) {
            ExThread.executeByUI(Runnable { })
        }
    }

    /**
     * 是否显示错误提示信息
     *
     * @param request 请求参数
     * @return true:显示提示 false:不显示提示
     */
    private fun isShowErrorToastOfRule(request: ExRequest): Boolean {
        // The is check lets remark be read as GXRemark in the else branch. For example, a null
        // remark yields true, and a GXRemark with showErrorInfo false yields false.
        return if (null == request.remark || request.remark !is GXRemark) true else request.remark.showErrorInfo
    }

    /**
     * 是否登录状态检测
     *
     * @param request 请求参数
     * @return true:检测 false:不检测
     */
    private fun checkLoginOfRule(request: ExRequest): Boolean {
        // Uses the same fallback as above: without a GXRemark attached, login checking defaults to
        // true.
        return if (null == request.remark || request.remark !is GXRemark) true else request.remark.checkLogin
    }

    override fun interceptOfRequest(request: ExRequest): Boolean {
        return false
    }
}
