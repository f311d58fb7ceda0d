/*
 * Shows a screen with a title and body text handed in through the launching Intent, and closes
 * when the back area is tapped. The companion's start() packs both strings as extras under the
 * companion keys, and onCreate reads them back under the same keys to fill the two text views. The
 * layout must be set before the views are looked up.
 */
package com.elleto.chuxing.permission.ex.ex.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.elleto.chuxing.permission.ex.R

class RXPermissionActivity : Activity() {

    companion object {
        /**
         * These keys are shared by start() and onCreate, so renaming one without the other leaves
         * both texts empty.
         */
        val PERMISSION_TITLE = "PERMISSION_TITLE"
        val PERMISSION_CONTENT = "PERMISSION_CONTENT"

        fun start(activity: Activity, title: String, content: String) {
            val intent = Intent().apply {
                setClass(activity, RXPermissionActivity::class.java)
                putExtra(PERMISSION_TITLE, title)
                putExtra(PERMISSION_CONTENT, content)
            }
            activity.startActivity(intent)
        }
    }

    private var title: String? = null
    private var content: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission)

        // A missing extra leaves the field null, and the TextView then shows no text.
        if (intent.hasExtra(PERMISSION_TITLE)) {
            title = intent.getStringExtra(PERMISSION_TITLE)
        }
        if (intent.hasExtra(PERMISSION_CONTENT)) {
            content = intent.getStringExtra(PERMISSION_CONTENT)
        }

        findViewById<TextView>(R.id.permission_title_tv)
                .apply {
                    text = title
                }
        findViewById<TextView>(R.id.permission_content_tv)
                .apply {
                    text = content
                }

        findViewById<FrameLayout>(R.id.permission_back_frame)
                .apply {
                    setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Tapping the back frame only finishes this activity and returns no
                            // result to the caller.
                            finish()
                        }
                    })
                }

    }

}
