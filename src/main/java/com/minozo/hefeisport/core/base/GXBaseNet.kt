/*
 * Helpers for building HTTP requests: parameter and header maps, URL encoding, query-string
 * assembly, cleanup of JSON text and an MD5 signature. Each generate method returns a fresh empty
 * map for the caller to fill, and generateBodyContent turns such a map into a string through
 * GXConvert. No state is kept between calls.
 */
package com.minozo.hefeisport.core.base

import android.net.Uri

import com.torsano.lib.core.utils.ExIs
import com.torsano.lib.core.utils.ExMD5
import com.minozo.hefeisport.http.GXBuildHttpRule
import com.minozo.hefeisport.http.GXConvert

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * class intro：网络基类
 */

open class GXBaseNet {

    /**
     * 生成Body参数内容
     */
    fun generateBodyParams(): HashMap<String, Any> {
        return HashMap()
    }

    /**
     * 生成Body文件参数
     */
    fun generateFileParams(): HashMap<String, Any> {
        return HashMap()
    }

    /**
     * 生成GET请求需要拼接的参数
     */
    fun generateQueryParams(): HashMap<String, String> {
        return HashMap()
    }

    /**
     * 生成请求Header所需要的参数
     */
    fun generateHeader(): HashMap<String, String> {
        return HashMap()
    }

    /**
     * 生成multipart的参数
     */
    fun generateMultipartParams(): HashMap<String, String> {
        return HashMap()
    }

    /**
     * 生成原始的body参数
     */
    fun generateContentParams(): HashMap<String, Any> {
        return HashMap()
    }

    /**
     * 生成最终body中的内容
     */
    fun generateBodyContent(contentParams: Map<String, Any?>): String {
        return GXConvert.getObj2String(contentParams)
    }


    /**
     * 按UTF-8进行URL编码，失败时返回原值
     */
    fun getEncodeUTF(value: String): String {
        // URLEncoder writes spaces as '+'; if the charset is not supported, the value is returned
        // unencoded.
        var findEncodeResult: String
        try {
            findEncodeResult = URLEncoder.encode(value, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            findEncodeResult = value
        }

        return findEncodeResult
    }

    fun getGenerateUrl(url: String, key: String, value: String): String {
        // Replaces every occurrence of key, ignoring case.
        return url.replace(key, value, true)
    }

    fun getGenerateUrl(url: String, params: Map<String, String>): String {
        val tmpUrl = StringBuilder(url)
        if (!url.contains("?")) {
            tmpUrl.append("?")
        } else {
            if (!url.endsWith("?")) {
                tmpUrl.append("&")
            }
        }

        if (!ExIs.isEmpty(params)) {
            for (key in params.keys) {
                val _v = params[key]
                if(_v != null){
                    tmpUrl.append(Uri.encode(key, GXBuildHttpRule.DEFAULT_CHARSET))
                            .append("=")
                            .append(Uri.encode(_v, GXBuildHttpRule.DEFAULT_CHARSET))
                            .append("&")
                }
            }
        }

        // The builder always holds at least one character here, either from the url or the added
        // '?', so reading the last one is in range.
        if (tmpUrl[tmpUrl.length - 1] == '&') {
            tmpUrl.deleteCharAt(tmpUrl.length - 1)
        }

        if (tmpUrl[tmpUrl.length - 1] == '?') {
            tmpUrl.deleteCharAt(tmpUrl.length - 1)
        }

        return tmpUrl.toString()
    }

    fun removeSpecialCharacter(content: String): String {
        // Unquotes JSON objects and arrays that were written as strings, so "{...}" becomes {...},
        // then deletes every backslash.
        return content.replace("\"{", "{")
                .replace("}\"", "}")
                .replace("\"[", "[")
                .replace("]\"", "]")
                .replace("]\\\"", "]")
                .replace("\\", "")
    }

    fun sign(content: String): String {
        return ExMD5.getMD5(content)
    }

}
