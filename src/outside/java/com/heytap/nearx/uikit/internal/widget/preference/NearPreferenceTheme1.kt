/*
 * Theme-one form of the preference delegate. It reads extra styling attributes (sub-summary, end
 * icon, colors, force-dark flags, background and horizontal padding) and applies them to the bound
 * row before handing over to the base bind. Its setters only store values, so changes take effect
 * on the next onBindViewHolder. Text colors fall back to library color resources when no color was
 * given. The end icon is either a custom drawable or one of two built-in drawables chosen by
 * iconType.
 */
package com.heytap.nearx.uikit.internal.widget.preference

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.utils.NearDrawableUtil

class NearPreferenceTheme1 : NearPreferenceDelegate() {
    /**
     * End icon selector: 1 shows the next arrow and 2 the more icon; other values set no drawable.
     */
    private var iconType = 0
    private var paddingStart = 0
    private var paddingEnd = 0
    /**
     * Holds 0 when the attribute is absent, which onBindViewHolder treats as no background.
     */
    private var itemBackgroundResource: Int? = null
    private var titleTextColor: ColorStateList? = null
    private var summaryTextColor: ColorStateList? = null
    private var subSummaryColor: ColorStateList? = null
    private var iconDrawable: Drawable? = null
    private var subSummary: String? = null
    /**
     * Both force-dark flags default to true, matching the attribute defaults read below.
     */
    private var nxTitleForceDarkAllowed = true
    private var mSummaryForceDarkAllowed = true

    override fun loadFromAttribute(
            context: Context, attrs: AttributeSet?,
            defStyle: Int, defStyleRes: Int
    ) {
        // The base call reads the shared attributes first. This override then obtains its own
        // array for the theme-specific ones and recycles it at the end.
        super.loadFromAttribute(context, attrs, defStyle, defStyleRes)

        val ta = context.obtainStyledAttributes(
                attrs,
                R.styleable.NearPreference, defStyle, defStyleRes
        )
        subSummary = ta.getString(R.styleable.NearPreference_nxSubSummary)
        // A custom end icon takes precedence over iconType at bind.
        iconDrawable = NearDrawableUtil.getCompatDrawable(
            context,
            ta,
            R.styleable.NearPreference_nxCustomEndIcon
        )
        iconType = ta.getInt(R.styleable.NearPreference_nxEndIcon, 0)
        titleTextColor = ta.getColorStateList(R.styleable.NearPreference_nxTitleColor)
        nxTitleForceDarkAllowed = ta.getBoolean(R.styleable.NearPreference_nxTitleForceDarkAllowed, true)
        mSummaryForceDarkAllowed = ta.getBoolean(R.styleable.NearPreference_nxSummaryForceDarkAllowed, true)
        summaryTextColor = ta.getColorStateList(R.styleable.NearPreference_nxSummaryColor)
        subSummaryColor = ta.getColorStateList(R.styleable.NearPreference_nxSubSummaryColor)
        itemBackgroundResource = ta.getResourceId(R.styleable.NearPreference_itemBackgroundResource, 0)
        // Both paddings fall back to the nx_preference_padding_theme1 dimension when the layout
        // does not set them.
        paddingStart = ta.getDimensionPixelSize(
                R.styleable.NearPreference_android_paddingStart,
                context.resources.getDimensionPixelSize(R.dimen.nx_preference_padding_theme1)
        )
        paddingEnd = ta.getDimensionPixelSize(
                R.styleable.NearPreference_android_paddingEnd,
                context.resources.getDimensionPixelSize(R.dimen.nx_preference_padding_theme1)
        )
        ta.recycle()
    }


    /**
     * Overrides the base no-op with another no-op, so the background comes only from the
     * attribute.
     */
    override fun setItemBackgroundResource(itemBackgroundResource: Int) {
    }

    /**
     * Styles the theme views first and calls the base bind last, so the base icon, assignment and
     * red-dot handling then runs on the same holder.
     */
    override fun onBindViewHolder(preference: Preference, holder: PreferenceViewHolder) {
        if (itemBackgroundResource != null && itemBackgroundResource != 0) {
            itemBackgroundResource?.let {
                holder.itemView.setBackgroundResource(it)
            }
        }
        val mSubSummary = holder.findViewById(R.id.sub_summary)
        val mEndImageIcon = holder.findViewById(R.id.double_row_widget)
        val mTitleView = holder.findViewById(android.R.id.title)
        val mSummary = holder.findViewById(android.R.id.summary)
        val mThemeOneLayout = holder.findViewById(R.id.nx_theme1_preference)
        if (mThemeOneLayout != null) {
            // Only the horizontal padding is replaced; top and bottom keep the layout's values.
            mThemeOneLayout.setPaddingRelative(
                paddingStart,
                mThemeOneLayout.paddingTop,
                paddingEnd,
                mThemeOneLayout.paddingBottom
            )
        }
        val mContext = preference.context
        if (mTitleView is TextView) {
            // A null color means neither the attribute nor setTitleColor supplied one, so the
            // library title color is used.
            if (titleTextColor != null) {
                mTitleView.setTextColor(titleTextColor)
            } else {
                mTitleView.setTextColor(getColorStateList(mContext, R.color.nx_color_preference_title_color))
            }
            mTitleView.setForceDarkAllowed(nxTitleForceDarkAllowed)
        }

        if (mSummary is TextView) {
            if (summaryTextColor != null) {
                mSummary.setTextColor(summaryTextColor)
            } else {
                mSummary.setTextColor(getColorStateList(mContext, R.color.nx_preference_secondary_text_color))
            }
            mSummary.setForceDarkAllowed(mSummaryForceDarkAllowed)
        }

        if (mSubSummary is TextView) {
            // A null or empty sub-summary hides the view; otherwise the text and color are set on
            // every bind.
            if (TextUtils.isEmpty(subSummary)) {
                mSubSummary.setVisibility(View.GONE)
            } else {
                mSubSummary.setVisibility(View.VISIBLE)
                mSubSummary.setText(subSummary)
                if (subSummaryColor != null) {
                    mSubSummary.setTextColor(subSummaryColor)
                } else {
                    mSubSummary.setTextColor(getColorStateList(mContext, R.color.nx_preference_sub_summary_text_color))
                }
            }
        }

        if (mEndImageIcon is ImageView) {
            if (iconDrawable != null) {
                mEndImageIcon.setImageDrawable(iconDrawable)
            } else {
                // With no custom drawable, the icon's layout params are replaced for every
                // iconType with a 16 dp start margin and a 0 dp end margin, e.g. 32 px and 0 px at
                // density 2.0.
                val lp: ViewGroup.MarginLayoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                lp.marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, mContext.resources.displayMetrics).toInt()
                lp.marginStart = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, mContext.resources.displayMetrics).toInt()
                mEndImageIcon.setLayoutParams(lp)
                // Values other than 1 and 2 set no drawable and leave whatever image the layout
                // provides.
                if (iconType == 1) {
                    mEndImageIcon.setImageDrawable(NearDrawableUtil.getCompatDrawable(mContext, R.drawable.nx_color_btn_next))
                } else if (iconType == 2) {
                    mEndImageIcon.setImageDrawable(NearDrawableUtil.getCompatDrawable(mContext, R.drawable.nx_color_btn_more))

                    val paramsMore: ViewGroup.MarginLayoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // The more icon uses a -4 dp end margin instead, e.g. -8 px at density 2.0,
                    // which pulls it toward the row's end edge.
                    paramsMore.marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -4f, mContext.resources.displayMetrics).toInt()
                    paramsMore.marginStart = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, mContext.resources.displayMetrics).toInt()
                    mEndImageIcon.setLayoutParams(paramsMore)
                }
            }
        }
        super.onBindViewHolder(preference, holder)
    }

    override fun setTitleForceDarkAllowed(titleForceDarkAllowed: Boolean) {
        this.nxTitleForceDarkAllowed = titleForceDarkAllowed
    }

    override fun setSummaryForceDarkAllowed(summaryForceDarkAllowed: Boolean) {
        this.mSummaryForceDarkAllowed = summaryForceDarkAllowed
    }

    override fun setEndIcon(iconType: Int) {
        this.iconType = iconType
    }

    override fun setTitleColor(titleColor: ColorStateList) {
        this.titleTextColor = titleColor
    }

    override fun setPreferenceSubSummary(subSummary: String?) {
        this.subSummary = subSummary
    }

    /**
     * Overwrites any padding read from attributes; it is applied to nx_theme1_preference at the
     * next bind.
     */
    override fun setHorizontalPadding(start: Int, end: Int) {
        paddingStart = start
        paddingEnd = end
    }

    /**
     * Resolves the color through the context's theme and backs the fallback text colors above.
     */
    private fun getColorStateList(context: Context, colorResId: Int): ColorStateList {
        return context.getColorStateList(colorResId)
    }
}
