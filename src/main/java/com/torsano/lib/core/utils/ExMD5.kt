/*
 * Hashes a string with MD5 and formats the digest as hex text.
 */
package com.torsano.lib.core.utils

import java.security.MessageDigest

object ExMD5 {

    val TAG: String = ExMD5::class.java.name

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex digits.
     */
    fun getMD5(content: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(content.toByteArray(Charsets.UTF_8))
        val sb = StringBuilder()
        for (b in digest) {
            // Masking turns a signed byte such as -1 into 255, so it prints as "ff"; %02x pads
            // 0x0a to "0a", keeping 32 characters.
            sb.append(String.format("%02x", b.toInt() and 0xFF))
        }
        return sb.toString()
    }
}
