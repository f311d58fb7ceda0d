package com.torsano.lib.http.tool

import android.os.Handler
import android.os.Looper
import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.ible.IExNetwork
import com.torsano.lib.http.ible.IExResponseDelivery
import java.util.HashSet
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.atomic.AtomicInteger

/**
 * Requests go to one shared priority queue drained by threadPoolSize dispatchers; results go
 * through mDelivery, which by default posts to the main looper.
 */
class ExHttpQueue @JvmOverloads constructor(private val mNetWork: IExNetwork,
                                            private val mDelivery: IExResponseDelivery = ExResponseDelivery(Handler(Looper.getMainLooper())),
                                            threadPoolSize: Int = DEFAULT_NETWORK_THREAD_POOL_SIZE) {
    private val mSequenceGenerator = AtomicInteger(0)
    private val mCurrentRequests = HashSet<ExRequest>()
    private val mNetWorkQueues = PriorityBlockingQueue<ExRequest>()
    private val mDispatcherNetWork: Array<ExDispatcherNetwork?> = arrayOfNulls(threadPoolSize)

    constructor(netWork: IExNetwork, threadPoolSize: Int) : this(netWork, ExResponseDelivery(Handler(Looper.getMainLooper())), threadPoolSize)

    interface RequestFilter {
        fun apply(request: ExRequest): Boolean
    }

    fun start() {
        // Quits dispatchers from an earlier start first, so a second start does not leave old
        // threads draining the same queue.
        stop()
        for (i in 0..mDispatcherNetWork.size - 1) {
            // All dispatchers share the same queue, network and delivery.
            val d  = ExDispatcherNetwork(mNetWorkQueues, mNetWork, mDelivery)
            mDispatcherNetWork[i] = d
            d.start()
        }
    }

    fun stop() {
        for (i in mDispatcherNetWork.indices) {
            if (null != mDispatcherNetWork[i]) {
                mDispatcherNetWork[i]?.quit()
            }
        }
    }

    fun add(request: ExRequest) {
        request(request, false)
    }

    fun execute(request: ExRequest) {
        request(request, true)
    }

    fun request(request: ExRequest, isSync: Boolean) {
        // Cancelled or intercepted requests return here, before they are tracked or given a
        // sequence number.
        if (request.isCancel) return
        if (request.httpIntercept.interceptOfRequest(request)) return
        request.setQueue(this)
        synchronized(mCurrentRequests, { mCurrentRequests.add(request) })
        // Numbers start at 1 and rise by one for each accepted request.
        request.sequence = getSequenceNumber()
        if (isSync) {
            // A sync request skips the queue and goes straight to the first dispatcher, or to a
            // new unstarted one before start; with a pool size of zero it is tracked but never run.
            if (mDispatcherNetWork.size > 0) {
                (mDispatcherNetWork[0] ?: ExDispatcherNetwork(mNetWorkQueues, mNetWork, mDelivery)).execute(request, isSync)
            }
        } else {
            mNetWorkQueues.add(request)
        }
    }

    /**
     * Cancels all requests in this queue for which the given filter applies.

     * @param filter The filtering function to use
     */
    fun cancelAll(filter: RequestFilter) {
        // The lock is held for the whole scan, so add and finish cannot change the set while it is
        // iterated.
        synchronized(mCurrentRequests, {
            mCurrentRequests.filter { filter.apply(it) }
                    .forEach { it.cancel() }
        })
    }

    /**
     * Cancels all requests in this queue whose tag equals the given tag.
     */
    fun cancelAll(tag: String) {
        cancelAll(object : RequestFilter {
            override fun apply(request: ExRequest): Boolean {
                return request.tag == tag
            }
        })
    }

    fun finish(request: ExRequest) {
        // Once removed, the request is no longer reached by cancelAll.
        synchronized(mCurrentRequests, { mCurrentRequests.remove(request) })
    }

    fun getSequenceNumber(): Int {
        return mSequenceGenerator.incrementAndGet()
    }

    companion object {
        val DEFAULT_NETWORK_THREAD_SINGLE_POOL_SIZE = 1;
        val DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;
    }
}
