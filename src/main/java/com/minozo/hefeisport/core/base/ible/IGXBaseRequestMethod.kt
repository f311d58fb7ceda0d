package com.minozo.hefeisport.core.base.ible

import com.torsano.lib.http.entry.ExRequest

/**
 * 网络请求接口
 */
interface IGXBaseRequestMethod {

    /**
     * post请求
     */
    fun requestPost(): ExRequest?

    /**
     * post请求
     */
    fun requestPost(what: Int, remark: Any?): ExRequest?

    /**
     * put请求
     */
    fun requestPut(what: Int, remark: Any?): ExRequest?

    /**
     * get请求
     */
    fun requestGet(): ExRequest?

    /**
     * get请求
     */
    fun requestGet(what: Int, remark: Any?): ExRequest?

    /**
     * 文件上传
     * @return 文件上传Request
     */
    fun upload(): ExRequest?

    /**
     * 文件上传
     * @return 文件上传Request
     */
    fun upload(what: Int, remark: Any?): ExRequest?
}
