package com.coloros.operationManual.feedbackandtips.base

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.coloros.operationManual.valrenia.manager.ActivityCollector

/**
 * Base of the feedback and tips screens: the subclass builds its content in initContent, and
 * hears of window insets through onApplyWindowInsets.
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun initContent()

    open fun onApplyWindowInsets(activity: Activity, v: View, insets: WindowInsetsCompat) {
    }

    open fun getHorizontalMargin(): Int = 0

    open fun getScrollContainer(): ViewGroup? = null

    open fun onAction() {
    }

    open fun isSwipeBackEnabled(): Boolean = true

    override fun onDestroy() {
        super.onDestroy()
        ActivityCollector.unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initContent()
        val content = window.decorView
        ViewCompat.setOnApplyWindowInsetsListener(content) { v, insets ->
            onApplyWindowInsets(this, v, insets)
            ViewCompat.onApplyWindowInsets(v, insets)
        }
    }
}
