package com.torsano.lib.ext.event

import android.os.Handler
import android.os.Looper
import java.lang.reflect.Method

/**
 * Event bus: post(event) calls every registered subscriber's public one-argument method whose
 * name starts with "onEvent" and whose parameter type accepts the event, higher priorities first.
 * onEventMainThread methods run on the main thread, the others on the posting thread.
 * postSticky also keeps the event as the last of its class, handed to later registerSticky calls.
 * Registering is lenient: a subscriber without onEvent methods, or registered twice, is accepted.
 */
class EventBus {

    private class Subscription(val subscriber: Any, val priority: Int, val method: Method)

    private val mSubscriptions = ArrayList<Subscription>()
    private val mStickyEvents = LinkedHashMap<Class<*>, Any>()
    private val mMainHandler by lazy { Handler(Looper.getMainLooper()) }

    companion object {
        private val DEFAULT = EventBus()

        @JvmStatic
        fun getDefault(): EventBus {
            return DEFAULT
        }
    }

    fun register(subscriber: Any) {
        register(subscriber, 0, false)
    }

    fun register(subscriber: Any, priority: Int) {
        register(subscriber, priority, false)
    }

    fun registerSticky(subscriber: Any) {
        register(subscriber, 0, true)
    }

    fun registerSticky(subscriber: Any, priority: Int) {
        register(subscriber, priority, true)
    }

    private fun register(subscriber: Any, priority: Int, sticky: Boolean) {
        val methods = subscriber.javaClass.methods.filter {
            it.name.startsWith("onEvent") && it.parameterTypes.size == 1
        }
        val stickyEvents = synchronized(this) {
            if (mSubscriptions.any { it.subscriber === subscriber }) return
            for (method in methods) {
                val index = mSubscriptions.indexOfFirst { it.priority < priority }
                val subscription = Subscription(subscriber, priority, method)
                if (index < 0) mSubscriptions.add(subscription) else mSubscriptions.add(index, subscription)
            }
            if (sticky) ArrayList(mStickyEvents.values) else emptyList<Any>()
        }
        for (event in stickyEvents) {
            methods.filter { it.parameterTypes[0].isInstance(event) }.forEach { invoke(subscriber, it, event) }
        }
    }

    @Synchronized
    fun unregister(subscriber: Any) {
        mSubscriptions.removeAll { it.subscriber === subscriber }
    }

    fun post(event: Any) {
        val targets = synchronized(this) {
            mSubscriptions.filter { it.method.parameterTypes[0].isInstance(event) }
        }
        targets.forEach { invoke(it.subscriber, it.method, event) }
    }

    fun postSticky(event: Any) {
        synchronized(this) { mStickyEvents[event.javaClass] = event }
        post(event)
    }

    private fun invoke(subscriber: Any, method: Method, event: Any) {
        if (method.name == "onEventMainThread" && Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post { method.invoke(subscriber, event) }
        } else {
            method.invoke(subscriber, event)
        }
    }
}
