/*
 * Extends the switch preference so that taps on the bound row go to an optional caller-supplied
 * listener, read at click time. Binding also moves the pressed-state background from the row to an
 * inner layout and, in theme 2, vertically centres that layout's content.
 */
package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import androidx.preference.PreferenceViewHolder

import com.heytap.nearx.uikit.NearManager
import com.heytap.nearx.uikit.R

/**
 * Switch preference that reports item clicks to a listener.
 */
open class NearMultilevelSwitchPreference @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = R.attr.NearMultilevelSwitchPreferenceStyle
) : NearSwitchPreference(context, attrs, defStyleAttr) {
    private var listener: OnPreferenceItemClickListener? = null

    override fun onBindViewHolder(view: PreferenceViewHolder) {

        val preferenceView = view.findViewById(R.id.nx_theme1_preference)
        val paddingLeft = preferenceView.paddingStart
        val paddingRight = preferenceView.paddingEnd
        val paddingTop = preferenceView.paddingTop
        val paddingBottom = preferenceView.paddingBottom

        super.onBindViewHolder(view)
        val layout = view.findViewById(R.id.nx_multilevel_preference_layout_bg)
        // The layout is cast only in theme 2, so there it must be a LinearLayout.
        if (NearManager.isTheme2()) {
            (layout as LinearLayout).gravity = Gravity.CENTER_VERTICAL
        }

        // Replaces any earlier click listener on the row; if no listener has been set, a tap has
        // no effect.
        view.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (listener != null) {
                    listener!!.onPreferenceItemClick(view)
                }
            }
        })
        // Clearing the row background first leaves only the inner layout's selector to show the
        // pressed state, so the two are not drawn together.
        view.itemView.setBackground(null)
        layout.setBackgroundResource(R.drawable.nx_color_preference_bg_selector)
    }

    /**
     * Set listener of preference item clicked
     */
    fun setOnPreferenceItemClickListener(listener: OnPreferenceItemClickListener) {
        this.listener = listener
    }

    interface OnPreferenceItemClickListener {
        /**
         * Callback when item is clicked
         */
        fun onPreferenceItemClick(view: View?)
    }
}
