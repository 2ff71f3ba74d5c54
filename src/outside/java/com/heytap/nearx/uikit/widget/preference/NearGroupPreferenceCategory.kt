/*
 * Adds an optional trailing text to a preference category header and passes taps on it to a
 * registered callback. The text is read once from nxEndText at construction. Each bind sets equal
 * start and end padding on the row, then shows or hides the end_text view to match the text. The
 * listener is looked up at tap time, so it may be set before or after binding.
 */
package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import com.heytap.nearx.uikit.R

@Suppress("unused")
open class NearGroupPreferenceCategory @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.NearGroupPreferenceCategoryStyle
) : NearPreferenceCategory(context, attrs, defStyleAttr) {

    private var endText: String? = null
    /**
     * Null until set, and a tap with no listener does nothing.
     */
    private var listener: OnPreferenceEndClickListener? = null

    init {
        val ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.NearGroupPreferenceCategory,
            defStyleAttr,
            0
        )
        endText = ta.getString(R.styleable.NearGroupPreferenceCategory_nxEndText)
        // Recycling returns the TypedArray to its pool, so every value must be read before this
        // call.
        ta.recycle()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val view = holder.itemView
        val padding = context.resources.getDimensionPixelSize(R.dimen.nx_category_preference_default_padding)
        view.setPaddingRelative(
            padding,
            view.paddingTop,
            context.resources.getDimensionPixelSize(R.dimen.nx_category_preference_default_padding),
            view.paddingBottom
        )
        // If the layout has no end_text view, or that view is not a TextView, the bind leaves the
        // end view alone.
        holder.findViewById(R.id.end_text)?.let { endView ->
            if (endView is TextView) {
                endView.setOnClickListener {
                    listener?.onPreferenceEndClick(it)
                }
                // Null and "" both count as empty and hide the view with GONE, so it takes no
                // space in the row.
                if (!TextUtils.isEmpty(endText)) {
                    endView.visibility = View.VISIBLE
                    endView.text = endText
                } else {
                    endView.visibility = View.GONE
                }
            }
        }
    }

    fun setOnPreferenceEndClickListener(listener: OnPreferenceEndClickListener) {
        this.listener = listener
    }

    interface OnPreferenceEndClickListener {
        fun onPreferenceEndClick(view: View)
    }

}
