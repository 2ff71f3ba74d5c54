/*
 * Declares the single hook through which a spannable preference theme receives a bound row holder
 * and four padding values.
 */
package com.heytap.nearx.uikit.internal.widget.preference

import androidx.preference.PreferenceViewHolder

abstract class NearSpannablePreferenceDelegate {

    abstract fun handlePadding(
        holder: PreferenceViewHolder,
        paddingLeft: Int,
        paddingTop: Int,
        paddingRight: Int,
        paddingBottom: Int
    )
}
