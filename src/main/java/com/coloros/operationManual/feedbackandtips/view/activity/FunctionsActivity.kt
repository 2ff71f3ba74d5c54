/*
 * Preference screen whose content is a FunctionFragment, supplied to BasePreferenceActivity
 * through createPreferenceFragment.
 */
package com.coloros.operationManual.feedbackandtips.view.activity

import com.coloros.operationManual.feedbackandtips.base.BasePreferenceActivity
import com.coloros.operationManual.feedbackandtips.view.fragments.FunctionFragment
import base.BasePreferenceFragment

class FunctionsActivity : BasePreferenceActivity() {
    override fun createPreferenceFragment(): BasePreferenceFragment {
        return FunctionFragment()
    }
}
