/*
 * Shows a list-choice preference row that can display a jump arrow drawable, up to three status
 * texts and an assignment text next to the usual title. Construction reads three styled-attribute
 * sets in turn: one for the arrow and status texts, one for the paddings, and one for the group
 * position, divider and assignment. Most property setters call notifyChanged only when the value
 * really changes, which makes the preference framework rebind the row. onBindViewHolder then
 * copies the stored values into the row's views: padding, visibility of each optional view, a
 * background chosen by group position, and extra sizing and text colors under Theme2.
 */
package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.preference.ListPreference
import androidx.preference.PreferenceViewHolder

import com.heytap.nearx.uikit.NearManager
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.widget.preference.PreferenceHelper
import com.heytap.nearx.uikit.utils.NearDrawableUtil

/**
 *
 * @Description  该类型的Preference可显示提示文字或者箭头；
 */
open class NearActivityDialogPreference
    /**
     * Constructs a new Preference with the given style options.
     *
     * @param context The Context that will style this preference
     * @param attrs The attribute set for this Preference
     * @param defStyleAttr The default style attribute for this Preference
     */
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.NearActivityDialogPreferenceStyle,
    defStyleRes: Int = 0
) : ListPreference(context, attrs, defStyleAttr, defStyleRes) {

    var jumpRes: Drawable? = null
        set(jumpRes) {
            // Compares by identity, not equality. Assigning a different Drawable instance always
            // triggers a rebind, even if it draws the same image.
            if (field !== jumpRes) {
                field = jumpRes
                notifyChanged()
            }
        }
    var statusText1: CharSequence? = null
        set(statusText1) {
            // The condition comes down to "the new value differs from the stored one". Setting
            // "On" twice notifies once, and setting null when the field is already null does
            // nothing. The other text setters follow the same rule.
            if (statusText1 == null && field != null || statusText1 != null && statusText1 != field) {
                field = statusText1
                notifyChanged()
            }
        }
    var statusText2: CharSequence? = null
        set(statusText2) {
            if (statusText2 == null && field != null || statusText2 != null && statusText2 != field) {
                field = statusText2
                notifyChanged()
            }
        }
    var statusText3: CharSequence? = null
        set(statusText3) {
            if (statusText3 == null && field != null || statusText3 != null && statusText3 != field) {
                field = statusText3
                notifyChanged()
            }
        }
    var assignment: CharSequence? = null
        set(assignment) {
            if (assignment == null && field != null || assignment != null && assignment != field) {
                field = assignment
                notifyChanged()
            }
        }
    var dividerDrawable: Drawable? = null
        set(dividerDrawable) {
            // A null assignment is ignored, so once a divider drawable is set it cannot be cleared
            // through this setter.
            if (dividerDrawable != null) {
                field = dividerDrawable
                notifyChanged()
            }
        }

    // Read at bind time as an index from 0 to 3 into PreferenceHelper.DRAWABLEIDS. Unlike most
    // other properties, changing it does not call notifyChanged, so the new value only shows at
    // the next rebind.
    var positionInGroup = 3
    var showDivider = true
        set(showDivider) {
            if (field != showDivider) {
                field = showDivider
                notifyChanged()
            }
        }
    // The four paddings are plain fields with no change notification. Use setHorizontalPadding,
    // which notifies, or trigger a rebind yourself after changing them.
    var paddingStart = 0
    var paddingEnd = 0
    var paddingTop = 0
    var paddingBottom = 0
    // The field starts false, but init overwrites it from the nxIsGroupMode attribute, which
    // defaults to true.
    var isGroupStyle = false


    // Assignments here go through the custom setters, so each non-null attribute value also calls
    // notifyChanged during construction.
    init {
        var a = context.obtainStyledAttributes(
            attrs, R.styleable.NXColorJumpPreference, defStyleAttr, 0
        )
        jumpRes = NearDrawableUtil.getCompatDrawable(
            context, a,
            R.styleable.NXColorJumpPreference_nxJumpMark
        )
        statusText1 =
            a.getText(R.styleable.NXColorJumpPreference_nxJumpStatus1)
        statusText2 =
            a.getText(R.styleable.NXColorJumpPreference_nxJumpStatus2)
        statusText3 =
            a.getText(R.styleable.NXColorJumpPreference_nxJumpStatus3)
        // The padding indices come from NearPreference and are read from an array obtained with
        // NearPreference. The default padding depends on the theme.
        a.recycle()
        a = context.obtainStyledAttributes(
            attrs, R.styleable.NearPreference, defStyleAttr, 0
        )
        // If the attribute is absent, the fallback is a theme-dependent dimension:
        // nx_preference_padding_theme1 unless Theme2 is active. paddingEnd uses the same fallback.
        paddingStart = a.getDimensionPixelSize(
            R.styleable.NearPreference_android_paddingStart,
            if (!NearManager.isTheme2()) {
                context.resources
                    .getDimensionPixelSize(R.dimen.nx_preference_padding_theme1)
            } else {
                context.resources
                    .getDimensionPixelSize(R.dimen.nx_preference_padding_theme2)
            }
        )
        paddingEnd = a.getDimensionPixelSize(
            R.styleable.NearPreference_android_paddingEnd,
            if (!NearManager.isTheme2()) {
                context.resources
                    .getDimensionPixelSize(R.dimen.nx_preference_padding_theme1)
            } else {
                context.resources
                    .getDimensionPixelSize(R.dimen.nx_preference_padding_theme2)
            }
        )
        // Vertical paddings have no theme default and fall back to 0 px.
        paddingTop = a.getDimensionPixelSize(R.styleable.NearPreference_android_paddingTop, 0)
        paddingBottom = a.getDimensionPixelSize(
            R.styleable.NearPreference_android_paddingBottom, 0)
        // Each array must be recycled before the next is obtained, because the variable is
        // reused.
        a.recycle()
        a = context.obtainStyledAttributes(
            attrs, R.styleable.NXColorPreference, defStyleAttr, 0
        )
        // 0x3 is the default position, which is the last valid index used at bind time.
        positionInGroup = a.getInt(R.styleable.NXColorPreference_nxPreferencePosition, 0x3)
        // Passing the current value, true, as the default keeps the divider shown when the
        // attribute is missing.
        showDivider = a.getBoolean(R.styleable.NXColorPreference_nxShowDivider, showDivider)
        isGroupStyle = a.getBoolean(R.styleable.NXColorPreference_nxIsGroupMode, true)
        assignment = a.getText(R.styleable.NXColorPreference_nxAssignment)
        dividerDrawable = NearDrawableUtil.getCompatDrawable(
            context, a, R.styleable
                .NXColorPreference_nxDividerDrawable
        )
        a.recycle()
    }


    // The list dialog that opens on click is inflated from this layout instead of the
    // ListPreference default.
    override fun getDialogLayoutResource(): Int {
        return R.layout.nx_color_preference_listview
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The row container may be absent from the inflated layout. Padding and the later Theme2
        // minimum height are applied only when it exists.
        val layout: View? = holder.itemView.findViewById(R.id.nx_theme1_preference)
        layout?.setPaddingRelative(
            paddingStart,
            paddingTop,
            paddingEnd, paddingBottom
        )

        val arrow = holder.itemView.findViewById<ImageView>(R.id.nx_color_preference_widget_jump)
        // GONE rather than INVISIBLE, so with no drawable the arrow takes no space and neighboring
        // views move into its slot.
        if (jumpRes != null) {
            arrow.setImageDrawable(jumpRes)
            arrow.visibility = View.VISIBLE
        } else {
            arrow.visibility = View.GONE
        }

        // The safe cast makes each optional text view skip quietly when the layout lacks it or the
        // id belongs to another view type. Null or empty text hides the view.
        val mStatus1 = holder.itemView.findViewById<View>(R.id.color_statusText1) as? TextView
        if (mStatus1 != null) {
            if (!TextUtils.isEmpty(statusText1)) {
                mStatus1.text = statusText1
                mStatus1.visibility = View.VISIBLE
            } else {
                mStatus1.visibility = View.GONE
            }
        }
        val mStatus2 = holder.itemView.findViewById<View>(R.id.color_statusText2) as? TextView
        if (mStatus2 != null) {
            if (!TextUtils.isEmpty(statusText2)) {
                mStatus2.text = statusText2
                mStatus2.visibility = View.VISIBLE
            } else {
                mStatus2.visibility = View.GONE
            }
        }

        val mStatus3 = holder.itemView.findViewById<View>(R.id.color_statusText3) as? TextView
        if (mStatus3 != null) {
            if (!TextUtils.isEmpty(statusText3)) {
                mStatus3.text = statusText3
                mStatus3.visibility = View.VISIBLE
            } else {
                mStatus3.visibility = View.GONE
            }
        }

        val ASt1 = holder.itemView.findViewById<View>(R.id.assignment) as? TextView
        if (ASt1 != null) {
            if (!TextUtils.isEmpty(assignment)) {
                ASt1.text = assignment
                ASt1.visibility = View.VISIBLE
            } else {
                ASt1.visibility = View.GONE
            }
        }


        val roundPos = positionInGroup
        // A rounded background applies only outside group mode and for positions 0 to 3. For
        // example, isGroupStyle false with position 1 uses DRAWABLEIDS[1]. Group mode, or a
        // position such as 5, falls back to the selector background.
        if (!isGroupStyle && roundPos >= 0 && roundPos <= 3) {
            holder.itemView.setBackgroundResource(PreferenceHelper.DRAWABLEIDS[roundPos])
        } else {
            holder.itemView.setBackgroundResource(R.drawable.nx_color_preference_bg_selector)
        }

        if (NearManager.isTheme2()) {
            val frame = holder.itemView.findViewById<View>(android.R.id.widget_frame)
            if (frame is LinearLayout) {
                val layoutFrame: LinearLayout = frame
                if (layoutFrame.childCount > 0) {
                    // LinearLayout.LayoutParams extends MarginLayoutParams, so after this check
                    // the casts below succeed. The margins become 8 dp, which is 24 px at density
                    // 3.0.
                    if (layoutFrame.layoutParams is LinearLayout.LayoutParams) {
                        (layoutFrame.layoutParams as ViewGroup.MarginLayoutParams).marginStart = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            8.0f,
                            layoutFrame.resources.displayMetrics
                        ).toInt()
                        (layoutFrame.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            8.0f,
                            layoutFrame.resources.displayMetrics
                        ).toInt()
                    }
                    // applyDimension returns a float that toInt truncates. At density 1.5, 45 dp
                    // gives 67.5 and becomes 67 px.
                    layoutFrame.minimumWidth = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        45.0f,
                        layoutFrame.resources.displayMetrics
                    ).toInt()
                    layoutFrame.minimumHeight = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        45.0f,
                        layoutFrame.resources.displayMetrics
                    ).toInt()
                    layoutFrame.gravity = Gravity.CENTER
                    // Only a single widget is centered with its side margins cleared. With two or
                    // more children, only the frame's own gravity and size change.
                    if (layoutFrame.childCount == 1) {
                        val child = (frame as ViewGroup).getChildAt(0)
                        (child.layoutParams as LinearLayout.LayoutParams).gravity = Gravity.CENTER
                        (child.layoutParams as LinearLayout.LayoutParams).marginStart = 0
                        (child.layoutParams as LinearLayout.LayoutParams).marginEnd = 0
                        // This is the same child fetched again. If it is itself a LinearLayout,
                        // its own contents are centered too.
                        val linearLayout = (frame as ViewGroup).getChildAt(0)
                        if (linearLayout is LinearLayout) {
                            linearLayout.gravity = Gravity.CENTER
                        }
                    }
                }
            }

            // Under Theme2 the jump arrow loses its side margins. This runs even when the arrow is
            // GONE, which has no visible effect.
            val arrow2: View? = holder.itemView.findViewById(R.id.nx_color_preference_widget_jump)
            if ((arrow2 != null) && (arrow2.layoutParams is LinearLayout.LayoutParams)) {
                (arrow2.layoutParams as ViewGroup.MarginLayoutParams).marginStart = 0
                (arrow2.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = 0
            }
            if (layout != null) {
                // 64 dp is a minimum row height, 192 px at density 3.0. Taller content still grows
                // the row.
                layout.minimumHeight = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    64.0f,
                    layout.resources.displayMetrics
                ).toInt()
            }
            val title: TextView? = holder.itemView.findViewById<View>(android.R.id.title) as? TextView
            // Text colors are only set under Theme2. Other themes keep the colors from the layout
            // and style.
            title?.setTextColor(context.getColorStateList(R.color.nx_color_preference_title_color_theme2))
            val summary: TextView? = holder.itemView.findViewById<View>(android.R.id.summary) as? TextView
            summary?.setTextColor(context.getColorStateList(R.color.nx_preference_secondary_text_color_theme2))
        }
    }

    // Both values are stored first and then a single notifyChanged follows, so the new padding
    // reaches the row container on the next onBindViewHolder.
    fun setHorizontalPadding(horizontalPaddingStart: Int, horizontalPaddingEnd: Int) {
        this.paddingStart = horizontalPaddingStart
        this.paddingEnd = horizontalPaddingEnd
        notifyChanged()
    }


    fun setJump(jumpres: Int) {
        // The resource id is turned into a Drawable and passed to the jumpRes setter, which
        // handles the rebind.
        jumpRes = NearDrawableUtil.getCompatDrawable(context, jumpres)
    }
}
