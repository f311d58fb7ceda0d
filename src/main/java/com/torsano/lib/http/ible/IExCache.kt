/*
 * Declares a string cache addressed by key, with a group key on put and clear, plus the Entry
 * record that holds a value, its MD5 digest and its creation time in milliseconds. Entries can
 * only be built through newInstance, since the constructor is private.
 */
package com.torsano.lib.http.ible

import com.torsano.lib.http.tool.ExHttpUtils

/**
 *     desc   : 接口-缓存
 */

interface IExCache {

    fun clear()

    fun clear(groupKey: String)

    fun get(key: String): Entry?

    fun put(groupKey: String, key: String, value: String)

    fun initialize()

    fun remove(key: String)

    operator fun contains(key: String): Boolean

    class Entry {
        var key: String
        var value: String
        var lastModifiedTime: Long = 0
        var md5: String

        private constructor(key: String, value: String) {
            this.key = key
            this.value = value
            lastModifiedTime = System.currentTimeMillis()
            md5 = ExHttpUtils.getMD5(value)
        }

        companion object {
            fun newInstance(key: String, value: String): Entry {
                return Entry(key, value)
            }
        }
    }
}
