/*
 * Keeps a process-wide reference to the application object so code without a Context can reach it.
 * A subclass's onCreate fills both the instance and the context, while init() sets only the
 * context, for apps that do not extend this class.
 */
package com.torsano.lib.core

import android.app.Application
import android.content.Context

abstract class ExApplication : Application() {

    companion object {

        private var INSTANCE: ExApplication? = null
        private var mContext: Context? = null

        /**
         * get ExApplication instance
         * @return ExApplication
         */
        fun getInstance(): ExApplication {
            // This throws until a subclass's onCreate has run, because init() alone never sets
            // INSTANCE.
            return INSTANCE ?: throw NullPointerException("ExApplication is null,if you need,you made extends ExApplication")
        }

        /**
         * get ExApplication context
         * @return Context
         */
        val context
            get() = mContext ?: throw NullPointerException("Context is null,if you need,you made extends ExApplication or init()")

        /**
         * init ExApplication context
         * @param application
         */
        fun init(application: Application) {
            mContext = application
        }
    }

    override fun onCreate() {
        super.onCreate()
        mContext = this
        INSTANCE = this
    }
}
