/*
 * Preference screen whose content is a PrivacyFragment, returned from the base class's
 * createPreferenceFragment override.
 */
package com.coloros.operationManual.feedbackandtips.view.activity

import com.coloros.operationManual.feedbackandtips.base.BasePreferenceActivity
import com.coloros.operationManual.valrenia.view.fragments.PrivacyFragment
import base.BasePreferenceFragment

class SettingPrivacyListActivity : BasePreferenceActivity() {
    override fun createPreferenceFragment(): BasePreferenceFragment {
        return PrivacyFragment()
    }
}
