/*
 * Lays out the items of a bottom tool navigation bar by measuring them itself. The width left
 * after edge padding on both sides is split evenly among the children, with any leftover pixels
 * spread one at a time from the first child. Each child then gets a centered icon and label and is
 * measured to an exact width, with the first and last children carrying the edge padding. Sizes
 * come from dimension resources read in init, while the item height stays 0 until setItemHeight is
 * called.
 */
package com.heytap.nearx.uikit.internal.widget.navigation

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.heytap.nearx.uikit.R

class ToolNavigationMenuView : BottomNavigationMenuView {

    // Padding
    private var mDefaultPadding: Int = 0

    /**
     * Caps the measured label width in setTextAlignment and is the base its start or end padding
     * is taken from.
     */
    private var mItemMinWidth: Int = 0

    // The height of the ItemView
    private var mItemHeight: Int = 0

    // Array of child view widths
    private lateinit var mTempChildWidths: IntArray

    // Icon margin
    private var mIconMarginHorizontal: Int = 0

    // Icon top margin
    private var mIconTopMargin: Int = 0

    /**
     * Passes null attributes on, so only the init block's resource values set up this view.
     */
    constructor(context: Context) : this(context, null)

    /**
     * @param context context
     * @param attrs attr
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    // Runs for every constructor, so each of them sets up the sizes and the width array
    init {
        val resources = resources

        mDefaultPadding = resources.getDimensionPixelSize(R.dimen.NXcolor_tool_navigation_edge_item_padding)

        // Initializes the array of child view widths
        mTempChildWidths = IntArray(BottomNavigationMenu.MAX_ITEM_COUNT)

        mItemMinWidth = resources.getDimensionPixelSize(R.dimen.NXcolor_tool_navigation_item_min_width)

        mIconMarginHorizontal = resources.getDimensionPixelSize(R.dimen.NXcolor_tool_navigation_item_icon_margin_horizontal)

        mIconTopMargin = resources.getDimensionPixelSize(R.dimen.NXcolor_tool_navigation_icon_margin_top)
    }

    /**
     * Returns whether it is a vertical screen
     * @return true if it's vertical screen and false if it's horizontal screen
     */
    private val isPortrait: Boolean
        get() = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    /**
     * Returns whether the layout is right-to-left
     * @return Right-to-left layout is true, others are false
     */
    private val isRtlMode: Boolean
        get() = layoutDirection == View.LAYOUT_DIRECTION_RTL

    /**
     * Aligns the icon horizontally and applies the horizontal margin on the aligned side
     */
    private fun setIconAlignment(layoutParams: RelativeLayout.LayoutParams, alignment: Int) {
        // -1 turns the rule on. Any alignment other than START or END falls through to
        // CENTER_HORIZONTAL.
        layoutParams.addRule(if (alignment == START) RelativeLayout.ALIGN_PARENT_START else if (alignment == END) RelativeLayout.ALIGN_PARENT_END else RelativeLayout.CENTER_HORIZONTAL, -1)
        // The margins swap sides under RTL so the margin stays on the logical start or end side.
        // The unused side is set to 0 so a margin from an earlier pass does not linger.
        if (!isRtlMode) {
            layoutParams.leftMargin = if (alignment == START) mIconMarginHorizontal else 0
            layoutParams.rightMargin = if (alignment == END) mIconMarginHorizontal else 0
        } else {
            layoutParams.rightMargin = if (alignment == START) mIconMarginHorizontal else 0
            layoutParams.leftMargin = if (alignment == END) mIconMarginHorizontal else 0
        }
    }

    /**
     * The parameter named itemWidth is used as an index into mTempChildWidths. Exact width is
     * paddingStart + paddingEnd + that share, halved when scale is 1: a share of 300 with 24 px on
     * each side gives 24 + 24 + 150 = 198.
     */
    private fun setPaddingAndMeasure(view: View, itemWidth: Int, paddingStart: Int, paddingEnd: Int, heightMeasureSpec: Int, scale: Int = 0) {
        // Swaps the padding sides under RTL so paddingStart always lands on the logical start
        // edge.
        view.setPadding(if (isRtlMode) paddingEnd else paddingStart, 0, if (isRtlMode) paddingStart else paddingEnd, 0)
        view.measure(View.MeasureSpec.makeMeasureSpec(paddingStart + paddingEnd + mTempChildWidths[itemWidth] / (if (scale == 1) 2 else 1), View.MeasureSpec.EXACTLY), heightMeasureSpec)
    }

    /**
     * Set text alignment
     * @param textWidth textView width
     * @param textView
     * @param type align type
     */
    private fun setTextAlignment(textWidth: Int, textView: TextView, type: Int) {
        // Caps the text width at mItemMinWidth so the padding below is never negative. With a
        // minimum of 80 and a 50 px label, START puts (80 - 50) / 2 = 15 px on the start side.
        val textViewWidth = if (textWidth >= mItemMinWidth) mItemMinWidth else textWidth
        if (type == START) {
            textView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            textView.setPadding(if (isRtlMode) 0 else (mItemMinWidth - textViewWidth) / 2, 0, if (isRtlMode) (mItemMinWidth - textViewWidth) / 2 else 0, 0)
        } else if (type == END) {
            textView.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
            textView.setPadding(if (isRtlMode) (mItemMinWidth - textViewWidth) / 2 else 0, 0, if (isRtlMode) 0 else (mItemMinWidth - textViewWidth) / 2, 0)
        } else if (type == CENTER) {
            // CENTER clears any padding left by an earlier START or END pass.
            textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
            textView.setPadding(0, 0, 0, 0)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMeasureSpec = widthMeasureSpec
        // The edge padding is taken off twice because the first and last children add it back when
        // they are measured.
        val availableWidth = View.MeasureSpec.getSize(widthMeasureSpec) - mDefaultPadding * 2
        var totalWidth = 0

        // Hidden children still count here, so they take a share of the width and affect which
        // branch below applies.
        val childCount = childCount
        val heightSpec = View.MeasureSpec.makeMeasureSpec(mItemHeight, View.MeasureSpec.EXACTLY)

        // Calculating the width of an item
        val itemWidth = availableWidth / if (childCount == 0) 1 else childCount
        // Calculate the remaining width
        var remainderWidth = availableWidth - itemWidth * childCount

        // Traverse all child controls to set their width.
        for (i in 0 until childCount) {
            // With 1000 px and 3 children each share is 333 and the remainder is 1, so the first
            // child gets 334 and the others get 333.
            mTempChildWidths[i] = itemWidth
            if (remainderWidth > 0) {
                mTempChildWidths[i]++
                remainderWidth--
            }
        }

        for (i in 0 until childCount) {
            val currentChild = getChildAt(i)
            val textView = currentChild.findViewById<TextView>(R.id.normalLable)
            val iconView = currentChild.findViewById<View>(R.id.icon)
            // The cast requires the icon's parent to be a RelativeLayout.
            val iconLayoutParams = iconView.layoutParams as RelativeLayout.LayoutParams
            // The top margin is applied before the GONE check, so hidden children get it too.
            iconLayoutParams.topMargin = mIconTopMargin
            val textViewWidth = textView.paint.measureText(textView.text.toString()).toInt()

            // GONE children are neither measured nor added to totalWidth.
            if (currentChild.visibility == View.GONE) {
                continue
            }

            // Each branch for one to five children centers icon and text. They differ only in
            // padding: a lone child gets both edge paddings and half its share, the first child
            // gets start padding, and the last gets end padding.
            when (childCount) {
                1 -> {
                    setIconAlignment(iconLayoutParams, CENTER)
                    setTextAlignment(textViewWidth, textView, CENTER)
                    setPaddingAndMeasure(currentChild, i, mDefaultPadding, mDefaultPadding, heightSpec, 1)
                }
                2, 3 -> if (i == 0) {
                    setIconAlignment(iconLayoutParams, CENTER)
                    setTextAlignment(textViewWidth, textView, CENTER)
                    setPaddingAndMeasure(currentChild, i, mDefaultPadding, 0, heightSpec)
                } else if (i == childCount - 1) {
                    setIconAlignment(iconLayoutParams, CENTER)
                    setTextAlignment(textViewWidth, textView, CENTER)
                    setPaddingAndMeasure(currentChild, i, 0, mDefaultPadding, heightSpec)
                } else {
                    setIconAlignment(iconLayoutParams, CENTER)
                    setTextAlignment(textViewWidth, textView, CENTER)
                    setPaddingAndMeasure(currentChild, i, 0, 0, heightSpec)
                }
                4, 5 -> if (i == 0) {
                    setIconAlignment(iconLayoutParams, CENTER)
                    setTextAlignment(textViewWidth, textView, CENTER)
                    setPaddingAndMeasure(currentChild, i, mDefaultPadding, 0, heightSpec)
                } else if (i == childCount - 1) {
                    setIconAlignment(iconLayoutParams, CENTER)
                    setTextAlignment(textViewWidth, textView, CENTER)
                    setPaddingAndMeasure(currentChild, i, 0, mDefaultPadding, heightSpec)
                } else {
                    setIconAlignment(iconLayoutParams, CENTER)
                    setTextAlignment(textViewWidth, textView, CENTER)
                    setPaddingAndMeasure(currentChild, i, 0, 0, heightSpec)
                }
                else -> {
                }
            }
            // Stores the measured width in the child's layout params, so the child is laid out at
            // that width.
            currentChild.layoutParams.width = currentChild.measuredWidth
            totalWidth += currentChild.measuredWidth
        }
        // The bar's own width is exactly the sum of the measured children, so resolveSizeAndState
        // gives back totalWidth and mItemHeight unchanged.
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(totalWidth, View.MeasureSpec.EXACTLY)
        setMeasuredDimension(
                View.resolveSizeAndState(totalWidth, widthMeasureSpec, 0),
                View.resolveSizeAndState(mItemHeight, heightSpec, 0))
    }

    /**
     * Only stores the value without requesting layout, so the new height applies at the next
     * measure pass.
     */
    override fun setItemHeight(itemHeight: Int) {
        this.mItemHeight = itemHeight
    }

    /**
     * The values 0, 1 and 2 are compared against in setIconAlignment and setTextAlignment to pick
     * center, start or end alignment.
     */
    companion object {
        private const val CENTER = 0
        // Left-aligned
        private var START = 1
        // Right-aligned
        private var END = 2
    }
}
