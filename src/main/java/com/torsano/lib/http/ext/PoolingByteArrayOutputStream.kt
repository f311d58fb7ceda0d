/*
 * A ByteArrayOutputStream whose backing array is borrowed from a ByteArrayPool, swapped for a
 * larger pooled array on growth and returned on close.
 */
package com.torsano.lib.http.ext

import java.io.ByteArrayOutputStream

/**
 * A ByteArrayOutputStream whose buffers come from, and on growth or close go back to, a pool.
 */
class PoolingByteArrayOutputStream(private val mPool: ByteArrayPool, size: Int) : ByteArrayOutputStream(0) {

    /**
     * The super constructor gets size 0, so the only real buffer comes from the pool and holds at
     * least 256 bytes.
     */
    init {
        buf = mPool.getBuf(Math.max(size, DEFAULT_SIZE))
    }

    private fun expand(extra: Int) {
        if (count + extra <= buf.size) return
        // Growth asks for twice the needed size: with count 200, 100 extra bytes and a 256-byte
        // buffer, the pool is asked for 600 bytes.
        val newBuf = mPool.getBuf((count + extra) * 2)
        System.arraycopy(buf, 0, newBuf, 0, count)
        mPool.returnBuf(buf)
        buf = newBuf
    }

    @Synchronized
    override fun write(b: ByteArray, off: Int, len: Int) {
        expand(len)
        super.write(b, off, len)
    }

    @Synchronized
    override fun write(b: Int) {
        expand(1)
        super.write(b)
    }

    /**
     * Once the buffer goes back to the pool, the stream holds an empty array and a count of 0.
     */
    override fun close() {
        mPool.returnBuf(buf)
        buf = ByteArray(0)
        count = 0
        super.close()
    }

    companion object {
        private const val DEFAULT_SIZE = 256
    }
}
