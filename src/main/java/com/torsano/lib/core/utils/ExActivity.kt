package com.torsano.lib.core.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * Stack of the running activities (ExBaseActivity adds and removes itself) and their launcher.
 */
object ExActivity {

    val TAG: String = ExActivity::class.java.name

    private val mActivities = ArrayList<Activity>()

    @Synchronized
    fun add(activity: Activity) {
        mActivities.add(activity)
    }

    @Synchronized
    fun remove(activity: Activity) {
        mActivities.remove(activity)
    }

    /**
     * The activity added last; throws when none is running.
     */
    @Synchronized
    fun getCurrent(): Activity {
        return mActivities.last()
    }

    fun start(activity: Activity, cls: Class<*>, bundle: Bundle) {
        activity.startActivity(Intent(activity, cls).putExtras(bundle))
    }

    @Synchronized
    fun finishAll() {
        ArrayList(mActivities).forEach { it.finish() }
        mActivities.clear()
    }

    /**
     * Finishes every activity that is not of class cls; those of cls stay on the stack.
     */
    @Synchronized
    fun finishAllExcept(cls: Class<*>) {
        val others = mActivities.filter { it.javaClass != cls }
        others.forEach { it.finish() }
        mActivities.removeAll(others)
    }
}
