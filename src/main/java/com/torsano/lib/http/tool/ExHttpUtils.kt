/*
 * Helpers for the HTTP layer: closing quietly, probing a stream's length, guessing an upload
 * content type from a file name, reading a stream into bytes through a pooled buffer, decoding
 * bytes with an optional charset, and hex MD5 of a string. Each function stands alone and keeps no
 * shared state.
 */
package com.torsano.lib.http.tool

import android.text.TextUtils
import com.torsano.lib.http.ext.ByteArrayPool
import com.torsano.lib.http.ext.PoolingByteArrayOutputStream
import java.io.ByteArrayInputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object ExHttpUtils {
    /**
     * Closes {@code closeable}, ignoring any exceptions. Does nothing if
     * {@code closeable} is null.
     **/
    fun closeQuietly(closeable: Closeable?) {
        // Any throwable from close is swallowed, so this can sit in a finally block without
        // replacing an earlier exception.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (e: Throwable) {
            }
        }
    }

    fun getInputStreamLength(inputStream: InputStream): Long {
        // Only file and byte-array streams report a length, taken from available(), which counts
        // bytes left from the current position; any other stream type, or any failure, yields -1.
        return try {
            if (inputStream is FileInputStream) {
                inputStream.available().toLong()
            } else if (inputStream is ByteArrayInputStream) {
                inputStream.available().toLong()
            } else {
                -1
            }
        } catch (e: Throwable) {
            -1
        }
    }

    /**
     * 根据文件名返回文件的类型 一般用于上传文件时用
     * */
    fun getFileContentType(file: File): String {
        val fileName = file.name
        var contentTypeFor = HttpURLConnection.guessContentTypeFromName(fileName)
        // When no type is guessed, the generic binary type is returned; otherwise only a trailing
        // "/jpg" is rewritten, so "image/jpg" becomes "image/jpeg".
        return if (TextUtils.isEmpty(contentTypeFor)) {
            "application/octet-stream"
        } else contentTypeFor.replaceFirst("\\/jpg$".toRegex(), "/jpeg")
    }

    @Throws(IOException::class)
    fun inputStreamToBytes(inputStream: InputStream, contentLength: Long): ByteArray {
        // A new pool is made on each call. The read buffer taken from it is returned in finally
        // even when read throws, and the output stream is closed there too.
        var bytesPool = ByteArrayPool(4096);
        var responseContents: ByteArray? = null;
        var bytes = PoolingByteArrayOutputStream(bytesPool, contentLength.toInt())
        return try {
            val buffer = bytesPool.getBuf(1024)!!
            responseContents = buffer;
            var count = -1;
            // The run block stores each read count and the loop ends when read returns -1; only
            // the bytes actually read are written.
            while (inputStream.read(buffer).run { count = this; count != -1 }) {
                bytes.write(buffer, 0, count);
            }
            bytes.toByteArray();
        } finally {
            bytesPool.returnBuf(responseContents);
            bytes.close();
        }
    }

    /***
     * 字节转字符串
     * @param data
     * @param charset
     * @return
     */
    fun byteToString(data: ByteArray?, charset: String?): String? {
        if (data == null) {
            return null;
        }

        try {
            return if (charset == null) {
                String(data);
            } else {
                String(data, Charset.forName(charset));
            }
        } catch (e: IllegalArgumentException) {
            // An unknown or unsupported charset name decodes with the platform default.
            return String(data);
        }
    }

    /**
     * 转换为md5
     * @param value
     * @return
     */
    fun getMD5(value: String?): String {
        var md5: String
        // Null input gives an empty string, as does a missing MD5 algorithm.
        if (value == null) {
            return ""
        }
        try {
            val mDigest: MessageDigest = MessageDigest.getInstance("MD5")
            mDigest.update(value.toByteArray())
            val sb = StringBuffer()
            // Each byte is masked to 0..255 and padded to two hex digits, e.g. 0x0A gives "a" then
            // "0a", and -1 gives "ff", so the 16-byte digest becomes 32 lowercase hex characters.
            for (b in mDigest.digest()) {
                var hex = Integer.toHexString(0xFF and b.toInt())
                if (hex.length < 2) {
                    hex = "0" + hex
                }
                sb.append(hex)
            }
            md5 = sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            return ""
        }
        return md5
    }

}
