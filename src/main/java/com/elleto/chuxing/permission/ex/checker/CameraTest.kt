/*
 * Decides whether the app can use the camera by opening it and starting a preview, not by querying
 * the permission state. On devices whose lowercased manufacturer name equals the permission_vivo
 * resource, test instead calls checkVivoCameraPermission, which reads a private Camera field.
 */
package com.elleto.chuxing.permission.ex.checker

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Build
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.elleto.chuxing.permission.ex.R
import java.util.Locale

/**
 * Camera permission test.
 *
 */
class CameraTest(private val mContext: Context) : PermissionTest {

    /**
     * Test support port.
     */
    @Throws(Throwable::class)
    override fun test(): Boolean {

        if (Build.MANUFACTURER.lowercase(Locale.getDefault()) == mContext.resources.getString(R.string.permission_vivo)) {
            return checkVivoCameraPermission()
        }

        var holder: SurfaceHolder? = null
        var success = false

        // The holder comes from a SurfaceView created here and never added to a window; it only
        // gives setPreviewDisplay a target.
        holder = SurfaceView(mContext).holder
        holder.addCallback(CALLBACK)

        var camera: Camera? = null
        try {
            camera = Camera.open()
            val parameters = camera!!.parameters
            camera.setParameters(parameters)
            camera.setPreviewDisplay(holder)
            camera.setPreviewCallback(PREVIEW_CALLBACK)
            camera.startPreview()

            // Reached only if every step through startPreview succeeded; when Camera.open returns
            // null (no back-facing camera), the !! throws and control lands in the catch.
            success = true
        } catch (ignored: Throwable) {
        }

        if (success) {
            camera!!.stopPreview()
            camera.setPreviewDisplay(null)
            camera.setPreviewCallback(null)
            camera.release()
            return true
        } else {
            // A failure counts as granted when the device reports no camera feature, so a missing
            // camera is not mistaken for a denial; the finally releases a camera that opened but
            // failed at a later step.
            try {
                val packageManager = mContext.packageManager
                return !packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
            } finally {
                camera?.let {
                    it.stopPreview()
                    it.setPreviewDisplay(null)
                    it.setPreviewCallback(null)
                    it.release()
                }
            }
        }
    }

    fun checkVivoCameraPermission(): Boolean {
        var camera: Camera? = null
        try {
            camera = Camera.open()
            // Reads the private mHasPermission field by reflection; any exception, including a
            // failed open, falls through to return true.
            val declaredField = camera.javaClass.getDeclaredField("mHasPermission")
            declaredField.isAccessible = true
            return declaredField.get(camera) as Boolean
        } catch (e: Exception) {
        } finally {
            camera?.release()
        }
        return true
    }

    companion object {

        private val PREVIEW_CALLBACK = Camera.PreviewCallback { _, _ -> }
        private val CALLBACK = object : SurfaceHolder.Callback {

            override fun surfaceCreated(holder: SurfaceHolder) {

            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
            }
        }
    }
}
