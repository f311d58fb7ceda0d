package com.elleto.chuxing.permission.ex

/**
 * Result callback of a permission request.
 */
interface Action<T> {
    fun onAction(data: T)
}
