/*
 * Extends the switch-loading preference so that a tap on the bound row goes to an optional
 * caller-supplied listener, which is read at click time and so can be set before or after binding.
 */
package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.preference.PreferenceViewHolder

import com.heytap.nearx.uikit.R

open class NearMultilevelSwitchLoadingPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.NearMultilevelSwitchLoadingPreferenceStyle
) : NearSwitchLoadingPreference(context, attrs, defStyleAttr) {

    private var listener: OnPreferenceItemClickListener? = null

    override fun onBindViewHolder(view: PreferenceViewHolder) {
        super.onBindViewHolder(view)
        // Replaces any click listener already on the row, so row taps reach only the callback
        // below; with no listener set, a tap does nothing.
        view.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if (listener != null) {
                    listener!!.onPreferenceItemClick(view)
                }
            }
        })
    }

    fun setOnPreferenceItemClickListener(listener: OnPreferenceItemClickListener) {
        this.listener = listener
    }

    interface OnPreferenceItemClickListener {
        fun onPreferenceItemClick(view: View?)
    }
}
