/*
 * Base for request objects that turn a subclass's URL, parameters and response type into an
 * ExRequest and send it through the shared GXHttp object, with the constructor's callback
 * receiving the result. GET, POST and PUT all go through one private request path, while upload
 * builds its own multipart POST; both return null when onInterceptOfRequest returns true. The
 * setters change per-instance flags that are copied into a GXRemark on each send, so they must be
 * called before the request method.
 */
package com.minozo.hefeisport.core.base

import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExRequest
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.core.base.ible.IGXBaseRequestMethod
import com.minozo.hefeisport.http.bean.GXRemark

abstract class GXBaseProtocolPacket(private val mCallback: ExHttp.RequestCallback) : GXBaseNet(), IGXBaseRequestMethod {
    private val gxHttp: GXHttp
        get() = GXHttp


    private var mRemarkShowErrorInfo = true
    private var mRemarkCheckLogin = true
    private var mRemarkVehicleId: Long? = null
    /**
     * A timeout of -1, or any value up to zero, leaves the library default in place; only positive
     * values are applied.
     */
    private var mConnectTimeout = -1


    /**
     * Returning true cancels the send: each request and upload entry then returns null without
     * building anything.
     */
    protected abstract fun onInterceptOfRequest(): Boolean

    protected abstract val url: String
    protected abstract val queryParams: Map<String, String>?


    protected abstract val requestOfBodyParams: Map<String, Any>?
    protected abstract val requestOfBodyJson: String?
    protected abstract val fileParams: Map<String, Any>?
    protected abstract val responseClazz: Any?

    fun setShowErrorInfo(showErrorInfo: Boolean) {
        mRemarkShowErrorInfo = showErrorInfo
    }

    fun setCheckLogin(checkLogin: Boolean) {
        mRemarkCheckLogin = checkLogin
    }

    fun setVehicleId(vehicleId: Long?) {
        mRemarkVehicleId = vehicleId
    }

    fun setTimeoutOfConnect(connectTimeout: Int) {
        mConnectTimeout = connectTimeout
    }

    override fun requestPost(): ExRequest? {
        return requestPost(ExRequest.DEFAULT_WHAT, null)
    }

    override fun requestPost(what: Int, remark: Any?): ExRequest? {
        return request(what, ExHttp.Method.POST, ExHttp.CacheType.NONE, remark)
    }

    override fun requestPut(what: Int, remark: Any?): ExRequest? {
        return request(what, ExHttp.Method.PUT, ExHttp.CacheType.NONE, remark)
    }

    override fun requestGet(): ExRequest? {
        return requestGet(ExRequest.DEFAULT_WHAT, null)
    }

    override fun requestGet(what: Int, remark: Any?): ExRequest? {
        return request(what, ExHttp.Method.GET, ExHttp.CacheType.NONE, remark)
    }

    override fun upload(): ExRequest? {
        return upload(ExRequest.DEFAULT_WHAT, null)
    }

    override fun upload(what: Int, remark: Any?): ExRequest? {
        // Uploads need an UploadCallback; with any other callback type nothing is sent and null is
        // returned, even before the intercept check runs.
        if (mCallback !is ExHttp.UploadCallback) return null
        if (onInterceptOfRequest()) return null

        val builder = ExRequest.Builder(what, url, ExHttp.Method.POST, buildRemark(remark), mCallback)

        if (mConnectTimeout > 0) builder.setTimeoutOfConnect(mConnectTimeout)


        // Only query and file parameters are attached here; requestOfBodyParams and
        // requestOfBodyJson are not used for uploads, and map entries with null values are
        // skipped.
        builder.setMultipart(true)

        if (queryParams != null)
            for (key in queryParams!!.keys) {
                val sValue = queryParams!![key]
                if (sValue != null)
                    builder.addQueryParam(key, sValue)
            }

        if (fileParams != null)
            for (key in fileParams!!.keys) {
                val oValue = fileParams!![key]
                if (oValue != null)
                    builder.addFileParam(key, oValue)
            }


        if (responseClazz != null) {
            // The builder receives the runtime class of the value held in responseClazz, not the
            // value itself.
            builder.setResponseClazz(responseClazz!!.javaClass)
        }

        return upload(builder)
    }

    private fun request(what: Int, method: ExHttp.Method, cacheType: ExHttp.CacheType, remark: Any?): ExRequest? {
        if (onInterceptOfRequest()) return null

        // Every caller passes CacheType.NONE, so this list always holds that single entry.
        val cacheTypes = ArrayList<ExHttp.CacheType>()
        cacheTypes.add(cacheType)


        val builder = gxHttp.builderOfRequest(
                what, url, method, queryParams, requestOfBodyParams, requestOfBodyJson, cacheTypes, buildRemark(remark), mCallback)

        if (mConnectTimeout > 0) builder.setTimeoutOfConnect(mConnectTimeout)

        if (responseClazz != null) builder.setResponseClazz(responseClazz!!.javaClass)

        return request(builder)
    }

    private fun request(builder: ExRequest.Builder): ExRequest? {
        return gxHttp.request(builder)
    }

    private fun upload(builder: ExRequest.Builder): ExRequest? {
        return gxHttp.upload(builder)
    }

    /**
     * The flags are read at send time, so a later setter call affects only later requests; the
     * caller's remark travels as the content.
     */
    private fun buildRemark(remark: Any?): GXRemark {
        val result = GXRemark()
        result.content = remark
        result.showErrorInfo = mRemarkShowErrorInfo
        result.checkLogin = mRemarkCheckLogin
        return result
    }
}
