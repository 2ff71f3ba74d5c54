package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.util.AttributeSet

import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.widget.Delegates
import com.heytap.nearx.uikit.internal.widget.preference.NearPreferenceDelegate

/**
 * Preference with end assignment.
 */
open class NearPreference @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = R.attr.NearPreferenceStyle
) : Preference(context, attrs, defStyleAttr) {

    /**
     * All extra state (assignment, red dots, icon style, paddings) lives in this delegate. The
     * setters below write to it and then ask for a rebind.
     */
    private val proxy: NearPreferenceDelegate = Delegates.createNearPreferenceDelegateDelegate()

    /**
     * Runs after the Preference constructor, so the attributes and title it reads have already
     * been applied by the superclass.
     */
    init {
        proxy.loadIcon(context, attrs, defStyleAttr)
        proxy.loadFromAttribute(context, attrs, defStyleAttr, 0)
        // Pass the current title to the delegate.
        proxy.setTitle(title)
    }

    /**
     * Change end red dot number with animation.
     */
    fun changeEndRedDotNumberWithAnim(num: Int) {
        proxy.changeEndRedDotNumberWithAnim(num)
    }

    /**
     * Remove end red Dot.
     */
    fun dismissEndRedDot() {
        // Rebinds only when the delegate reports that the state actually changed, which avoids
        // needless list refreshes.
        if (proxy.dismissEndRedDot()) {
            notifyChanged()
        }
    }

    /**
     * dismiss Icon Red Dot.
     */
    fun dismissIconRedDot() {
        if (proxy.dismissIconRedDot()) {
            notifyChanged()
        }
    }

    /**
     * Returns the assignment of this NearPreference.
     */
    open fun getAssignment(): CharSequence? {
        return proxy.mAssignment
    }

    /**
     * Get end red dot mode.
     */
    fun getEndRedDotMode(): Int {
        return proxy.endRedDotMode
    }

    /**
     * Returns the red dot number of the end View.
     */
    fun getEndRedDotNum(): Int {
        return proxy.endRedDotNum
    }

    /**
     * Returns the IconImage red Dot.
     */
    fun getIconRedDotMode(): Int {
        return proxy.iconRedDotMode
    }

    /**
     * Get the NearPreference Icon style.
     */
    open fun getIconStyle(): Int {
        return proxy.getIconStyle()
    }

    /**
     * The delegate runs after the superclass bind, so its styling overrides the default title,
     * summary and icon binding.
     */
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        proxy.onBindViewHolder(this, holder)
    }

    /**
     * Sets an assignment for this NearPreference.
     *
     */
    fun setAssignment(assignment: CharSequence?) {
        // TextUtils.equals treats two nulls as equal, so setting the same or null-to-null
        // assignment triggers no rebind.
        if (!TextUtils.equals(proxy.mAssignment, assignment)) {
            proxy.mAssignment = assignment
            notifyChanged()
        }
    }

    /**
     * Set end custom icon.
     */
    fun setEndIcon(resId: Int) {
        proxy.setEndIcon(resId)
    }

    /**
     * Set end red dot mode.
     */
    fun setEndRedDotMode(endRedDotMode: Int) {
        proxy.endRedDotMode = endRedDotMode
        notifyChanged()
    }

    /**
     * Set end red dot number.
     */
    fun setEndRedDotNum(endRedDotNum: Int) {
        proxy.endRedDotNum = endRedDotNum
        notifyChanged()
    }

    /**
     * Set the left and right padding for this item content.
     */
    fun setHorizontalPadding(actualPaddingStart: Int, actualPaddingEnd: Int) {
        proxy.setHorizontalPadding(actualPaddingStart, actualPaddingEnd)
        notifyChanged()
    }

    /**
     * Set Icon Red Dot.
     */
    fun setIconRedDotMode(iconRedDotMode: Int) {
        proxy.iconRedDotMode = iconRedDotMode
        notifyChanged()
    }

    /**
     * Set the NearPreference Icon style.
     */
    open fun setIconStyle(iconStyle: Int) {
        // The delegate returns false when the style is unchanged, and then no rebind is done.
        val result: Boolean = proxy.setIconStyle(iconStyle)
        if (result) {
            notifyChanged()
        }
    }

    /**
     * Sets an subSummary for this Preference in summary item.
     */
    fun setSubSummary(subSummary: String?) {
        proxy.setPreferenceSubSummary(subSummary)
        notifyChanged()
    }

    /**
     * Sets summary will force dark allowed.
     */
    fun setSummaryForceDarkAllowed(summaryForceDarkAllowed: Boolean) {
        proxy.summaryForceDarkAllowed = summaryForceDarkAllowed
        notifyChanged()
    }

    /**
     * Set title text color
     *
     * @param titleColor text color
     */
    fun setTitleColor(titleColor: ColorStateList) {
        proxy.setTitleColor(titleColor)
    }

    /**
     * Sets title will force dark allowed.
     */
    fun setTitleForceDarkAllowed(titleForceDarkAllowed: Boolean) {
        proxy.setTitleForceDarkAllowed(titleForceDarkAllowed)
        notifyChanged()
    }

    /**
     * Show end red dot.
     */
    fun showEndRedDot() {
        if (proxy.showEndRedDot()) {
            notifyChanged()
        }
    }

    /**
     * Show Icon Red Dot.
     */
    fun showIconRedDot() {
        // Like the end dot, this notifies only when the dot's visibility actually changes.
        if (proxy.showIconRedDot()) {
            notifyChanged()
        }
    }

    companion object {
        const val NONE = 0

        const val NEXT = 1

        const val MORE = 2
    }
}
