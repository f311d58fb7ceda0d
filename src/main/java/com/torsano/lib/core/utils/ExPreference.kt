/*
 * Reads and writes strings and longs under keys in one private SharedPreferences file opened
 * through the application context.
 */
package com.torsano.lib.core.utils

import android.content.Context
import android.content.SharedPreferences
import com.torsano.lib.core.ExApplication

/**
 * Key-value settings of the app, kept in one SharedPreferences file.
 */
object ExPreference {

    val TAG: String = ExPreference::class.java.name

    private const val NAME = "ex_preference"

    /**
     * Looked up anew on each access, so ExApplication.context is not touched until the first read
     * or write.
     */
    private val preferences: SharedPreferences
        get() = ExApplication.context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun getString(key: String): String? {
        return preferences.getString(key, null)
    }

    fun putString(key: String, value: String) {
        // apply() writes to disk in the background, but later reads in this process see the value
        // at once.
        preferences.edit().putString(key, value).apply()
    }

    fun getLong(key: String): Long {
        // A missing key reads as 0, the same as a stored 0.
        return preferences.getLong(key, 0L)
    }

    fun putLong(key: String, value: Long) {
        preferences.edit().putLong(key, value).apply()
    }

    /**
     * Removes the key.
     */
    fun clearByTag(key: String) {
        preferences.edit().remove(key).apply()
    }
}
