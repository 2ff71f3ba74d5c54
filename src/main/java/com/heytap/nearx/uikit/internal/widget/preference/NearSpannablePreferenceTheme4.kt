/*
 * Spannable preference theme whose padding hook is intentionally inert; handlePadding reads
 * neither the holder nor any of the four padding values it receives.
 */
package com.heytap.nearx.uikit.internal.widget.preference

import androidx.preference.PreferenceViewHolder

class NearSpannablePreferenceTheme4 : NearSpannablePreferenceDelegate() {

    override fun handlePadding(
        holder: PreferenceViewHolder,
        paddingLeft: Int,
        paddingTop: Int,
        paddingRight: Int,
        paddingBottom: Int
    ) {
        // This theme applies no padding adjustment.
    }
}
