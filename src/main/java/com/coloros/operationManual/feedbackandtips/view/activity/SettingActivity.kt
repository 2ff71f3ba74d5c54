/*
 * Preference screen whose content is a SettingFragment, returned from the base class's
 * createPreferenceFragment override.
 */
package com.coloros.operationManual.feedbackandtips.view.activity

import com.coloros.operationManual.feedbackandtips.base.BasePreferenceActivity
import com.coloros.operationManual.valrenia.view.fragments.SettingFragment
import base.BasePreferenceFragment

class SettingActivity : BasePreferenceActivity() {
    override fun createPreferenceFragment(): BasePreferenceFragment {
        return SettingFragment()
    }
}
