package com.coloros.operationManual.feedbackandtips.view.activity

import com.coloros.operationManual.feedbackandtips.base.BasePreferenceActivity
import com.coloros.operationManual.feedbackandtips.view.fragments.SettingFragment
import preference.BasePreferenceFragment

class SettingActivity : BasePreferenceActivity() {
    override fun createPreferenceFragment(): BasePreferenceFragment {
        return SettingFragment()
    }
}
