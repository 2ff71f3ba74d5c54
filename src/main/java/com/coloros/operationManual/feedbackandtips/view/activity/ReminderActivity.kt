/*
 * Shows a reminder screen where every exit ends the whole app. A back press, the toolbar
 * navigation icon, the OS16 dispatcher callback and even onPause all call finishAllTasks. That
 * method finishes each of the app's tasks and removes it from recents.
 */
package com.coloros.operationManual.feedbackandtips.view.activity

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import res.R
import app.util.VersionUtil
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout

/**
 * Reminder activity.
 */
class ReminderActivity : AppCompatActivity() {
    lateinit var toolbar: COUIToolbar
    lateinit var appBarLayout: AppBarLayout

    /**
     * Registered only on OS16 and above; on other versions the onBackPressed override handles
     * back.
     */
    val backCallback = BackCallback()

    private fun initToolbar() {
        toolbar = findViewById(R.id.toolbar)
        appBarLayout = findViewById(R.id.appbar_layout)

        // 设置 appbarLayout 的背景色
        appBarLayout.setBackgroundColor(getColor(R.color.coui_color_background))
        toolbar.title = getString(R.string.feedbackcompose_reminder_title)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finishAllTasks() }
        FeedbackUtils.setStatusBarDefault(this)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
            actionBar.setDisplayShowTitleEnabled(true)
        }
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        finishAllTasks()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (VersionUtil.isAboveOrEqualOS16()) {
            onBackPressedDispatcher.addCallback(backCallback)
        }

        setContentView(R.layout.feedbackcompose_activity_reminder)
        initToolbar()
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen for any reason, including switching to another app, ends every task
        // of this app instead of just pausing it.
        finishAllTasks()
    }

    private fun finishAllTasks() {
        val manager = applicationContext
            ?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Each task is finished and removed from recents, so no activity of the app stays open.
        for (task in manager.appTasks) {
            task.finishAndRemoveTask()
        }
    }

    inner class BackCallback : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            finishAllTasks()
        }
    }
}
