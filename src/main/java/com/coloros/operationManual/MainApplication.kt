/*
 * Application subclass that registers itself with ApplicationHolder as soon as its base context is
 * attached. In onCreate it records the current font scale, conditionally starts EventReporter and
 * initializes every AppLogger module found by ServiceLoaderUtil. Low-memory, trim, terminate and
 * configuration callbacks are forwarded to the same module list after the superclass call. A
 * configuration change whose font scale differs from the recorded one ends the process instead of
 * being forwarded.
 */
package com.coloros.operationManual

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Process

import app.util.ApplicationHolder
import app.util.CommonUtil
import app.util.FlavorsUtil
import app.util.Logger2
import app.util.ServiceLoaderUtil

import statistics.EventReporter

import z2.AppLogger

class MainApplication : Application() {

    companion object {
        private const val TAG = "MainApplication"
    }
    /**
     * Holds -1 until onCreate stores the real scale, and it is never updated afterwards, so every
     * later change is compared against the startup value.
     */
    var mLastFont = -1f
    /**
     * Loaded once on first access and then reused, so each callback reaches the same modules in
     * the same order.
     */
    val mModules: List<AppLogger> by lazy {
        ServiceLoaderUtil.loadServices(
            AppLogger::class.java)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        ApplicationHolder.application = this
    }

    fun killApp() {
        Process.killProcess(Process.myPid())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        val font = fontScale
        Logger2.debug(
            TAG,
            "onConfigurationChanged currentFont = $font, mLastFont = "
                    + mLastFont
        )
        if (mLastFont == font) {
            super.onConfigurationChanged(newConfig)
            for (module in mModules) {
                module.onConfigurationChanged(newConfig)
            }
        } else {
            // Font scale changed: end the process instead of forwarding the change
            killApp()
        }
    }

    override fun onCreate() {
        super.onCreate()
        mLastFont = fontScale
        // && binds tighter than ||, so this reads: domestic, or Oppo with the export flavor.
        if (CommonUtil.isDomestic() || CommonUtil.isOppo() && FlavorsUtil.isExportFlavor()) {
            EventReporter.init(this)
        }
        Logger2.debug(TAG, "onCreate")
        for (module in mModules) {
            module.initialize(this)
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        for (module in mModules) {
            module.onLowMemory()
        }
    }

    override fun onTerminate() {
        super.onTerminate()
        for (module in mModules) {
            module.terminate()
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        for (module in mModules) {
            module.onTrimMemory(level)
        }
    }

    val fontScale: Float
        get() = resources.configuration.fontScale
}
