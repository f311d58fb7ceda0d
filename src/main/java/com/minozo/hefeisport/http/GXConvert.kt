package com.minozo.hefeisport.http

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.torsano.lib.http.ible.IExConvert

/**
 * 参数转换器
 */
object GXConvert : IExConvert {

    /**
     * 转换之字符串
     *
     * @param obj Object
     * @return String
     */
    override fun getObj2String(obj: Any): String {
        return JSON.toJSONString(obj)
    }

    /**
     * 转换之解析
     *
     * @param str 字符串
     * @param cls Class
     * @return T
     */
    override fun <T> getString2Cls(str: String?, cls: Class<T>): T? {
        // A parse error is printed and turned into null, so callers get null rather than an
        // exception.
        try {
            return JSON.parseObject<T>(str, cls)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * 转换之解析
     *
     * @param data 字节
     * @param cls  Class
     * @return T
     */
    override fun <T> getByte2Cls(data: ByteArray?, cls: Class<T>): T? {
        // Same as getString2Cls, for raw bytes.
        try {
            return JSON.parseObject<T>(data, cls)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * 解析字符串,获取对象list
     *
     * @param data  json字符串
     * @param clazz Class
     * @return 对象list,解析失败时为null
     */
    fun <T> getObjectList(data: String?, clazz: Class<T>): List<T>? {
        // Null or empty input returns null without calling the parser; a parse failure also
        // returns null, so null does not tell the two apart.
        if (data == null || data.length == 0)
            return null
        var objectList: List<T>? = null
        try {
            objectList = JSON.parseArray(data, clazz)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return objectList
    }

    /**
     * 解析字符串,获取对象
     *
     * @param data          json字符串
     * @param typeReference TypeReference
     * @return 对象,解析失败时为null
     */
    fun <T> getObject(data: String?, typeReference: TypeReference<T>): T? {
        // As in getObjectList, empty input and a parse failure both give null.
        if (data == null || data.length == 0)
            return null
        var obj: T? = null
        try {
            obj = JSON.parseObject(data, typeReference)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return obj
    }
}
