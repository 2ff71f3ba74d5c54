/*
 * Base for preference-category delegates that adjust a bound category row held in a
 * PreferenceViewHolder. It can hide the row's top divider, apply top padding, and set start and
 * end margins on the divider and title. Subclasses supply the padding value and flag, plus the
 * padding and text colour handling.
 */
package com.heytap.nearx.uikit.internal.widget.progress

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.preference.PreferenceViewHolder

import com.heytap.nearx.uikit.R

abstract class NearPreferenceCategoryDelegate {

    /**
     * Only the first category hides its top divider; if the view is absent, nothing happens.
     */
    fun handleFirstCategory(holder: PreferenceViewHolder, isFirstCategory: Boolean, height: Int) {
        val divider1 = holder.findViewById(R.id.theme1_category_top_divider)
        divider1?.visibility = if (isFirstCategory) View.GONE else View.VISIBLE
    }

    /**
     * Padding is applied only when the flag is true, and then start, end and bottom padding become
     * 0.
     */
    fun handleDefaultPadding(holder: PreferenceViewHolder, paddingTop: Int, mIsNeedPadding: Boolean) {
        if (mIsNeedPadding) {
            with(holder.itemView) {
                setPaddingRelative(0, paddingTop, 0, 0)
            }
        }
    }

    abstract fun isNeedPadding(needPadding: Boolean)

    abstract fun getPaddingTop(): Int

    /**
     * Margins change only where the layout params are LinearLayout.LayoutParams; other params or
     * absent views are left as they are. The first pair applies to the divider and the second pair
     * to the title.
     */
    fun handleMargin(holder: PreferenceViewHolder, marginStart: Int, marginEnd: Int, marginStart2: Int, marginEnd2: Int) {
        val divider1 = holder.findViewById(R.id.theme1_category_top_divider_view)
        val title = holder.findViewById(android.R.id.title)
        divider1?.layoutParams?.let {
            if (it is LinearLayout.LayoutParams) {
                (it as ViewGroup.MarginLayoutParams).apply {
                    setMarginStart(marginStart)
                    setMarginEnd(marginEnd)
                }
            }
        }
        title?.layoutParams?.let {
            if (it is LinearLayout.LayoutParams) {
                (it as ViewGroup.MarginLayoutParams).apply {
                    setMarginStart(marginStart2)
                    setMarginEnd(marginEnd2)
                }
            }
        }
    }

    abstract fun handlePadding(holder: PreferenceViewHolder, paddingStart: Int, paddingTop: Int, paddingEnd: Int, paddingBottom: Int)

    abstract fun handleTextColor(holder: PreferenceViewHolder, colorStateList: ColorStateList)

}
