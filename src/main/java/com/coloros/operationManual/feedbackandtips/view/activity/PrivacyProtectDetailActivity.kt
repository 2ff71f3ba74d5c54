/*
 * Hosts PrivacyProtectDetailFragment under a toolbar and a nested scroll view. initContent sets
 * the layout, binds the views and then adds the fragment, so the lateinit views exist before
 * getScrollContainer or the fragment needs them.
 */
package com.coloros.operationManual.feedbackandtips.view.activity

import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import res.R
import com.coloros.operationManual.feedbackandtips.base.BaseActivity
import com.coloros.operationManual.valrenia.view.fragments.PrivacyProtectDetailFragment
import com.garberex.appcompat.scrollview.COUIScrollView
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import extensions.addStatusBarView
import extensions.updateTopMarginAndBottomPadding

class PrivacyProtectDetailActivity : BaseActivity() {
    lateinit var appBarLayout: AppBarLayout
    lateinit var toolbar: COUIToolbar
    lateinit var scrollView: COUIScrollView
    lateinit var coordinatorLayout: CoordinatorLayout

    private fun initViews() {
        coordinatorLayout = findViewById(R.id.coordinator_layout)
        appBarLayout = findViewById(R.id.appbar_layout)
        toolbar = findViewById(R.id.toolbar)

        addStatusBarView(appBarLayout)

        // Set toolbar title (empty for this screen)
        toolbar.title = ""
        setSupportActionBar(toolbar)

        // Set navigation click listener
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // Up navigation is enabled here, and the navigation click set above routes it to
        // onBackPressed; the title stays empty.
        val actionBar = supportActionBar
        actionBar?.let { bar ->
            bar.setDisplayHomeAsUpEnabled(true)
            bar.setHomeButtonEnabled(true)
            bar.setDisplayShowTitleEnabled(true)
        }

        scrollView = findViewById(R.id.scroll_view)
        // Lets the scroll view pass its nested scroll events up to the enclosing
        // CoordinatorLayout.
        scrollView.isNestedScrollingEnabled = true

        updateTopMarginAndBottomPadding(appBarLayout, scrollView)
    }

    override fun initContent() {
        setContentView(R.layout.feedbackcompose_activity_privacy_detail)
        initViews()
        addDetailFragment()
    }

    fun allowsCollapsingToolbar(): Boolean {
        return false
    }

    fun addDetailFragment() {
        // After recreation the fragment manager restores the old fragment, so a new one is added
        // only when the container is empty, which avoids duplicates.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, PrivacyProtectDetailFragment())
                .commit()
        }
    }

    /**
     * Valid only after initContent has run initViews, because scrollView is lateinit and throws if
     * read earlier.
     */
    override fun getScrollContainer(): ViewGroup {
        return scrollView
    }
}
