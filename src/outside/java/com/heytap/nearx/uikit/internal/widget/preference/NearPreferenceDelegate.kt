/*
 * Holds the styling state shared by the NearX preference themes: attributes are read once into
 * fields, then applied to the bound row's views on every bind. The AttributeSet overload of
 * loadFromAttribute obtains the styled array and passes it to the TypedArray overload, which
 * subclasses may extend. onBindViewHolder sizes the round icon, fills the assignment text, and
 * shows or hides the two red dots. The red-dot views are captured during binding, so the show,
 * dismiss and number-change calls only act after a bind whose layout holds a NearHintRedDot at
 * that id.
 */
package com.heytap.nearx.uikit.internal.widget.preference

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.widget.NearHintRedDot
import com.heytap.nearx.uikit.widget.NearRoundImageView

abstract class NearPreferenceDelegate {

    companion object {

        private const val DEFAULT_RADIUS = 14

        private const val MAX_RADIUS = 36

        private const val MIN_RADIUS = 14

        private const val DEFAULT_SCALE = 3

        private const val CIRCLE = 0
        private const val ROUND = 1

        private const val NO_ICON_HEIGHT = 0

    }

    private var isGroupStyle = false

    private var hasBorder = false

    private var hasTitleIcon = false

    /**
     * Passed to NearRoundImageView.setType at bind; setIconStyle only accepts CIRCLE or ROUND.
     */
    private var mIconStyle = ROUND

    private var mTitle: CharSequence? = null

    /**
     * Border corner radius in pixels. It starts from the nxIconRadius attribute and is recomputed
     * from the icon drawable at bind.
     */
    private var radius = 0

    private var maxRadius = 0

    private var minRadius = 0

    private var scale: Float = 0.toFloat()

    var mAssignment: CharSequence? = null

    /**
     * A mode of 0 hides the dot at bind; any other value is passed to setPointMode and shows the
     * dot.
     */
    var iconRedDotMode: Int = 0

    var endRedDotMode: Int = 0

    /**
     * Number drawn by the end dot, reapplied on every bind while endRedDotMode is non-zero.
     */
    var endRedDotNum: Int = 0

    /**
     * Set in onBindViewHolder from the current holder, so it refers to the most recently bound
     * row.
     */
    private var iconRedDot: View? = null

    private var endRedDot: View? = null


    open fun loadIcon(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {

    }

    open fun loadFromAttribute(context: Context, ta: TypedArray) {
        isGroupStyle = ta.getBoolean(R.styleable.NearPreference_nxIsGroupMode, true)
        hasBorder = ta.getBoolean(R.styleable.NearPreference_nxIsBorder, false)
        // The DEFAULT_RADIUS fallback is taken as raw pixels, not scaled by density.
        radius = ta.getDimensionPixelSize(R.styleable.NearPreference_nxIconRadius, DEFAULT_RADIUS)
        scale = context.resources.displayMetrics.density
        // The bounds scale as value * density / DEFAULT_SCALE. At density 2.0 this gives minRadius
        // = 14*2/3 = 9 px and maxRadius = 36*2/3 = 24 px; at density 3.0 they are 14 and 36 px.
        minRadius = (DEFAULT_RADIUS * scale / DEFAULT_SCALE).toInt()
        maxRadius = (MAX_RADIUS * scale / DEFAULT_SCALE).toInt()
        hasTitleIcon = ta.getBoolean(R.styleable.NearPreference_nxHasTitleIcon, false)
        mAssignment = ta.getText(R.styleable.NearPreference_nxAssignment)
        mIconStyle = ta.getInt(R.styleable.NearPreference_nxIconStyle, ROUND)
        iconRedDotMode = ta.getInt(R.styleable.NearPreference_nxIconRedDotMode, 0)
        endRedDotMode = ta.getInt(R.styleable.NearPreference_nxEndRedDotMode, 0)
        endRedDotNum = ta.getInt(R.styleable.NearPreference_nxEndRedDotNum, 0)
    }

    /**
     * change the number of the end-icon red point
     * @param pointNumber number to show
     */
    fun changeEndRedDotNumberWithAnim(pointNumber: Int) {
        (endRedDot as? NearHintRedDot)?.apply {
            // The stored count only changes when the end dot is a NearHintRedDot, and the next
            // bind reapplies it.
            endRedDotNum = pointNumber
            changePointNumber(pointNumber)
        }

    }

    /**
     * show  the end-icon red point
     */
    fun showEndRedDot(): Boolean {
        // Returns false before any bind, or when the bound layout has no NearHintRedDot at that
        // id. The three methods below follow the same rule.
        return if (endRedDot is NearHintRedDot) {
            (endRedDot as NearHintRedDot).executeScaleAnim(true)
            true
        } else {
            false
        }
    }

    /**
     * dismiss  the end-icon red point
     */
    fun dismissEndRedDot(): Boolean {
        return if (endRedDot is NearHintRedDot) {
            (endRedDot as NearHintRedDot).executeScaleAnim(false)
            true
        } else {
            false
        }
    }

    /**
     * show  the icon red point
     */
    fun showIconRedDot(): Boolean {
        return if (iconRedDot is NearHintRedDot) {
            (iconRedDot as NearHintRedDot).executeScaleAnim(true)
            true
        } else {
            false
        }
    }

    /**
     * dismiss  the icon red point
     */
    fun dismissIconRedDot(): Boolean {
        return if (iconRedDot is NearHintRedDot) {
            (iconRedDot as NearHintRedDot).executeScaleAnim(false)
            true
        } else {
            false
        }
    }


    /**
     * The array is recycled right after the overload reads it, so overrides of the TypedArray
     * version must not keep a reference to it.
     */
    open fun loadFromAttribute(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int, defStyleRes: Int
    ) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.NearPreference, defStyle, defStyleRes)
        loadFromAttribute(context, ta)
        ta.recycle()
    }

    /**
     * Must run after loadFromAttribute, since every branch applies fields read there.
     */
    open fun onBindViewHolder(preference: Preference, holder: PreferenceViewHolder) {
        val imgLayout = holder.findViewById(R.id.img_layout)

        iconRedDot = holder.findViewById(R.id.img_red_dot)
        endRedDot = holder.findViewById(R.id.jump_icon_red_dot)

        val icon = holder.findViewById(android.R.id.icon)

        if (icon is NearRoundImageView) {
            // A zero height means the icon has no laid-out size, and radius keeps its previous
            // value.
            if (icon.height != NO_ICON_HEIGHT) {
                val drawable = icon.drawable
                if (drawable != null) {
                    // The radius is a sixth of the drawable height, clamped to [minRadius,
                    // maxRadius]. At density 2.0, a 144 px drawable gives 24 and stays 24; a 48 px
                    // drawable gives 8 and is raised to 9.
                    radius = drawable.intrinsicHeight / 6
                    if (radius < minRadius) {
                        radius = minRadius
                    } else if (radius > maxRadius) {
                        radius = maxRadius
                    }
                }
            }
            icon.setHasBorder(hasBorder)
            icon.setBorderRectRadius(radius)
            icon.setType(mIconStyle)
        }


        val assignmentView = holder
            .findViewById(R.id.assignment)
        if (assignmentView != null && assignmentView is TextView) {
            // A null or empty assignment collapses the view with GONE, so it takes no space.
            if (!TextUtils.isEmpty(mAssignment)) {
                assignmentView.text = mAssignment
                assignmentView.setVisibility(View.VISIBLE)
            } else {
                assignmentView.setVisibility(View.GONE)
            }
        }


        // the icon container follows the icon's visibility
        if (imgLayout != null) {
            imgLayout.visibility = if (icon != null) icon.visibility else View.GONE
        }

        // Each dot is either shown or hidden on every bind, so a recycled row never keeps a dot
        // from an earlier preference.
        if (iconRedDot is NearHintRedDot) {
            if (iconRedDotMode != 0) {
                (iconRedDot as NearHintRedDot).setLaidOut()
                (iconRedDot as NearHintRedDot).visibility = View.VISIBLE
                (iconRedDot as NearHintRedDot).setPointMode(iconRedDotMode)
                (iconRedDot as NearHintRedDot).invalidate()
            } else {
                (iconRedDot as NearHintRedDot).visibility = View.GONE
            }
        }

        if (endRedDot is NearHintRedDot) {
            // The end dot also gets endRedDotNum, so a number set through
            // changeEndRedDotNumberWithAnim survives rebinding.
            if (endRedDotMode != 0) {
                (endRedDot as NearHintRedDot).setLaidOut()
                (endRedDot as NearHintRedDot).visibility = View.VISIBLE
                (endRedDot as NearHintRedDot).setPointMode(endRedDotMode)
                (endRedDot as NearHintRedDot).setPointNumber(endRedDotNum)
                (endRedDot as NearHintRedDot).invalidate()
            } else {
                (endRedDot as NearHintRedDot).visibility = View.GONE
            }
        }
    }

    open fun getIconStyle(): Int = mIconStyle

    open fun hasTitleIcon(): Boolean {
        return hasTitleIcon
    }

    open fun setEndIcon(iconType: Int) {

    }

    /**
     * Rejects any value other than CIRCLE or ROUND by returning false. An accepted style takes
     * effect at the next bind.
     */
    open fun setIconStyle(style: Int): Boolean {
        return if (style == CIRCLE || style == ROUND) {
            mIconStyle = style
            true
        } else {
            false
        }
    }

    open fun setTitle(title: CharSequence?) {
        mTitle = title
    }

    open fun setTitleForceDarkAllowed(titleForceDarkAllowed: Boolean) {

    }

    open fun setItemBackgroundResource(@DrawableRes itemBackgroundResource: Int) {

    }

    /**
     * Each theme decides where the padding goes; NearPreferenceTheme1 stores it for the next bind.
     */
    abstract fun setHorizontalPadding(start: Int, end: Int)

    open fun setSummaryForceDarkAllowed(summaryForceDarkAllowed: Boolean) {

    }

    open fun setTitleColor(titleColor: ColorStateList) {}

    open fun setPreferenceSubSummary(subSummary: String?) {}

}
