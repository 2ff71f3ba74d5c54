/*
 * Builds the settings page from XML and adds a version entry plus privacy and info list entries
 * created in code. onCreatePreferences loads the XML and calls initPreference. That method finds
 * the XML preferences, creates the code-made ones, binds listeners, and then places entries
 * according to whether the limit-service metadata exists. The limit-service switch mirrors a
 * system value: onResume reads the value into the switch, and the change listener writes it back
 * as 1 or 0. The jump entries open pages through JumpUtils after a fast double-tap check.
 */
package com.coloros.operationManual.valrenia.view.fragments

import android.os.Bundle
import android.text.TextUtils
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import base.BasePreferenceFragment
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.coloros.operationManual.valrenia.utils.JumpUtils
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.coloros.operationManual.valrenia.utils.SettingsUtils
import com.coloros.operationManual.feedbackandtips.view.activity.SettingActivity
import com.garberex.appcompat.preference.COUIJumpPreference
import com.garberex.appcompat.preference.COUIPreference
import com.garberex.appcompat.preference.COUIPreferenceCategory
import com.garberex.appcompat.preference.COUISwitchPreference
import app.util.CommonUtil
import res.R

class SettingFragment : BasePreferenceFragment() {

    private var screen: PreferenceScreen? = null
    private var firstCategory: COUIPreferenceCategory? = null
    private var limitSwitch: COUISwitchPreference? = null
    private var functionCategory: COUIPreferenceCategory? = null
    private var functionItem: COUIJumpPreference? = null
    private var versionCategory: COUIPreferenceCategory? = null
    /**
     * These four preferences are created in code, not found in the XML. Each appears only if
     * initPreference adds it to a category.
     */
    private var versionPreference: COUIPreference? = null
    private var privacyPolicyPreference: COUIJumpPreference? = null
    private var privacyStatementPreference: COUIJumpPreference? = null
    private var infoListPreference: COUIJumpPreference? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.setting_view)
        initPreference()
    }

    override fun getTitle(): String {
        return getString(R.string.setting_title)
    }

    /**
     * Any exception during setup is caught and logged, so a failure partway through leaves the
     * page only partly built.
     */
    private fun initPreference() {
        try {
            findPreferences()
            bindPreferenceListeners()
            screen?.let {
                // When the metadata is present, the version, info list and privacy statement
                // entries go into the version category, and the switch stays.
                if (SettingsUtils.isLimitServiceMetaExist(it.context)) {
                    versionCategory?.addPreference(versionPreference)
                    versionCategory?.addPreference(infoListPreference)
                    versionCategory?.addPreference(privacyStatementPreference)
                } else {
                    // Without the metadata, the switch and the whole version category are removed
                    // and their fields set to null, so onResume and the tablet check skip them.
                    // The version and privacy policy entries go into the first category instead.
                    firstCategory?.removePreference(limitSwitch)
                    it.removePreference(versionCategory)
                    limitSwitch = null
                    versionCategory = null
                    firstCategory?.addPreference(versionPreference)
                    firstCategory?.addPreference(privacyPolicyPreference)
                }
                // On tablets the switch stays on the page but hidden. In the no-metadata branch it
                // is already null, so this does nothing.
                if (CommonUtil.isTablet()) {
                    limitSwitch?.isVisible = false
                }
            }
        } catch (e: Throwable) {
            LogUtils.e(TAG, "initPreference, error:" + e.message)
        }
    }

    /**
     * Runs before the entries are placed, so listeners are set on all four code-made preferences,
     * even those never added. A missing XML preference leaves its field null, and its listener is
     * skipped.
     */
    private fun bindPreferenceListeners() {
        limitSwitch?.let { switchPref ->
            switchPref.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue ->
                onLimitServiceChanged(switchPref, preference, newValue)
            }
        }

        functionItem?.onPreferenceClickListener = Preference.OnPreferenceClickListener { preference ->
            onFunctionItemClick(this, preference)
        }

        versionPreference?.let {
            it.key = "versionName"
            it.title = it.context?.resources?.getString(R.string.version_name)
            val appVersionName = CommonUtil.getAppVersionName(it.context)
            // The summary stays unset when no version name is available.
            if (!TextUtils.isEmpty(appVersionName)) {
                it.summary = appVersionName
            }
            // When the host activity is not a SettingActivity, the version name string is also
            // passed to setAssignment.
            if (!isInSettingActivity()) {
                it.setAssignment(resources.getString(R.string.version_name))
            }
            it.onPreferenceClickListener = Preference.OnPreferenceClickListener { preference ->
                onVersionClick(preference)
            }
        }

        privacyPolicyPreference?.let {
            it.key = "privacyPolicy"
            it.title = it.context?.resources?.getString(R.string.privacy_policy)
            it.onPreferenceClickListener = Preference.OnPreferenceClickListener { preference ->
                onPrivacyPolicyClick(this, preference)
            }
        }

        privacyStatementPreference?.let {
            // Shares the "privacyPolicy" key with the privacy policy entry. In either branch,
            // initPreference adds only one of the two to the page.
            it.key = "privacyPolicy"
            it.title = it.context?.resources?.getString(R.string.privacy_title)
            it.onPreferenceClickListener = Preference.OnPreferenceClickListener { preference ->
                onPrivacyStatementClick(this, preference)
            }
        }

        infoListPreference?.let {
            it.key = "prefInfoList"
            it.title = it.context?.resources?.getString(R.string.info_list_title)
            it.onPreferenceClickListener = Preference.OnPreferenceClickListener { preference ->
                onInfoListClick(this, preference)
            }
        }
    }

    private fun findPreferences() {
        screen = findPreference("settingScreen")
        firstCategory = findPreference("firstCategory")
        limitSwitch = findPreference("limitService")
        functionCategory = findPreference("functionCategory")
        functionItem = findPreference("functionItem")
        versionCategory = findPreference("versionCategory")
        versionPreference = COUIPreference(context)
        privacyPolicyPreference = COUIJumpPreference(context)
        privacyStatementPreference = COUIJumpPreference(context)
        infoListPreference = COUIJumpPreference(context)
    }

    /**
     * False also when the fragment has no activity.
     */
    fun isInSettingActivity(): Boolean {
        return activity is SettingActivity
    }

    override fun onResume() {
        super.onResume()
        limitSwitch?.let {
            // The switch shows on only when the system value is exactly 1; any other value shows
            // it off. Because this runs on every resume, changes made elsewhere are picked up.
            val isEnable = SettingsUtils.getSystemLimitService(it.context) == 1
            it.isChecked = isEnable
        }
    }

    companion object {
        private const val TAG = "SettingFragment"

        /**
         * Writes 1 for on and 0 for off, and a newValue that is not a Boolean counts as on. For
         * example, turning the switch off gives newValue false, so 0 is written. Returning true
         * lets the switch take the new state.
         */
        private fun onLimitServiceChanged(limitSwitch: COUISwitchPreference, preference: Preference, newValue: Any?): Boolean {
            var isEnable = true
            LogUtils.d(TAG, "applyPreference, preference: ${preference.key}, newValue: $newValue")
            (newValue as? Boolean)?.let {
                isEnable = it
            }
            SettingsUtils.setSystemLimitService(limitSwitch.context, if (isEnable) 1 else 0)
            return true
        }

        private fun onFunctionItemClick(fragment: SettingFragment, preference: Preference): Boolean {
            // A fast repeated tap returns true, so the click counts as handled but opens nothing.
            // With no attached activity, the tap also does nothing.
            if (FeedbackUtils.isFastDoubleClick()) {
                return true
            }
            fragment.activity?.let {
                JumpUtils.jumpToFunctionPage(it)
            }
            return true
        }

        /**
         * Consumes the tap on the version entry without any action.
         */
        private fun onVersionClick(preference: Preference): Boolean {
            return true
        }

        private fun onPrivacyPolicyClick(fragment: SettingFragment, preference: Preference): Boolean {
            if (FeedbackUtils.isFastDoubleClick()) {
                return true
            }
            fragment.activity?.let {
                JumpUtils.jumpToPrivacyPolicy(it)
            }
            return true
        }

        /**
         * Same guard as the other jump handlers. Its entry is on the page only when the
         * limit-service metadata exists.
         */
        private fun onPrivacyStatementClick(fragment: SettingFragment, preference: Preference): Boolean {
            if (FeedbackUtils.isFastDoubleClick()) {
                return true
            }
            fragment.activity?.let {
                JumpUtils.jumpToPrivacyPage(it)
            }
            return true
        }

        /**
         * Same guard again. The info list entry is also added only when the metadata is present.
         */
        private fun onInfoListClick(fragment: SettingFragment, preference: Preference): Boolean {
            if (FeedbackUtils.isFastDoubleClick()) {
                return true
            }
            fragment.activity?.let {
                JumpUtils.jumpToInfoList(it)
            }
            return true
        }
    }
}
