/*
 * Forwards posting, subscribing and unsubscribing to EventBus.getDefault(), and builds ExMessage
 * instances, so callers need no bus reference of their own. Every call reads the bus through a
 * getter, so EventBus.getDefault() runs on each post, register or unregister rather than being
 * stored once.
 */
package com.torsano.lib.core.utils

import android.os.Bundle

import com.torsano.lib.core.entry.ExMessage
import com.torsano.lib.ext.event.EventBus

/**
 * 事件总线单例工具类
 */
@Suppress("unused")
object ExEventBus {

    val TAG: String = ExEventBus::class.java.name


    val eventBus: EventBus
        get() = EventBus.getDefault()

    /**
     * Has the same getter as eventBus, so both resolve EventBus.getDefault() on every access.
     */
    val eventBusOfDefault: EventBus
        get() = EventBus.getDefault()

    /**
     * 发送消息
     */
    fun post(msg: ExMessage) {
        eventBus.post(msg)
    }

    fun postSticky(msg: ExMessage) {
        eventBus.postSticky(msg)
    }

    fun post(obj: Any) {
        eventBus.post(obj)
    }

    fun postSticky(obj: Any) {
        eventBus.postSticky(obj)
    }

    /**
     * 注册,取消注册
     * @param subscriber: Any 订阅者
     * @param priority: Int 优先级
     */

    fun register(subscriber: Any) {
        eventBus.register(subscriber)
    }
    /**
     * The priority is passed through unchanged, and EventBus decides how it orders subscribers.
     */
    fun register(subscriber: Any, priority: Int) {
        eventBus.register(subscriber, priority)
    }
    fun registerSticky(subscriber: Any) {
        eventBus.registerSticky(subscriber)
    }
    fun registerSticky(subscriber: Any, priority: Int) {
        eventBus.registerSticky(subscriber, priority)
    }
    fun unregister(subscriber: Any) {
        eventBus.unregister(subscriber)
    }
    fun newMessage(what: Int) = ExMessage(what)

    fun newMessage(action: String) = ExMessage(action)

    fun newMessage(action: String, what: Int) = ExMessage(action, what)

    fun newMessage(action: String, what: Int, bundle: Bundle) = ExMessage(action, what, bundle)

    /**
     * Here what goes to ExMessage before action, the reverse of this method's own parameter order.
     */
    fun newMessage(
        action: String,
        what: Int,
        arg: Int,
        obj: Any,
        tip: String
    ) = ExMessage(what, action, arg, obj, tip)
}
