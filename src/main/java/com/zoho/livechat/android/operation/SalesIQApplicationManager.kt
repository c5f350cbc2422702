/*
 * Tracks which activity is resumed. Constructing the manager registers it with the application;
 * after that, resume and pause events set and clear a static reference that getCurrentActivity
 * reads.
 */
package com.zoho.livechat.android.operation

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Follows the app's activities, so the chat knows the one in front. */
class SalesIQApplicationManager(val application: Application) : Application.ActivityLifecycleCallbacks {
    init {
        // getCurrentActivity returns null until a manager has been constructed and an activity has
        // resumed.
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        // The identity check stops a late pause of an older activity from clearing the activity
        // that resumed after it.
        if (currentActivity === activity) currentActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit

    companion object {
        /**
         * Static, so every manager instance writes the same value.
         */
        private var currentActivity: Activity? = null

        @JvmStatic
        fun getCurrentActivity(): Activity? = currentActivity
    }
}
