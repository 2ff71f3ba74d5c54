/*
 * Fills a preference screen with one jump item per entry that a ServiceNavigator loads, and hands
 * any click back to that same navigator. The XML is inflated first, then loadEntries adds the
 * items under key_category.
 */
package com.coloros.operationManual.manualandservice.fragment

import android.os.Bundle
import androidx.preference.Preference
import com.garberex.appcompat.preference.COUIJumpPreference
import com.garberex.appcompat.preference.COUIPreferenceCategory
import manualres.XmlIds
import appres.AppResources
import factory.ProviderFactory
import base.BasePreferenceFragment
import web.bridge.ServiceNavigator

class ServiceEntryFragment : BasePreferenceFragment() {
    private var entryCategory: COUIPreferenceCategory? = null
    private var entries: ArrayList<String>? = null
    private var navigator: ServiceNavigator? = null

    private fun loadEntries() {
        // Stored in a field because onPreferenceTreeClick passes clicks to this same instance.
        navigator = ProviderFactory.getServiceNavigator()
        // With no attached activity the entries stay null and no items are added.
        entries = activity?.let { navigator?.loadItems(it) }

        entryCategory = findPreference("key_category")
        entryCategory?.let {
            entries?.let { items ->
                for (item in items) {
                    // Each entry becomes a jump item titled with its text and given no key.
                    val jumpPreference = COUIJumpPreference(context)
                    jumpPreference.title = item
                    it.addPreference(jumpPreference)
                }
            }
        }
    }

    override fun getPreferenceTitle(): String {
        return getString(AppResources.SERVICE_ENTRY_TITLE)
    }

    override fun onCreatePreferences(
        savedInstanceState: Bundle?,
        rootKey: String?
    ) {
        addPreferencesFromResource(XmlIds.SERVICE_ENTRY_PREFS)
        // Must follow addPreferencesFromResource, since loadEntries looks up key_category in the
        // inflated XML.
        loadEntries()
    }

    override fun onPreferenceTreeClick(
        preference: Preference
    ): Boolean {
        navigator?.bindPreference(requireContext(), preference)
        // Every click is reported as handled once the navigator has received it.
        return true
    }
}
