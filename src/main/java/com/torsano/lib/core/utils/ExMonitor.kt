/*
 * Keeps listeners in lists grouped by a string tag and sends events to them in list order. add
 * wraps each listener with its priority and tag and appends it to that tag's list. get copies the
 * listeners of one tag. fire walks that copy, runs the callback for each listener, and stops once
 * a listener's onIntercept returns true. The map is concurrent, but each tag's list is a plain
 * mutable list.
 */
package com.torsano.lib.core.utils

import com.torsano.lib.core.callback.ExMonitorListenerCallback
import com.torsano.lib.core.listener.ExMonitorListener

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap


object ExMonitor {

    /**
     * TAG, 默认对象
     */
    val TAG: String = ExMonitor::class.java.name

    /**
     * Tag to wrapped listeners, in the order fire visits them; lists are created lazily by add.
     */
    private val mListenersOfTag: ConcurrentMap<String, MutableList<ListenerWrapper>> = ConcurrentHashMap()

    /**
     * 添加 监听事件
     * 默认 优先级为 0
     * 默认 TAG 为 com.torsano.lib.core.utils.ExMonitor
     */
    fun add(listener: ExMonitorListener) {
        add(0, listener)
    }

    /**
     * 添加 监听事件
     * 默认 TAG 为 com.torsano.lib.core.utils.ExMonitor
     *
     * @param priority 优先级
     */
    fun add(priority: Int?, listener: ExMonitorListener) {
        add(priority, TAG, listener)
    }

    /**
     * 添加 监听事件
     *
     * @param priority 优先级
     * @param tag      标识符
     */
    fun add(priority: Int?, tag: String, listener: ExMonitorListener?) {
        if (listener == null) {
            return
        }
        val wrapper = ListenerWrapper(priority, tag, listener)
        // Reuses the tag's existing list object, so adding to it changes the stored list directly.
        val list: MutableList<ListenerWrapper> = if (mListenersOfTag.containsKey(tag)) {
            mListenersOfTag[tag]!!
        } else {
            mutableListOf()
        }
        list.add(wrapper)
        // Sorts ascending only when the new priority is positive, so smaller values fire first;
        // zero or negative entries stay where they were appended. Example: adding 0, 5, 2 gives
        // [0, 2, 5], and then adding -1 gives [0, 2, 5, -1].
        if (wrapper.mPriority!! > 0) {
            Collections.sort(list)
        }
        // Needed when the list is new; for an existing tag it stores the same object again.
        mListenersOfTag[tag] = list // 将重新赋值后的 list 进行 Put
    }

    /**
     * 删除 指定TAG
     */
    fun remove(tag: String) {
        if (mListenersOfTag.containsKey(tag)) {
            mListenersOfTag.remove(tag)
        }
    }

    /**
     * 删除 指定监听对象
     */
    fun remove(listener: ExMonitorListener) {
        // Matches are collected first and removed afterwards, so the list is not changed while it
        // is being iterated. Lists left empty stay in the map.
        mListenersOfTag.values.forEach { listeners ->
            val waitDelete: MutableList<ListenerWrapper> = mutableListOf()
            listeners.forEach {
                if (it.mListener == listener) {
                    waitDelete.add(it)
                }
            }
            waitDelete.forEach {
                listeners.remove(it)
            }
        }
    }

    /**
     * 取指定 TAG 的 Listeners, 不指定时取默认 TAG 的 Listeners
     *
     * @param tag 标识符
     * @return 返回 Listener 集合
     */
    @JvmOverloads
    fun get(tag: String = TAG): List<ExMonitorListener> {
        val list = mutableListOf<ExMonitorListener>()
        // When ExIs.isEmpty reports the tag empty, an empty list is returned rather than the
        // default tag's listeners.
        if (ExIs.isEmpty(tag).not() && mListenersOfTag.containsKey(tag)) {
            mListenersOfTag[tag]!!.forEach {
                list.add(it.mListener!!)
            }
        }
        return list
    }

    /**
     * 发送 事件(UI线程)
     *
     * 优点:可以在回调中直接更新 UI
     */
    fun fire2UI(callback: ExMonitorListenerCallback) {
        fire2UI(TAG, callback)
    }

    /**
     * 发送 事件(UI线程)
     *
     * 优点:可以在回调中直接更新 UI
     */
    fun fire2UI(tag: String, callback: ExMonitorListenerCallback) {
        fire(tag, true, callback)
    }

    /**
     * 发送 事件
     */
    fun fire(callback: ExMonitorListenerCallback) {
        fire(TAG, callback)
    }

    /**
     * 发送 事件
     *
     * @param tag      标识符
     * @param callback 回调业务处理
     */
    fun fire(tag: String, callback: ExMonitorListenerCallback) {
        fire(tag, false, callback)
    }

    /**
     * 发送 事件
     *
     * @param tag      标识符
     * @param isUI     是否在UI线程
     * @param callback 回调业务处理
     */
    fun fire(tag: String, isUI: Boolean, callback: ExMonitorListenerCallback) {
        // An empty tag falls back to the default TAG here, unlike get.
        for (listener in get(if (ExIs.isEmpty(tag)) TAG else tag)) {
            if (isUI) {
                ExThread.executeByUI(Runnable { callback.execute(listener) })
            } else {
                callback.execute(listener)
            }
            // Interception is checked after each listener, so the intercepting listener itself
            // still receives the callback.
            if (listener.onIntercept()) {
                break
            }
        }
    }

    private fun clear() {
        mListenersOfTag.clear()
    }

    private class ListenerWrapper : Comparable<ListenerWrapper> {

        var mPriority: Int? = null

        var mTag: String? = null

        var mListener: ExMonitorListener? = null

        constructor(priority: Int?, listener: ExMonitorListener) : this(priority, TAG, listener)

        constructor(priority: Int?, tag: String, listener: ExMonitorListener) : super() {
            mPriority = priority
            mTag = tag
            mListener = listener
        }

        /**
         * A null priority on either side compares as equal.
         */
        override fun compareTo(other: ListenerWrapper): Int {
            return if (mPriority != null && other.mPriority != null) {
                mPriority!!.compareTo(other.mPriority!!)
            } else 0
        }
    }
}
