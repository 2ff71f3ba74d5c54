/*
 * Applies theme five to a preference row by holding styling values in private fields and writing
 * them onto the row's views each time it is bound. loadFromAttribute fills those fields from XML,
 * and the setters may overwrite them afterwards. Nothing reaches the screen until onBindViewHolder
 * runs, so a setter called after binding shows only once the row is bound again. A bind sets the
 * background, content padding, title and summary colors and force-dark flags, sub-summary text and
 * visibility, and the end icon. A view that is missing from the layout or is not the expected type
 * is simply skipped.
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

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.utils.NearDrawableUtil

/**
 * ## Usage
 *
 * * ### NX style (set through xml)
 *
 * 1.text summary color:     app:nxSummaryColor= ColorStateList
 *
 * <color-state-list xmlns:android="http://schemas.android.com/apk/res/android">
 * <item android:color="?nxEtsSelectableNormalColor"  android:state_selected="false" />
 * <item android:color="?nxEtsColorBrandText" android:state_selected="true" />
 * </color-state-list>
 *
 * 2.text summary color:     app:nxSummaryColor= “@color"
 *
 * 3.text title color:       app:nxTitleColor= ColorStateList
 *
 * 4.text title color:       app:nxTitleColor= “@color"
 *
 * 5.text subsummary color:  app:nxSubSummaryColor= ColorStateList
 *
 * 6.text subsummary color:  app:nxSubSummaryColor= “@color"
 *
 * 7.title dark:             app:nxTitleForceDarkAllowed = "true"/"false"
 *
 * 8.summary dark:           app:nxSummaryForceDarkAllowed = "true"/"false"
 *
 * 9.background:     app:itemBackgroundResource=“@drawable..."
 *
 * 10.end icon:              app:nxCustomEndIcon=@drawable app:nxEndIcon = int
 *
 * <p>
 * ### NXSDK（set through the method）
 *
 * * General implementation：
 *
 * 1.fun  setTitleForceDarkAllowed (allowed: Boolean)
 *
 * 2.fun  setSummaryForceDarkAllowed (allowed: Boolean)
 *
 * 3.fun  setTitleColor(titleColor: ColorStateList)
 *
 * 4.fun  setItemBackgroundResource(@DrawableRes id: Int)
 *
 * 5.fun setHorizontalPadding(paddingLeft: Int, paddingRight: Int)
 *
 * * personalized implementation：
 *
 * 6.fun  setPreferenceSubSummary(subSummary: String)
 *
 * 7.fun setEndIcon(iconType: Int)
 *
 * <p>
 * NXPreference theme five
 */
class NearPreferenceTheme5 : NearPreferenceDelegate() {

    /**
     * Handed to setForceDarkAllowed on the title view at each bind; starts true.
     */
    private var nxTitleForceDarkAllowed = true

    /**
     * Force-dark flag for the summary view, also true by default.
     */
    private var mSummaryForceDarkAllowed = true

    /**
     * When null, binding uses the nx_color_preference_title_color resource instead.
     */
    private var titleTextColor: ColorStateList? = null

    /**
     * When null, binding colors the summary with nx_preference_secondary_text_color.
     */
    private var summaryTextColor: ColorStateList? = null

    /**
     * Controls the sub-summary view: empty or null hides it, other text is shown.
     */
    private var subSummary: String? = null

    /**
     * When null, the sub-summary uses nx_preference_sub_summary_text_color.
     */
    private var subSummaryColor: ColorStateList? = null

    /**
     * A non-null drawable here takes priority over iconType for the end icon.
     */
    private var iconDrawable: Drawable? = null

    /**
     * Built-in end icon code: 1 selects nx_color_btn_next, 2 selects nx_color_btn_more, and 0 is
     * the default.
     */
    private var iconType: Int = 0

    /**
     * Stays null before loadFromAttribute; afterwards it holds a resource id, or 0 when the
     * attribute is missing.
     */
    private var itemBackgroundResource: Int? = null

    /**
     * Start padding in pixels for the content view, read in the layout's direction.
     */
    private var paddingStart: Int = 0

    /**
     * End padding in pixels for the content view.
     */
    private var paddingEnd: Int = 0


    /**
     * Resolves a fallback color on the given context; binding calls it again on every pass.
     */
    private fun getColorStateList(context: Context, @ColorRes colorResId: Int): ColorStateList =
        context.getColorStateList(colorResId)

    /**
     * Must run before the first bind for XML styling to take effect; it reads the NearPreference
     * styleable using the given default style attribute and resource.
     */
    override fun loadFromAttribute(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int,
            defStyleRes: Int
    ) {
        // The parent reads its own attributes before this class reads the themed ones.
        super.loadFromAttribute(context, attrs, defStyleAttr, defStyleRes)
        context.obtainStyledAttributes(
                attrs,
                R.styleable.NearPreference,
                defStyleAttr,
                defStyleRes
        ).apply {
            // An absent attribute leaves the sub-summary null, which hides the view on bind.
            subSummary = getString(R.styleable.NearPreference_nxSubSummary)
            iconDrawable = NearDrawableUtil.getCompatDrawable(
                    context, this,
                    R.styleable.NearPreference_nxCustomEndIcon
            )
            // Defaults to 0 when unset, so no built-in icon is chosen.
            iconType = getInt(R.styleable.NearPreference_nxEndIcon, 0)
            // Inside apply, this single-argument call is TypedArray's own getColorStateList, which
            // returns null for an unset attribute; the two-argument private helper is not used
            // here.
            titleTextColor =
                    getColorStateList(R.styleable.NearPreference_nxTitleColor)
            nxTitleForceDarkAllowed =
                    getBoolean(R.styleable.NearPreference_nxTitleForceDarkAllowed, true)
            mSummaryForceDarkAllowed =
                    getBoolean(R.styleable.NearPreference_nxSummaryForceDarkAllowed, true)
            summaryTextColor =
                    getColorStateList(R.styleable.NearPreference_nxSummaryColor)
            subSummaryColor =
                    getColorStateList(R.styleable.NearPreference_nxSubSummaryColor)
            // A value of 0 means no background; onBindViewHolder skips it and keeps the current
            // one.
            itemBackgroundResource =
                    getResourceId(R.styleable.NearPreference_itemBackgroundResource, 0)
            // Start padding falls back to the nx_preference_padding_theme1 dimension; for a 12dp
            // dimension at density 2.0 that is 24 px.
            run {
                val defaultPaddingH = context.resources.getDimensionPixelSize(
                        R.dimen.nx_preference_padding_theme1
                )
                paddingStart =
                        getDimensionPixelSize(R.styleable.NearPreference_android_paddingStart, defaultPaddingH)
            }

            // End padding uses the same fallback dimension as start padding.
            paddingEnd = getDimensionPixelSize(R.styleable.NearPreference_android_paddingEnd, context.resources.getDimensionPixelSize(R.dimen.nx_preference_padding_theme1))
            // Called last, because the TypedArray must not be used once it is recycled.
            recycle()
        }
    }

    /**
     * Also runs when a recycled row is rebound, so anything a previous bind changed stays in place
     * unless a branch below sets it again.
     */
    override fun onBindViewHolder(preference: Preference, view: PreferenceViewHolder) {
        super.onBindViewHolder(preference, view)
        // item background
        itemBackgroundResource?.let {
            // A background is set only for a nonzero id; 0 keeps the row's existing background.
            if (it != 0 || itemBackgroundResource == null) {
                itemBackgroundResource?.let {
                    view.itemView.setBackgroundResource(it)
                }
            }
        }

        // findViewById returns null for ids the layout lacks, which the safe casts and null checks
        // below tolerate.
        val subSummaryView: View? = view.findViewById(R.id.sub_summary)
        val widgetView: View? = view.findViewById(R.id.double_row_widget)
        val titleView: View? = view.findViewById(android.R.id.title)
        val summaryView: View? = view.findViewById(android.R.id.summary)
        val contentView: View? = view.findViewById(R.id.nx_theme1_preference)
        // Only the horizontal edges change; top and bottom are copied from the view's current
        // padding. Under right-to-left, start is the right edge.
        contentView?.setPaddingRelative(
                paddingStart,
                contentView.paddingTop,
                paddingEnd,
                contentView.paddingBottom
        )
        // Used to resolve fallback colors and built-in drawables for this row.
        val context = preference.context

        (titleView as? TextView)?.let { it ->
            titleTextColor?.let {
                (titleView as TextView).setTextColor(it)
            } ?: run {
                (titleView as TextView).setTextColor(
                        getColorStateList(context, R.color.nx_color_preference_title_color)
                )
            }

            // Applied whether the title color came from the field or from the fallback.
            it.setForceDarkAllowed(nxTitleForceDarkAllowed)
        }
        (summaryView as? TextView)?.let {
            summaryTextColor?.let {
                (summaryView as TextView).setTextColor(it)
            } ?: run {
                (summaryView as TextView).setTextColor(
                        getColorStateList(context, R.color.nx_preference_secondary_text_color)
                )
            }
            // Applied after the summary color is set, whichever color that was.
            it.setForceDarkAllowed(mSummaryForceDarkAllowed)
        }
        (subSummaryView as? TextView)?.let { textView ->
            if (TextUtils.isEmpty(subSummary)) {
                // GONE removes the view from layout; the else branch restores VISIBLE for rows
                // rebound with non-empty text.
                textView.visibility = View.GONE
            } else {
                textView.visibility = View.VISIBLE
                // Color is set only when the text is shown; a hidden view keeps its previous
                // color.
                textView.setText(subSummary)
                subSummaryColor?.let {
                    textView.setTextColor(it)
                } ?: run {
                    textView.setTextColor(
                            getColorStateList(
                                    context,
                                    R.color.nx_preference_sub_summary_text_color
                            )
                    )
                }
            }

        }
        (widgetView as? ImageView)?.let {
            // With a custom drawable the image is set and the view's layout params are left as
            // they were.
            iconDrawable?.let {
                (widgetView as ImageView).setImageDrawable(it)
            } ?: run {
                // The built-in path always installs fresh params: wrap content, 16dp start margin,
                // 0dp end margin.
                val endIconLayoutParams =
                        LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                endIconLayoutParams.marginEnd =
                        TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                0.toFloat(), context.resources.displayMetrics
                        ).toInt()
                // applyDimension scales dp by display density and toInt drops the fraction: 16dp
                // at density 1.75 gives 28 px.
                endIconLayoutParams.marginStart =
                        TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                16.toFloat(), context.resources.displayMetrics
                        ).toInt()
                it.layoutParams = endIconLayoutParams

                // Code 1 sets nx_color_btn_next with the margins above; code 2 sets
                // nx_color_btn_more and swaps in new margins; other codes set no image but keep
                // the margins.
                if (this.iconType == 1) {
                    (widgetView as ImageView).setImageDrawable(
                            NearDrawableUtil.getCompatDrawable(
                                    context,
                                    R.drawable.nx_color_btn_next
                            )
                    )
                } else if (this.iconType == 2) {
                    (widgetView as ImageView).setImageDrawable(
                            NearDrawableUtil.getCompatDrawable(
                                    context,
                                    R.drawable.nx_color_btn_more
                            )
                    )
                    val endArrowIconLayoutParams =
                            LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                    // A -4dp end margin lets the icon extend past the end of its container; at
                    // density 3.0 it becomes -12 px.
                    endArrowIconLayoutParams.marginEnd =
                            TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    (-4).toFloat(), context.resources.displayMetrics
                            ).toInt()
                    endArrowIconLayoutParams.marginStart =
                            TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    16.toFloat(), context.resources.displayMetrics
                            ).toInt()
                    it.layoutParams = endArrowIconLayoutParams
                }
            }
        }
    }

    /**
     * Stored only; the title view picks it up at the next bind.
     */
    override fun setTitleForceDarkAllowed(allowed: Boolean) {
        this.nxTitleForceDarkAllowed = allowed
    }

    override fun setTitleColor(titleColor: ColorStateList) {
        titleTextColor = titleColor
    }

    /**
     * Stored only; the summary view picks it up at the next bind.
     */
    override fun setSummaryForceDarkAllowed(allowed: Boolean) {
        this.mSummaryForceDarkAllowed = allowed
    }

    /**
     * The first argument becomes start padding and the second end padding, both in pixels, so in
     * right-to-left layouts they fall on the right and left edges.
     */
    override fun setHorizontalPadding(paddingLeft: Int, paddingRight: Int) {
        this.paddingStart = paddingLeft
        this.paddingEnd = paddingRight
    }

    override fun setItemBackgroundResource(@DrawableRes id: Int) {
    }

    /**
     * Null or empty text hides the sub-summary view at the next bind.
     */
    override fun setPreferenceSubSummary(subSummary: String?) {
        this.subSummary = subSummary
    }

    /**
     * Uses the same codes as the nxEndIcon attribute; ignored while a custom end icon drawable is
     * set.
     */
    override fun setEndIcon(iconType: Int) {
        this.iconType = iconType
    }
}
