/*
 * Keeps a process-wide list of weak references to activities, so they can all be finished together
 * without being held in memory. Callers register and unregister activities, prepare prunes stale
 * entries, and finishAll finishes every activity that is still alive.
 */
package com.coloros.operationManual.valrenia.manager

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Activity收集器
 */
object ActivityCollector {
    private val activities = ArrayList<WeakReference<Activity>>()

    @JvmStatic
    fun register(activity: Activity?) {
        activity?.let {
            activities.add(WeakReference(it))
        }
    }

    @JvmStatic
    fun unregister(activity: Activity?) {
        activity?.let {
            for (activityReference in activities) {
                // Matches by referent equality; the break is required because removing from the
                // list inside this for loop would throw on the next iteration.
                if (activityReference.get() == it) {
                    activities.remove(activityReference)
                    break
                }
            }
        }
    }

    /** Drops the entries of activities that are gone, before a new main screen registers. */
    @JvmStatic
    fun prepare() {
        activities.removeAll { it.get() == null || it.get()!!.isFinishing }
    }

    @JvmStatic
    fun finishAll() {
        if (activities.isNotEmpty()) {
            // Iterates over a copy, so any change to activities made while finish() runs cannot
            // break the loop.
            val list = ArrayList<WeakReference<Activity>>()
            list.addAll(activities)
            for (activityReference in list) {
                activityReference.get()?.finish()
            }
        }
    }
}
