/*
 * Null-or-empty checks for strings, collections, maps and arrays, plus a check for an active
 * network connection.
 */
package com.torsano.lib.core.utils

import android.content.Context
import android.net.ConnectivityManager

object ExIs {

    val TAG: String = ExIs::class.java.name

    fun isEmpty(str: CharSequence?): Boolean {
        return str == null || str.isEmpty()
    }

    fun <T> isEmpty(collection: Collection<T>?): Boolean {
        return collection == null || collection.isEmpty()
    }

    fun isEmpty(map: Map<*, *>?): Boolean {
        return map == null || map.isEmpty()
    }

    fun isEmpty(array: Array<*>?): Boolean {
        return array == null || array.isEmpty()
    }

    /**
     * Any other object is empty only when null.
     */
    fun isEmpty(obj: Any?): Boolean {
        // Kotlin chooses the overload by static type, so a string passed as Any? lands here and an
        // empty one counts as not empty.
        return obj == null
    }

    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, activeNetworkInfo is null and the comparison gives false.
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }
}
