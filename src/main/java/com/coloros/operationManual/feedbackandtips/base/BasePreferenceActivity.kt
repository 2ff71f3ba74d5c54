package com.coloros.operationManual.feedbackandtips.base

import base.BasePreferenceFragment
import com.coloros.operationManual.R
import com.garberex.appcompat.toolbar.COUIToolbar

/**
 * A feedback and tips screen that shows one preference page under its toolbar; the page names
 * the screen.
 */
abstract class BasePreferenceActivity : BaseActivity() {

    abstract fun createPreferenceFragment(): BasePreferenceFragment

    override fun initContent() {
        setContentView(R.layout.fb_preference_activity)
        val toolbar = findViewById<COUIToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // After recreation the fragment manager restores the page itself; adding it again would
        // stack a second page.
        if (supportFragmentManager.findFragmentById(R.id.container) == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, createPreferenceFragment()).commit()
        }
    }
}
