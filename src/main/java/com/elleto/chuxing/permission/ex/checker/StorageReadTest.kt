/*
 * Treats storage read access as granted only when the external storage root exists, is readable,
 * has a positive modification time and can be listed, since list returns null when it cannot read
 * the directory.
 */
package com.elleto.chuxing.permission.ex.checker

import android.os.Environment

/**
 * Storage read permission test.
 *
 */
class StorageReadTest : PermissionTest {

    /**
     * Test support port.
     */
    @Throws(Throwable::class)
    override fun test(): Boolean {
        val directory = Environment.getExternalStorageDirectory()
        if (!directory.exists() || !directory.canRead()) return false

        val lastModified = directory.lastModified()
        val list = directory.list()
        return lastModified > 0 && list != null
    }
}
