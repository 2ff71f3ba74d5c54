package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.util.AttributeSet

import androidx.preference.CheckBoxPreference
import androidx.preference.PreferenceViewHolder

import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.widget.Delegates
import com.heytap.nearx.uikit.internal.widget.preference.NearPreferenceDelegate

/**
 * @Description 一般设置选择开关。
 */
open class NearCheckboxPreference
/**
 * Constructs a new Preference with the given style options.
 *
 * @param context The Context that will style this preference
 * @param attrs The attribute set for this Preference
 * @param defStyleAttr The default style attribute for this Preference
 */
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.NearCheckBoxPreferenceStyle) :
    CheckBoxPreference(context, attrs, defStyleAttr) {

    // All styling and binding is handed to this delegate. The cast fails at construction if the
    // factory returns a different type.
    private val mProxy =
        Delegates.createNearPreferenceDelegateDelegate() as NearPreferenceDelegate


    init {
        mProxy.loadFromAttribute(context, attrs, defStyleAttr, 0)
    }


    // The delegate runs after super so its changes override the default binding.
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        mProxy.onBindViewHolder(this, holder)
    }

    // Forwarded to the delegate, which decides whether a rebind happens.
    fun setHorizontalPadding(paddingStart: Int, paddingEnd: Int) {
        mProxy.setHorizontalPadding(paddingStart, paddingEnd)
    }

}
