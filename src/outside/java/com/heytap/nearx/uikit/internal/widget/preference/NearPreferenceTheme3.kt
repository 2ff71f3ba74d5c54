/*
 * Turns the NearPreference styled attributes into stored state and pushes that state onto a bound
 * preference row. The stored state covers the title, summary and sub-summary colors, the
 * force-dark flags, the horizontal padding of the main container, an optional item background and
 * an end icon. loadFromAttribute must run first. The setters then replace single fields, and
 * onBindViewHolder applies everything again on each bind, so changes appear only after a rebind.
 * Absent views, or views of an unexpected type, are silently skipped.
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

class NearPreferenceTheme3 : NearPreferenceDelegate() {
    /**
     * Drawable from nxCustomEndIcon. While non-null it replaces the built-in icon choice, and the
     * end view's margins are not touched.
     */
    private var iconDrawable: Drawable? = null
    /**
     * Built-in end icon selector: 1 gives the next arrow and 2 the more icon. Other values,
     * including the default 0, set no image.
     */
    private var iconType = 0
    /**
     * Secondary line under the summary. Null or empty means the sub_summary view is hidden.
     */
    private var subSummary: String? = null
    private var titleTextColor: ColorStateList? = null
    private var nxTitleForceDarkAllowed: Boolean = true
    private var summaryTextColor: ColorStateList? = null
    private var mSummaryForceDarkAllowed: Boolean = true
    private var subSummaryColor: ColorStateList? = null
    /**
     * Remains null until loadFromAttribute, which writes 0 for a missing attribute. A background
     * is applied only for a non-zero id.
     */
    private var itemBackgroundResource: Int? = null
    /**
     * Start and end padding in pixels for the main container. It comes from the attributes with a
     * theme dimension as default, or from setHorizontalPadding.
     */
    private var paddingStart: Int = 0
    private var paddingEnd: Int = 0


    /**
     * Loads the color resource with the context's theme. A missing id raises
     * Resources.NotFoundException.
     */
    private fun getColorStateList(context: Context, colorResId: Int): ColorStateList {
        return context.getColorStateList(colorResId)
    }

    /**
     * Any value a setter stored before this call is overwritten here, so setters must be called
     * after it to have an effect.
     */
    override fun loadFromAttribute(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {
        super.loadFromAttribute(context, attrs, defStyleAttr, defStyleRes)
        // Attributes absent from the XML fall back to defStyleAttr, then defStyleRes.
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
        // Uses nx_preference_padding_theme1 when android:paddingStart is not given. The end
        // padding below defaults the same way.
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
        // Recycling must follow the last read, because the TypedArray cannot be used afterwards.
        a.recycle()
    }

    override fun onBindViewHolder(preference: Preference, holder: PreferenceViewHolder) {
        super.onBindViewHolder(preference, holder)

        // Sets the background only when the stored id is non-zero. Otherwise the row keeps its
        // layout or previous background.
        if (itemBackgroundResource == null || itemBackgroundResource != 0) {
            itemBackgroundResource?.let { holder.itemView.setBackgroundResource(it) }
        }
        val subSummary = holder.findViewById(R.id.sub_summary)
        val doubleRowWidget = holder.findViewById(R.id.double_row_widget)
        val title = holder.findViewById(android.R.id.title)
        val summary = holder.findViewById(android.R.id.summary)
        // Start and end padding are applied to nx_theme1_preference while its top and bottom
        // padding are preserved. Relative padding flips the sides in right-to-left layouts.
        val mainPreference = holder.findViewById(R.id.nx_theme1_preference)
        mainPreference?.setPaddingRelative(
            paddingStart,
            mainPreference.paddingTop,
            paddingEnd,
            mainPreference.paddingBottom
        )
        val context = preference.context

        // An explicit title color from the attribute or from setTitleColor wins over the default
        // color resource.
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
            // Hides the view for both null and empty text and leaves its text and color as they
            // were.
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
            // The custom drawable path leaves the layout params and iconType unused.
            if (iconDrawable != null) {
                doubleRowWidget.setImageDrawable(iconDrawable)
            } else {
                // New wrap_content params with 0dp at the end and 16dp at the start. For example,
                // 16dp at density 1.5 gives 24px after toInt truncation.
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
                // For codes other than 1 and 2 the margins are reset but no drawable is set, so
                // any image already on the view stays.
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
                        // These params replace the ones set above for the more icon only. The -4dp
                        // end margin is -6px at density 1.5 and shifts the icon toward the end
                        // edge.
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
     * Replaces the padding read from attributes with pixel values. The new values apply from the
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
     * Null or empty text hides the sub-summary on the next bind.
     */
    override fun setPreferenceSubSummary(summary: String?) {
        this.subSummary = summary
    }

    override fun setSummaryForceDarkAllowed(forceDarkAllowed: Boolean) {
        this.mSummaryForceDarkAllowed = forceDarkAllowed
    }

    /**
     * Uses the nxEndIcon codes 1 and 2. The code has no effect while a custom end icon drawable is
     * set.
     */
    override fun setEndIcon(nxEndIcon: Int) {
        this.iconType = nxEndIcon
    }

    override fun setItemBackgroundResource(nxItemBackgroundResource: Int) {

    }
}
