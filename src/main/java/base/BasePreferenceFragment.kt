package base

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat

/**
 * Preference page of the manual and service and the feedback and tips settings screens; its
 * title goes to the hosting activity. Pages name it through any of the hooks.
 */
abstract class BasePreferenceFragment : PreferenceFragmentCompat() {

    open fun getPageTitle(): String? = null

    open fun getPreferenceTitle(): String? = null

    open fun getTitle(): String? = null

    /** Called once the page's rows are in place. */
    open fun onPreferencesReady() {
        // getTitle is not consulted here, unlike onResume.
        activity?.title = getPageTitle() ?: getPreferenceTitle()
    }

    override fun onResume() {
        super.onResume()
        // Resume sets the first non-null of the three hooks as the title, and all null clears it.
        activity?.title = getPageTitle() ?: getPreferenceTitle() ?: getTitle()
    }
}
