/*
 * Describes one HTTP request for the shared base packet. It holds a URL plus optional query
 * parameters, body parameters, a raw JSON body, file parameters and a response object, and the
 * base class reads each of these back through the overridden properties. Every public constructor
 * passes its values to the private one and leaves null whatever it does not take. The setters or
 * properties can fill or replace any of these values afterwards. The callback goes straight to the
 * base class.
 */
package com.minozo.hefeisport.http.packet

import com.torsano.lib.http.ExHttp
import com.minozo.hefeisport.core.base.GXBaseProtocolPacket
import com.minozo.hefeisport.http.bean.GXResponse

/**
 * ( Http协议包 - 通用实现 )
 *
 *
 * 用法
 * http = GXGeneralProtocolPacket("xxx1/api/xxxx", callback)
 *
 * http = GXGeneralProtocolPacket("xxx1/api/xxxx", object : GXResponse<GXList1ArrayGeneric<GXSearchBean>>() {}, callback)
 *
 *
 */
class GXGeneralProtocolPacket private constructor(//  协议接口
        private val mUrl: String,
        private var mQueryParams: Map<String, String>?,
        private var mBodyParams: Map<String, Any>?,
        private var mBodyContent: String?,
        response: GXResponse<*>?,
        callback: ExHttp.RequestCallback) : GXBaseProtocolPacket(callback) {

    /**
     * Takes only the URL and callback, so the other four values start null and the response object
     * stays null unless setResponse or response is used later.
     */
    constructor(url: String, callback: ExHttp.RequestCallback)
            : this(url, null, null, null, null, callback)

    constructor(url: String, response: GXResponse<*>, callback: ExHttp.RequestCallback)
            : this(url, null, null, null, response, callback)

    constructor(url: String, bodyParams: Map<String, Any>, response: GXResponse<*>, callback: ExHttp.RequestCallback)
            : this(url, null, bodyParams, null, response, callback)

    constructor(url: String, queryParams: Map<String, String>, bodyParams: Map<String, Any>,
                response: GXResponse<*>, callback: ExHttp.RequestCallback)
            : this(url, queryParams, bodyParams, null, response, callback)

    /**
     * In this raw-body form bodyParams stays null, and bodyContent, which is expected to be JSON,
     * is what requestOfBodyJson returns.
     */
    constructor(url: String, queryParams: Map<String, String>, bodyContent: String,
                response: GXResponse<*>, callback: ExHttp.RequestCallback)
            : this(url, queryParams, null, bodyContent, response, callback)

    constructor(url: String, bodyContent: String, response: GXResponse<*>, callback: ExHttp.RequestCallback)
            : this(url, null, null, bodyContent, response, callback)

    /**
     * @return 返回对象
     */
    private var mResponse: Any? = null

    /** 设置方法  */

    /**
     * 设置 请求参数 queryParams
     */
    @JvmName("putQueryParams")
    fun setQueryParams(queryParams: Map<String,String>) {
        this.mQueryParams = queryParams
    }

    /**
     * 设置 请求参数 bodyParams
     */
    fun setBodyParams(bodyParams: Map<String, Any>) {
        this.mBodyParams = bodyParams
    }

    /**
     * 设置 请求参数 bodyContent
     *
     * 注意必须是Json格式
     */
    @JvmName("putBodyContent")
    fun setBodyContent(bodyContent: String) {
        this.mBodyContent = bodyContent
    }

    /**
     * 设置 files
     *
     * 注意 files 键值必须是 Object 类型的
     */
    fun setFileParams(fileParams: Map<String,Any>) {
        this.mFileParams = fileParams
    }

    /**
     * 设置response对象
     */
    @JvmName("putResponse")
    fun setResponse(response: Any) {
        this.mResponse = response
    }

    /**
     * 属性形式: packet.response = .., packet.bodyContent = ..
     */
    var response: Any?
        get() = mResponse
        set(value) { mResponse = value }

    var bodyContent: String?
        get() = mBodyContent
        set(value) { mBodyContent = value }

    /** 继承方法  */

    override val url: String
        get() = mUrl

    public override var queryParams: Map<String, String>?
        get() = mQueryParams
        set(value) { mQueryParams = value }

    /**
     * Always returns false for this packet.
     */
    override fun onInterceptOfRequest(): Boolean {

        return false
    }

    override val requestOfBodyParams: Map<String, Any>?
        get() = mBodyParams

    /**
     * 传输文件
     */
    private var mFileParams: Map<String,Any>? = null
    override val fileParams: Map<String,Any>?
        get() = mFileParams

    /**
     * Returns the raw body string unchanged; it is independent of requestOfBodyParams, so both can
     * be non-null if both were set.
     */
    override val requestOfBodyJson: String?
        get() = mBodyContent

    override val responseClazz: Any?
        get() = mResponse

    /**
     * This runs after mResponse's own null initializer because it comes later in the class body;
     * if it were moved above that declaration, the constructor's response would be overwritten
     * with null.
     */
    init {
        this.mResponse = response
    }
}
