/*
 * Tests write access to external storage by creating or deleting a marker file under the Android
 * folder of the storage root. It returns false at the first step that fails.
 */
package com.elleto.chuxing.permission.ex.checker

import android.app.AppOpsManager
import android.content.Context
import android.os.Binder
import android.os.Build
import android.os.Environment
import java.io.File

/**
 * Storage write permission test.
 *
 */
class StorageWriteTest(private val mContext: Context) : PermissionTest {
    private val OP_WRITE_SETTINGS: Int = 23

    /**
     * Test support port.
     */
    @Throws(Throwable::class)
    override fun test(): Boolean {


        val directory = Environment.getExternalStorageDirectory()
        if (!directory.exists() || !directory.canWrite()) return false

        val androidDirectory = File(directory, "Android")
        // A plain file named Android would make mkdirs fail, so it is deleted first; if that
        // delete fails, the test fails.
        if (androidDirectory.exists() && androidDirectory.isFile && !androidDirectory.delete()) return false

        if (!androidDirectory.exists() && !androidDirectory.mkdirs()) return false

        val testFile = File(androidDirectory, "ANDROID.PERMISSION.TEST")
        // Toggles the marker: an existing file is deleted, otherwise a new one is created, so
        // repeated calls alternate, and either one succeeding shows writes work; an IOException
        // from createNewFile propagates as declared by @Throws.
        return if (testFile.exists()) testFile.delete() else testFile.createNewFile()
    }

    private fun checkOp(context: Context, op: Int): Boolean {
        try {
            val version = Build.VERSION.SDK_INT
            if (version >= Build.VERSION_CODES.KITKAT) {
                val manager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                val method = AppOpsManager::class.java.getDeclaredMethod("checkOp", Int::class.java, Int::class.java, String::class.java)
                val result = method.invoke(manager, op, Binder.getCallingUid(), context.packageName) as Int
                return result == AppOpsManager.MODE_ALLOWED
            }
        } catch (e: Exception) {

        }
        return false

    }
}
