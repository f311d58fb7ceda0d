/*
 * Singleton HTTP client that gives ExHttp this app's rule, interceptor and record objects, and
 * judges success and error text from responses whose body is a GXBaseResponse.
 */
package com.minozo.hefeisport.core

import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExResponse
import com.torsano.lib.http.ible.IExHttpIntercept
import com.torsano.lib.http.ible.IExHttpRecord
import com.torsano.lib.http.ible.IExHttpRule
import com.minozo.hefeisport.http.GXBuildHttpIntercept
import com.minozo.hefeisport.http.GXBuildHttpRecord
import com.minozo.hefeisport.http.GXBuildHttpRule
import com.minozo.hefeisport.http.bean.GXBaseResponse
import com.minozo.hefeisport.http.bean.GXRemark

object GXHttp : ExHttp() {

    override fun buildHttpRule(): IExHttpRule = GXBuildHttpRule

    override fun buildHttpIntercept(): IExHttpIntercept = GXBuildHttpIntercept

    override fun buildHttpRecord(): IExHttpRecord = GXBuildHttpRecord

    /**
     * Success needs transport-level success, a GXBaseResponse body, and its success field equal to
     * NetCode.SUCCESS ignoring case.
     */
    fun isSuccess(r: ExResponse?): Boolean {
        if (r == null || !r.isSuccess()) return false
        if (r.response == null || r.response !is GXBaseResponse) return false
        return ((r.response as GXBaseResponse).success).equals(
            GXConstants.NetCode.SUCCESS,
            ignoreCase = true
        )
    }

    /**
     * Gives the body's message for a GXBaseResponse; for other bodies gives an empty string when
     * the remark allows error display, else null.
     */
    fun errorContent(r: ExResponse?): String? {
        if (r == null || r.response == null) return null
        if (r.response is GXBaseResponse) return (r.response as GXBaseResponse).message

        if (isShowErrorToastOfRule(r)) return ""
        return null
    }

    fun errorOfGXBaseResponse(r: ExResponse?): GXBaseResponse? {
        return if (r?.response is GXBaseResponse) {
            r.response as GXBaseResponse
        } else null
    }

    fun messageContent(r: ExResponse?): String? {
        if (r == null || r.response == null) return null


        if (r.response !is GXBaseResponse) return null
        return null
    }

    /**
     * A missing or non-GXRemark remark counts as allowing error display.
     */
    private fun isShowErrorToastOfRule(r: ExResponse): Boolean {
        return if (r.remark == null || r.remark !is GXRemark) true else (r.remark as GXRemark).showErrorInfo
    }

}
