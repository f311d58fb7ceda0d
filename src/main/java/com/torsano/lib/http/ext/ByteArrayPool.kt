package com.torsano.lib.http.ext

import java.util.LinkedList

/**
 * Reuses byte buffers: returned buffers are kept, oldest dropped first, while their total size
 * stays within sizeLimit; getBuf hands out the smallest kept buffer that is large enough.
 */
class ByteArrayPool(private val sizeLimit: Int) {

    private val mBuffers = LinkedList<ByteArray>()
    private var mCurrentSize = 0

    /**
     * @return a buffer of at least len bytes, possibly longer and holding old data
     */
    @Synchronized
    fun getBuf(len: Int): ByteArray {
        val buf = mBuffers.filter { it.size >= len }.minByOrNull { it.size } ?: return ByteArray(len)
        mBuffers.remove(buf)
        mCurrentSize -= buf.size
        return buf
    }

    @Synchronized
    fun returnBuf(buf: ByteArray?) {
        if (buf == null || buf.size > sizeLimit) return
        mBuffers.addLast(buf)
        mCurrentSize += buf.size
        while (mCurrentSize > sizeLimit) {
            mCurrentSize -= mBuffers.removeFirst().size
        }
    }
}
