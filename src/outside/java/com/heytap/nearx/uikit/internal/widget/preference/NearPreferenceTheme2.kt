/*
 * Reads the NearPreference styled attributes into per-instance fields, then applies them to a
 * preference row on each bind: title, summary and sub-summary colors, force-dark flags, horizontal
 * padding on the main container, an optional item background and an end icon. loadFromAttribute
 * fills the fields first and the setters overwrite single fields afterwards. onBindViewHolder
 * reads the fields on every bind, so a setter change shows only at the next bind. Views that are
 * missing from the row layout, or are not of the expected type, are skipped without error.
 */
package com.heytap.nearx.uikit.internal.widget.preference

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.utils.NearDrawableUtil

class NearPreferenceTheme2 : NearPreferenceDelegate() {
    /**
     * Custom end icon from nxCustomEndIcon. When non-null it takes precedence over iconType, and
     * the end view's layout params are left untouched.
     */
    private var iconDrawable: Drawable? = null
    /**
     * End icon code: 1 selects the next arrow and 2 the more icon. Any other value, including the
     * default 0, sets no built-in image.
     */
    private var iconType = 0
    /**
     * Sub-summary text. Null or empty hides the sub_summary view on bind.
     */
    private var subSummary: String? = null
    private var titleTextColor: ColorStateList? = null
    private var nxTitleForceDarkAllowed: Boolean = true
    private var summaryTextColor: ColorStateList? = null
    private var mSummaryForceDarkAllowed: Boolean = true
    private var subSummaryColor: ColorStateList? = null
    /**
     * Null until loadFromAttribute runs, which stores 0 when the attribute is absent. Only a
     * non-zero id is applied as the row background.
     */
    private var itemBackgroundResource: Int? = null
    /**
     * Horizontal padding in pixels for the main container. It defaults to
     * nx_preference_padding_theme1 in loadFromAttribute and can be replaced through
     * setHorizontalPadding.
     */
    private var paddingStart: Int = 0
    private var paddingEnd: Int = 0


    /**
     * Resolves the color resource with the context's theme. It throws Resources.NotFoundException
     * if the id does not exist.
     */
    private fun getColorStateList(context: Context, colorResId: Int): ColorStateList {
        return context.getColorStateList(colorResId)
    }

    /**
     * Each read here overwrites whatever a setter stored earlier, so setter calls only take effect
     * when they come after this method.
     */
    override fun loadFromAttribute(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {
        super.loadFromAttribute(context, attrs, defStyleAttr, defStyleRes)
        // defStyleAttr and defStyleRes provide fallback values for attributes the XML leaves out.
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.NearPreference,
            defStyleAttr, defStyleRes
        )
        subSummary = a.getString(R.styleable.NearPreference_nxSubSummary)
        iconDrawable = NearDrawableUtil.getCompatDrawable(
            context, a,
            R.styleable.NearPreference_nxCustomEndIcon
        )
        iconType = a.getInt(R.styleable.NearPreference_nxEndIcon, 0)
        titleTextColor = a.getColorStateList(R.styleable.NearPreference_nxTitleColor)
        nxTitleForceDarkAllowed =
            a.getBoolean(R.styleable.NearPreference_nxTitleForceDarkAllowed, true)
        mSummaryForceDarkAllowed =
            a.getBoolean(R.styleable.NearPreference_nxSummaryForceDarkAllowed, true)
        summaryTextColor = a.getColorStateList(R.styleable.NearPreference_nxSummaryColor)
        subSummaryColor = a.getColorStateList(R.styleable.NearPreference_nxSubSummaryColor)
        itemBackgroundResource =
            a.getResourceId(R.styleable.NearPreference_itemBackgroundResource, 0)
        // Falls back to the theme dimension when android:paddingStart is not set. The end side
        // below uses the same default.
        paddingStart =
            a.getDimensionPixelSize(
                R.styleable.NearPreference_android_paddingStart,
                context.resources.getDimensionPixelSize(
                    R.dimen.nx_preference_padding_theme1
                )
            )
        paddingEnd =
            a.getDimensionPixelSize(
                R.styleable.NearPreference_android_paddingEnd,
                context.resources.getDimensionPixelSize(
                    R.dimen.nx_preference_padding_theme1
                )
            )
        // The TypedArray must be recycled only after the last read; reading from it after
        // recycling is not allowed.
        a.recycle()
    }

    override fun onBindViewHolder(preference: Preference, holder: PreferenceViewHolder) {
        super.onBindViewHolder(preference, holder)

        // The background is set only for a non-zero id. With 0 the view keeps the background from
        // its layout or from an earlier bind.
        if (itemBackgroundResource == null || itemBackgroundResource != 0) {
            itemBackgroundResource?.let { holder.itemView.setBackgroundResource(it) }
        }
        val subSummary = holder.findViewById(R.id.sub_summary)
        val doubleRowWidget = holder.findViewById(R.id.double_row_widget)
        val title = holder.findViewById(android.R.id.title)
        val summary = holder.findViewById(android.R.id.summary)
        // Padding goes on the nx_theme1_preference container and keeps its existing top and bottom
        // padding. Relative padding swaps start and end in right-to-left layouts.
        val mainPreference = holder.findViewById(R.id.nx_theme1_preference)
        mainPreference?.setPaddingRelative(
            paddingStart,
            mainPreference.paddingTop,
            paddingEnd,
            mainPreference.paddingBottom
        )
        val context = preference.context

        // A color from the attribute or from setTitleColor overrides the library's default title
        // color.
        if (title is TextView) {
            if (titleTextColor != null) {
                title.setTextColor(titleTextColor as ColorStateList);
            } else {
                val titleColor: ColorStateList? =
                    getColorStateList(context, R.color.nx_color_preference_title_color)
                title.setTextColor(titleColor)
            }
            (title as TextView).setForceDarkAllowed(nxTitleForceDarkAllowed);
        }
        if (summary is TextView) {
            if (summaryTextColor != null) {
                summary.setTextColor(summaryTextColor as ColorStateList);
            } else {
                val secondColor: ColorStateList? =
                    getColorStateList(context, R.color.nx_preference_secondary_text_color)
                summary.setTextColor(secondColor)
            }
            summary.setForceDarkAllowed(mSummaryForceDarkAllowed);
        }
        if (subSummary is TextView) {
            // Null and empty text are treated alike. Either one hides the view and leaves its text
            // and color unchanged.
            if (TextUtils.isEmpty(this.subSummary)) {
                subSummary.visibility = View.GONE
            } else {
                subSummary.visibility = View.VISIBLE
                subSummary.text = this.subSummary
                if (subSummaryColor != null) {
                    subSummary.setTextColor(subSummaryColor as ColorStateList);
                } else {
                    val subSummaryColorList: ColorStateList? =
                        getColorStateList(context, R.color.nx_preference_sub_summary_text_color)
                    subSummary.setTextColor(subSummaryColorList)
                }
            }
        }
        if (doubleRowWidget is ImageView) {
            // A custom drawable is shown as is. The margin reset and the built-in icon choice are
            // skipped on this path.
            if (iconDrawable != null) {
                doubleRowWidget.setImageDrawable(iconDrawable)
            } else {
                // Resets the end view to wrap_content with a 0dp end margin and a 16dp start
                // margin. At density 2.0 the start margin is 32px after toInt truncation.
                val layoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                layoutParams.marginEnd = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 0f, context.resources.displayMetrics
                ).toInt()
                layoutParams.marginStart = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 16f,
                    context.resources.displayMetrics
                ).toInt()
                doubleRowWidget.layoutParams = layoutParams
                // Codes other than 1 and 2 keep the fresh margins but set no drawable, so the view
                // keeps whatever image it already had.
                when (iconType) {
                    1 -> {
                        doubleRowWidget.setImageDrawable(
                            NearDrawableUtil.getCompatDrawable(
                                context,
                                R.drawable.nx_color_btn_next
                            )
                        )
                    }
                    2 -> {
                        doubleRowWidget.setImageDrawable(
                            NearDrawableUtil.getCompatDrawable(
                                context,
                                R.drawable.nx_color_btn_more
                            )
                        )
                        // The more icon gets its own params, which replace those set just above.
                        // Its -4dp end margin becomes -8px at density 2.0 and pulls the icon
                        // toward the end edge.
                        val layoutParam =
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                        layoutParam.marginEnd = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, -4f,
                            context.resources.displayMetrics
                        ).toInt()
                        layoutParam.marginStart = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 16f,
                            context.resources.displayMetrics
                        ).toInt()
                        doubleRowWidget.layoutParams = layoutParam
                    }
                }
            }
        }
    }

    /**
     * Overrides the padding read from attributes. Both values are in pixels and take effect at the
     * next onBindViewHolder.
     */
    override fun setHorizontalPadding(paddingStart: Int, paddingEnd: Int) {
        this.paddingStart = paddingStart
        this.paddingEnd = paddingEnd
    }

    override fun setTitleForceDarkAllowed(titleForceDarkAllowed: Boolean) {
        this.nxTitleForceDarkAllowed = titleForceDarkAllowed
    }

    override fun setTitleColor(titleColor: ColorStateList) {
        this.titleTextColor = titleColor
    }

    /**
     * Null or empty text hides the sub-summary at the next bind.
     */
    override fun setPreferenceSubSummary(summary: String?) {
        this.subSummary = summary
    }

    override fun setSummaryForceDarkAllowed(forceDarkAllowed: Boolean) {
        this.mSummaryForceDarkAllowed = forceDarkAllowed
    }

    /**
     * Takes the same codes as the nxEndIcon attribute. The code is ignored while a custom end icon
     * drawable is present.
     */
    override fun setEndIcon(nxEndIcon: Int) {
        this.iconType = nxEndIcon
    }

    override fun setItemBackgroundResource(nxItemBackgroundResource: Int) {

    }
}
