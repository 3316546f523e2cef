package com.syrorex.gaozhongapp.listening.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

/**
 * The application. It keeps itself for code without a context of its own, and the activities that are
 * alive, so that logout and account cancel can close them all.
 */
class MyApp : Application() {

    companion object {
        private lateinit var instance: MyApp
        private val activities = ArrayList<Activity>()

        fun getInstace(): Context = instance

        /** A copy of the live activities, so callers may finish them while walking the list. */
        fun getActivies(): List<Activity> = ArrayList(activities)
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activities.add(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }
}
