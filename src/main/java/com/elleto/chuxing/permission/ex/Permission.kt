/*
 * Arrays of dangerous permissions that go together into one runtime request; STORAGE asks for
 * reading and writing together.
 */
package com.elleto.chuxing.permission.ex

import android.Manifest

/**
 * Dangerous permissions requested together.
 */
object Permission {

    object Group {
        val CAMERA = arrayOf(Manifest.permission.CAMERA)

        val STORAGE = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }
}
