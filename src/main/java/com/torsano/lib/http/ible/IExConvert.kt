/*
 * Declares conversions from strings or byte arrays into a given class, and from any object into a
 * string.
 */
package com.torsano.lib.http.ible

/**
 *     desc   : 接口-转换
 */

interface IExConvert {

    fun <T> getString2Cls(str: String?, cls: Class<T>): T?

    fun getObj2String(obj: Any): String

    fun <T> getByte2Cls(data: ByteArray?, cls: Class<T>): T?

}
