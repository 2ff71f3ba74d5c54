package z2

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat

/**
 * Preference page whose title is shown in the hosting activity's action bar.
 */
abstract class BasePreferenceFragment : PreferenceFragmentCompat() {

    abstract fun getTitleText(): String

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {}

    override fun onResume() {
        super.onResume()
        // Set on every resume, so coming back from another page restores this page's title.
        activity?.title = getTitleText()
    }
}
