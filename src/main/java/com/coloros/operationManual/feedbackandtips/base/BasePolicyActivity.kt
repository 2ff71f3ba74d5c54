package com.coloros.operationManual.feedbackandtips.base

import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.AppBarLayout
import extensions.addStatusBarView

/**
 * Base of the policy web pages. The statement dialog opens them before the user agrees, so they
 * are not behind the statement; the subclass builds its page in onCreate.
 */
abstract class BasePolicyActivity : AppCompatActivity() {

    /** Leaves room for the status bar above the toolbar. */
    fun setupAppBarLayout(appBarLayout: AppBarLayout) {
        // Call this before the toolbar is laid out, so the room is there on the first frame.
        addStatusBarView(appBarLayout)
    }
}
