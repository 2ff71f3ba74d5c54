/*
 * Gates each feedback and tips screen on the permission statement. onCreate asks
 * FeedbackUtils.needJump whether to show the statement presenter or to build the content at once
 * through onAction. The presenter is kept so that settings results and permission results can be
 * forwarded to it. When the content is built directly, the presenter stays null and those forwards
 * do nothing.
 */
package com.coloros.operationManual.feedbackandtips.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.coloros.operationManual.feedbackandtips.view.activity.PermissionStatementPresenter
import com.coloros.operationManual.valrenia.manager.ActivityCollector
import com.coloros.operationManual.valrenia.utils.FeedbackUtils

/**
 * Base of the feedback and tips screens: while the statement is not agreed to, the statement
 * presenter runs first and hands back through onAction, which builds the content in initContent;
 * from then on the subclass hears of window insets through onApplyWindowInsets.
 */
abstract class BaseActivity : AppCompatActivity() {
    /**
     * Set only when onCreate showed the statement.
     */
    private var statementPresenter: PermissionStatementPresenter? = null

    abstract fun initContent()

    open fun onApplyWindowInsets(activity: Activity, v: View, insets: WindowInsetsCompat) {
    }

    open fun getHorizontalMargin(): Int = 0

    open fun getScrollContainer(): ViewGroup? = null

    open fun onAction() {
        initContent()
        // The listener is installed after initContent, so subclasses receive insets for the views
        // they have just built. Passing the insets on to ViewCompat.onApplyWindowInsets keeps the
        // decor view's default handling.
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { v, insets ->
            onApplyWindowInsets(this, v, insets)
            ViewCompat.onApplyWindowInsets(v, insets)
        }
    }

    open fun isSwipeBackEnabled(): Boolean = true

    override fun onDestroy() {
        super.onDestroy()
        // Removes this screen from ActivityCollector after the framework teardown.
        ActivityCollector.unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (FeedbackUtils.needJump(this)) {
            statementPresenter = PermissionStatementPresenter(this, intent).show2()
        } else {
            onAction()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The presenter recognises its own return from the settings screen by the request code.
        statementPresenter?.handleSettingsResult(requestCode)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        statementPresenter?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
