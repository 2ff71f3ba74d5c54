/*
 * Shows a list of items in a popup window next to an anchor view, using either a caller-supplied
 * adapter or a default adapter built from itemList for the current list mode. show and showTopEnd
 * pick the adapter and collect the anchor and visible-frame rectangles in screen coordinates. They
 * then run calculateWindowLocation, measurePopupWindow and calculateCoordinate in that order,
 * because the placement maths reads the measured width and height and the window's screen offset.
 * If either space flag ends up false nothing is shown; otherwise the pivot is computed, a
 * scale-and-fade entry animation starts and showAtLocation places the window. dismiss fades out
 * first, and the animation listener does the real dismissal; a layout change on the watched view
 * while showing dismisses at once.
 */
package com.heytap.nearx.uikit.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.view.animation.ScaleAnimation
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.PopupWindow
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.widget.popupwindow.DefaultAdapter
import com.heytap.nearx.uikit.internal.widget.popupwindow.DefaultRedDotAdapter
import com.heytap.nearx.uikit.internal.widget.popupwindow.PopupListItem
import com.heytap.nearx.uikit.internal.widget.popupwindow.SingleSelectAdapter

/**
 * mContext supplies the resources, theme and adapters. The class registers itself as a
 * layout-change listener on the anchor's root view (on the anchor itself in showTopEnd) so that it
 * can close when that layout moves.
 */
class NearPopupListWindow(private val mContext: Context) : PopupWindow(mContext),
    View.OnLayoutChangeListener {

    /**
     * Mode values read by getDefaultAdapter to choose the adapter class. The mode must be set
     * before itemList is assigned, because the adapter is built inside the itemList setter.
     */
    companion object {
        const val DEFAULT_MODE = 0

        const val SINGLE_SELECT_MODE = 1

        /**
         * Red dot mode
         */
        const val RED_DOT_MODE = 2
    }

    private var mAnchor: View? = null
    /**
     * When set, mCustomAdapter wins over mDefaultAdapter at the next show or showTopEnd.
     */
    private var mCustomAdapter: BaseAdapter? = null
    private var mDefaultAdapter: BaseAdapter? = null
    /**
     * Assigned only in show and showTopEnd, so calling measurePopupWindow before either of them
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: BaseAdapter

    /**
     * Copied into a SingleSelectAdapter only when that adapter still reports selectedPosition -1.
     */
    private var mSelectedPosition = 0

    /**
     * In show this becomes the visible display frame clipped to the root view's screen bounds;
     * calculateCoordinate keeps the popup inside it.
     */
    private var mDecorViewRect = Rect()
    private var mAnchorRect = Rect()
    private var mParentRectOnScreen = Rect()

    /**
     * Window-relative x and y that calculateCoordinate produces and showAtLocation consumes.
     */
    private val mCoordinate = Point()
    private val mTempLocation = IntArray(2)
    /**
     * Screen position of the anchor window's origin, subtracted to turn screen coordinates into
     * window coordinates.
     */
    private val mWindowLocationOnScreen = IntArray(2)
    /**
     * Index 0 widens the anchor rect on the left, 1 on the top, 2 on the right and 3 on the bottom
     * in show; index 1 also lifts the popup in one of calculateCoordinate's above-anchor branches.
     */
    private val mPopupWindowOffset = IntArray(4)

    /**
     * Both interpolators are loaded once in init and point to the same instance.
     */
    private var mScaleAnimationInterpolator: Interpolator
    private val mAlphaAnimationInterpolator: Interpolator

    private val mPopupListWindowMinWidth = mContext.resources
        .getDimensionPixelSize(R.dimen.nx_popup_list_window_min_width)

    private val mScaleAnimationDuration = mContext.resources
        .getInteger(R.integer.NXtheme1_animation_time_move_veryfast)

    private val mAlphaAnimationDuration = mContext.resources
        .getInteger(R.integer.NXtheme1_animation_time_move_veryfast)

    /**
     * Passed only as the parent to adapter.getView while measuring; it is never attached to the
     * popup.
     */
    private val mListViewUsedToMeasure: ListView
    private val mContentView: ViewGroup
    private var mListMode = 0

    private var mHasVerticalSpace = false
    private var mHasHorizontalSpace = false
    /**
     * Filled from the background drawable in createContentView, which init calls, so the !! reads
     * later in the class rely on construction having finished.
     */
    private var mBackgroundPaddingRect: Rect? = null
    private var mOnItemClickListener: AdapterView.OnItemClickListener? = null
    private var mPivotX = 0f
    private var mPivotY = 0f
    /**
     * True while the exit fade runs, so that a second dismiss call skips the animation.
     */
    private var mIsDismissing = false
    private var mShowAboveFirst = false

    var listView: ListView? = null
        private set

    /**
     * A null value is ignored. Each non-null value rebuilds mDefaultAdapter with the current
     * mListMode. The initial empty list never passes through this setter, so mDefaultAdapter stays
     * null and show does nothing until itemList or setAdapter is called.
     */
    var itemList: MutableList<PopupListItem>? = ArrayList()
        set(value) {
            if (value != null) {
                field = value
                mDefaultAdapter = getDefaultAdapter(value)
            }
        }

    /**
     * Passed only to the default adapter that exists at the time of the call; an adapter rebuilt
     * later by the itemList setter does not receive it. A null value is ignored, so the listener
     * cannot be cleared.
     */
    var onItemSelectedListener: OnItemSelectedListener? = null
        set(selectedItemListener) {
            if (selectedItemListener != null) {
                field = selectedItemListener
                if (mDefaultAdapter is DefaultAdapter) {
                    (mDefaultAdapter as DefaultAdapter).itemSelectedListener =
                        selectedItemListener
                }
            }
        }

    /**
     * Same rule as onItemSelectedListener: the colour is applied only to the current default
     * adapter, and null is ignored.
     */
    var itemTextColor: ColorStateList? = null
        set(value) {
            if (value != null) {
                field = value
                if (mDefaultAdapter is DefaultAdapter) {
                    (mDefaultAdapter as DefaultAdapter).setItemTextColor(value)
                }
            }
        }

    /**
     * A null value is ignored, so once a listener is set it stays set.
     */
    var onPopupListShowListener: OnPopListShowListener? = null
        set(onPopListShowListener) {
            if (onPopListShowListener != null) {
                field = onPopListShowListener
            }
        }

    /**
     * Attached only to the exit fade. The popup is removed in onAnimationEnd, after the fade has
     * finished.
     */
    private val mAnimationListener: Animation.AnimationListener =
        object : Animation.AnimationListener {

            override fun onAnimationStart(animation: Animation) {
                mIsDismissing = true
            }

            override fun onAnimationEnd(animation: Animation) {
                dismissPopupWindow()
                mIsDismissing = false
            }

            override fun onAnimationRepeat(animation: Animation) {}
        }

    /**
     * Scales from 90% to full size around the pivot from calculatePivot, so the list appears to
     * grow out of the anchor. AnimationSet(false) keeps each animation's own interpolator.
     */
    private fun animateEnter() {
        val scaleAnimation = ScaleAnimation(
            0.9f, 1f, 0.9f, 1f,
            ScaleAnimation.RELATIVE_TO_SELF, mPivotX,
            ScaleAnimation.RELATIVE_TO_SELF, mPivotY
        )
        val alphaAnimation = AlphaAnimation(0f, 1f)

        scaleAnimation.duration = mScaleAnimationDuration.toLong()
        scaleAnimation.interpolator = mScaleAnimationInterpolator
        alphaAnimation.duration = mAlphaAnimationDuration.toLong()
        alphaAnimation.interpolator = mAlphaAnimationInterpolator

        val animationSet = AnimationSet(false)
        animationSet.addAnimation(scaleAnimation)
        animationSet.addAnimation(alphaAnimation)
        mContentView.startAnimation(animationSet)
    }

    private fun animateExit() {
        val alphaAnimation = AlphaAnimation(1f, 0f)
        alphaAnimation.duration = mAlphaAnimationDuration.toLong()
        alphaAnimation.interpolator = mAlphaAnimationInterpolator
        alphaAnimation.setAnimationListener(mAnimationListener)
        mContentView.startAnimation(alphaAnimation)
    }

    /**
     * Sets the space flags and mCoordinate, and may shrink height when neither side has room.
     * Example: the frame spans 0..1080 horizontally, width is 400 and the anchor centre x is 1000,
     * so x = max(0, min(800, 680)) = 680. With topSpace 300, bottomSpace 200 and height 500 in
     * below-first mode, neither side fits; the top is larger, so y becomes the frame top and
     * height becomes 300.
     */
    private fun calculateCoordinate() {
        mHasHorizontalSpace = true
        mHasVerticalSpace = true

        // Returns early without updating mCoordinate; show and showTopEnd then return without
        // showing.
        if (mDecorViewRect.right - mDecorViewRect.left < width) {
            mHasHorizontalSpace = false
            return
        }

        // Centres the popup on the anchor and then clamps it to the frame's right edge; the max on
        // the next line clamps the left edge.
        val coordinateX = Math.min(
            mAnchorRect.centerX() - width / 2,
            mDecorViewRect.right - width
        )
        val x = Math.max(mDecorViewRect.left, coordinateX) - mWindowLocationOnScreen[0]

        val topSpace = mAnchorRect.top - mDecorViewRect.top
        val bottomSpace = mDecorViewRect.bottom - mAnchorRect.bottom
        val widgetHeight = height
        val showAboveEnough = topSpace >= widgetHeight
        val showBelowEnough = bottomSpace >= widgetHeight
        val aboveY = mAnchorRect.top - widgetHeight
        var finalY = mAnchorRect.bottom

        // windows display is too small!
        if (bottomSpace <= 0 && topSpace <= 0) {
            mHasVerticalSpace = false
            return
        }
        // When neither side fits and the bottom is larger, finalY stays at the anchor bottom and
        // only the height shrinks.
        if (mShowAboveFirst) {
            if (showAboveEnough) {
                finalY = aboveY
            } else if (showBelowEnough) {
                finalY = mAnchorRect.bottom
            } else if (topSpace > bottomSpace) {
                finalY = mDecorViewRect.top
                height = topSpace
            } else {
                height = bottomSpace
            }
        } else {
            // Set the display direction below or above,depends on which side is enough
            if (showBelowEnough) {
                finalY = mAnchorRect.bottom
            } else if (showAboveEnough) {
                // Unlike aboveY in the above-first branch, this placement also subtracts
                // mPopupWindowOffset[1].
                finalY = mAnchorRect.top - mPopupWindowOffset[1] - widgetHeight
            } else  // neither side is enough, use the side with more space and shrink the height
            {
                if (topSpace > bottomSpace) {
                    finalY = mDecorViewRect.top
                    height = topSpace
                } else {
                    height = bottomSpace
                }
            }
        }
        // Converts the screen y to window coordinates for showAtLocation.
        mCoordinate.set(x, finalY - mWindowLocationOnScreen[1])
    }

    /**
     * pivotX is the anchor centre's fraction across the popup, capped at 1. Example: anchor centre
     * 700, window x 0, popup x 680, width 400 gives (700 - 0 - 680) / 400 = 0.05. pivotY is 1 when
     * the popup sits above the anchor top, so it grows upward, and 0 otherwise.
     */
    private fun calculatePivot() {
        mPivotX = if (mAnchorRect.centerX() - mWindowLocationOnScreen[0] - mCoordinate.x >= width) {
            1f
        } else {
            (mAnchorRect.centerX() - mWindowLocationOnScreen[0] - mCoordinate.x - 0f) / width
        }

        mPivotY = if (mCoordinate.y < mAnchorRect.top - mWindowLocationOnScreen[1]) {
            1f
        } else {
            0f
        }
    }

    /**
     * The root view's screen location minus its location in its window gives the window's screen
     * origin. Example: screen (0, 80) and window (0, 0) give an offset of (0, 80). If mAnchor is
     * null, the stale values in mTempLocation are used.
     */
    private fun calculateWindowLocation() {
        var aX = 0
        var aY = 0
        var wX = 0
        var wY = 0

        mAnchor?.rootView?.getLocationOnScreen(mTempLocation)
        aX = mTempLocation[0]
        aY = mTempLocation[1]

        mAnchor?.rootView?.getLocationInWindow(mTempLocation)
        wX = mTempLocation[0]
        wY = mTempLocation[1]

        mWindowLocationOnScreen[0] = aX - wX
        mWindowLocationOnScreen[1] = aY - wY
    }

    /**
     * The theme attribute nxPopupListWindowBackground is used when present, otherwise the library
     * drawable. Its padding is kept so that the measuring code can add room for the frame.
     */
    private fun createContentView(context: Context): ViewGroup {
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.nx_popup_list_window_layout, null)
        val contViewGroup = contentView as FrameLayout
        listView = contViewGroup.findViewById(R.id.popup_list_view)
        var background: Drawable?
        val backgroundTypedArray = context.theme.obtainStyledAttributes(
            intArrayOf(
                R.attr.nxPopupListWindowBackground
            )
        )
        background = backgroundTypedArray.getDrawable(0)
        if (background == null) {
            background = context.resources
                .getDrawable(R.drawable.nx_popup_list_window_bg)
        }
        // Use to calculate the maximum width of the Window
        mBackgroundPaddingRect = Rect()
        background?.getPadding(mBackgroundPaddingRect)
        contViewGroup.background = background
        // The typed array is recycled only after the drawable has been read from it.
        backgroundTypedArray.recycle()
        return contViewGroup
    }

    /**
     * Calls super.dismiss directly, skipping the fade, and clears contentView so that the next
     * show sets it again.
     */
    private fun dismissPopupWindow() {
        super.dismiss()
        mIsDismissing = false
        mAnchor?.rootView?.removeOnLayoutChangeListener(this)
        contentView = null
    }

    /**
     * Walks down the chain of ContextWrapper base contexts until it finds an Activity, and throws
     * IllegalArgumentException if the chain ends without one.
     */
    private fun getActivity(context: Context): Activity {
        return when (context) {
            is Activity -> {
                context
            }
            is ContextWrapper -> {
                getActivity(context.baseContext)
            }
            else -> {
                throw IllegalArgumentException("The parameter type should be Activity")
            }
        }
    }

    private fun getDefaultAdapter(list: List<PopupListItem>): DefaultAdapter {
        return when (mListMode) {
            SINGLE_SELECT_MODE -> SingleSelectAdapter(mContext, list)
            RED_DOT_MODE -> DefaultRedDotAdapter(mContext, list)
            else -> DefaultAdapter(mContext, list)
        }
    }

    /**
     * The usable frame width minus the background's horizontal padding; item views are measured
     * AT_MOST this width.
     */
    private fun getPopupWindowMaxWidth(): Int {
        return (mDecorViewRect.right - mDecorViewRect.left - mBackgroundPaddingRect!!.left
                - mBackgroundPaddingRect!!.right)
    }

    /**
     * The first call starts the fade-out; a call made while the fade is running dismisses
     * immediately.
     */
    override fun dismiss() {
        if (!mIsDismissing) {
            animateExit()
        } else {
            dismissPopupWindow()
        }
    }

    /**
     * Use mListViewUsedToMeasure which is instantiated in the constructor to measure the items one by one.
     * This method will measure all the items of the mAdapter.
     * If there is too much data, will cause slow. BackgroundPaddingRect only set once.
     */
    fun measurePopupWindow() {
        // The local width and height below shadow the PopupWindow properties until setWidth and
        // setHeight are called.
        val adapter = mAdapter
        val widthSpec =
            View.MeasureSpec.makeMeasureSpec(getPopupWindowMaxWidth(), View.MeasureSpec.AT_MOST)
        var heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

        var height = 0
        var width = 0

        for (i in 0 until adapter.count) {
            val itemView = adapter.getView(i, null, mListViewUsedToMeasure)
            // -2 is WRAP_CONTENT. An item with a fixed height switches heightSpec to EXACTLY, and
            // that spec is kept for every later item because it is not reset inside the loop.
            if ((itemView.layoutParams as AbsListView.LayoutParams).height != -2) {
                heightSpec = View.MeasureSpec.makeMeasureSpec(
                    itemView.layoutParams.height,
                    View.MeasureSpec.EXACTLY
                )
            }
            itemView.measure(widthSpec, heightSpec)
            if (itemView.measuredWidth > width) {
                width = itemView.measuredWidth
            }
            height += itemView.measuredHeight
        }
        // Example: item widths 300 and 180, a minimum width of 200 and padding of 10 on each side
        // give a width of 300 + 20 = 320. The height is the sum of the item heights plus the
        // vertical padding.
        setWidth(
            Math.max(width, mPopupListWindowMinWidth) + mBackgroundPaddingRect!!.left +
                    mBackgroundPaddingRect!!.right
        )
        setHeight(height + mBackgroundPaddingRect!!.top + mBackgroundPaddingRect!!.bottom)
    }

    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Despite its name, oldRect holds the current bounds. Any change from the previous bounds
        // while showing dismisses without animation.
        val oldRect = Rect(left, top, right, bottom)
        val oldPositionRect = Rect(oldLeft, oldTop, oldRight, oldBottom)

        if (isShowing && oldRect != oldPositionRect) {
            dismissPopupWindow()
        }
    }

    /**
     * Re-reads the themed background, for example after the theme changes. mBackgroundPaddingRect
     * is not recomputed here.
     */
    fun refresh() {
        var background: Drawable?
        val backgroundTypedArray = mContext.theme.obtainStyledAttributes(
            intArrayOf(
                R.attr.nxPopupListWindowBackground
            )
        )
        background = backgroundTypedArray.getDrawable(0)
        if (background == null) {
            background = mContext.resources
                .getDrawable(R.drawable.nx_popup_list_window_bg)
        }
        mContentView.background = background
        backgroundTypedArray.recycle()
    }

    fun setAdapter(adapter: BaseAdapter) {
        mCustomAdapter = adapter
    }

    /**
     * Focus and outside-touch must both be on for touches outside to dismiss the popup. update()
     * applies the change to a window that is already showing.
     */
    fun setDismissTouchOutside(dismissTouchOutside: Boolean) {
        if (dismissTouchOutside) {
            isTouchable = true
            isFocusable = true
            isOutsideTouchable = true
        } else {
            isFocusable = false
            isOutsideTouchable = false
        }
        update()
    }

    /**
     * Set the mode of the list.
     * It can be DEFAULT_MODE RED_DOT_MODE or SINGLE_SELECT_MODE.
     */
    fun setMode(listMode: Int) {
        mListMode = listMode
    }

    fun setOffset(offsetX: Int, offsetY: Int, offsetBottom: Int, offsetMinWidth: Int) {
        mPopupWindowOffset[0] = offsetX
        mPopupWindowOffset[1] = offsetY
        mPopupWindowOffset[2] = offsetBottom
        mPopupWindowOffset[3] = offsetMinWidth
    }

    fun setOnItemClickListener(onItemClickListener: AdapterView.OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    fun setSelectedPosition(selectedPosition: Int) {
        mSelectedPosition = selectedPosition
    }

    /**
     * Show the popup list window.
     * In the method to set the locations and sizes of the anchor view, list view and content view.
     */
    fun show(anchor: View?) {
        // Needs an anchor and at least one adapter, and the anchor must be attached to a window,
        // which the window-token check confirms.
        if (anchor == null || mDefaultAdapter == null && mCustomAdapter == null) {
            return
        }
        if (isShowing || anchor.windowToken == null) {
            return
        }

        mAnchor = anchor
        // Removing the listener before adding it keeps a repeated show from registering twice.
        anchor.rootView?.removeOnLayoutChangeListener(this)
        mAnchor?.rootView?.addOnLayoutChangeListener(this)
        (mCustomAdapter ?: mDefaultAdapter)?.let { mAdapter = it }
        if (mAdapter is SingleSelectAdapter &&
            (mAdapter as SingleSelectAdapter).selectedPosition == -1
        ) {
            (mAdapter as SingleSelectAdapter).selectedPosition = mSelectedPosition
        }

        listView?.adapter = mAdapter

        mOnItemClickListener?.let {
            listView?.onItemClickListener = it
        }
        // Fresh rects for each show, so values from an earlier placement do not carry over.
        mDecorViewRect = Rect()
        mAnchorRect = Rect()
        mParentRectOnScreen = Rect()
        mAnchor?.getWindowVisibleDisplayFrame(mDecorViewRect)
        mAnchor?.getGlobalVisibleRect(mAnchorRect)
        mAnchor?.rootView?.getGlobalVisibleRect(mParentRectOnScreen)
        // The offsets enlarge the anchor area that the popup is placed around.
        mAnchorRect.left -= mPopupWindowOffset[0]
        mAnchorRect.top -= mPopupWindowOffset[1]
        mAnchorRect.right += mPopupWindowOffset[2]
        mAnchorRect.bottom += mPopupWindowOffset[3]

        // Move the anchor and root view rects to screen coordinates
        mAnchor?.rootView?.getLocationOnScreen(mTempLocation)
        mAnchorRect.offset(mTempLocation[0], mTempLocation[1])
        mParentRectOnScreen.offset(mTempLocation[0], mTempLocation[1])

        // Clip the visible display frame to the bounds of the root view on screen
        mDecorViewRect.left = Math.max(mDecorViewRect.left, mParentRectOnScreen.left)
        mDecorViewRect.top = Math.max(mDecorViewRect.top, mParentRectOnScreen.top)
        mDecorViewRect.right = Math.min(mDecorViewRect.right, mParentRectOnScreen.right)
        mDecorViewRect.bottom = Math.min(mDecorViewRect.bottom, mParentRectOnScreen.bottom)
        // This order matters: calculateCoordinate reads the window offset and the measured width
        // and height.
        calculateWindowLocation()
        measurePopupWindow()
        calculateCoordinate()
        // When there is no room, the method returns after the layout listener has already been
        // registered.
        if (!mHasVerticalSpace || !mHasHorizontalSpace) {
            return
        }
        contentView = mContentView
        calculatePivot()
        animateEnter()
        showAtLocation(mAnchor, Gravity.NO_GRAVITY, mCoordinate.x, mCoordinate.y)
        onPopupListShowListener?.popListShow()
    }

    fun showAboveFirst(showAboveFirst: Boolean) {
        mShowAboveFirst = showAboveFirst
    }

    /**
     * Show the popup list window in the position of top end of the anchor view.
     * In the method to set the locations and sizes of the anchor view, list view and content view.
     */
    fun showTopEnd(anchor: View?) {
        // Unlike show, this skips the window-token check, reuses the previous mAnchorRect without
        // widening it, and does not clip the frame to the root view.
        if (anchor == null || mDefaultAdapter == null && mCustomAdapter == null) {
            return
        }
        if (isShowing) {
            return
        }

        mAnchor = anchor
        anchor.removeOnLayoutChangeListener(this)
        mAnchor?.addOnLayoutChangeListener(this)
        (mCustomAdapter ?: mDefaultAdapter)?.let { mAdapter = it }
        if (mAdapter is SingleSelectAdapter &&
            (mAdapter as SingleSelectAdapter).selectedPosition == -1
        ) {
            (mAdapter as SingleSelectAdapter).selectedPosition = mSelectedPosition
        }

        listView?.adapter = mAdapter

        mOnItemClickListener?.let {
            listView?.onItemClickListener = it
        }

        mDecorViewRect = Rect()
        mAnchor?.getWindowVisibleDisplayFrame(mDecorViewRect)
        mAnchor?.getGlobalVisibleRect(mAnchorRect)
        mAnchor?.rootView?.getLocationOnScreen(mTempLocation)
        mAnchorRect.offset(mTempLocation[0], mTempLocation[1])

        calculateWindowLocation()
        measurePopupWindow()
        calculateCoordinate()
        if (!mHasVerticalSpace || !mHasHorizontalSpace) {
            return
        }
        contentView = mContentView
        calculatePivot()
        animateEnter()

        // Display in the position of top end of the anchor view
        if (mAnchor?.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            // In RTL the popup's left edge is aligned with the anchor's left edge; otherwise its
            // right edge is aligned with the anchor's right edge. Subtracting the anchor's height
            // moves a below-anchor y up to the anchor's top.
            showAtLocation(
                mAnchor, Gravity.NO_GRAVITY,
                mAnchorRect.left, mCoordinate.y - mAnchor!!.height
            )
        } else {
            showAtLocation(
                mAnchor, Gravity.NO_GRAVITY,
                mAnchorRect.right - width, mCoordinate.y - mAnchor!!.height
            )
        }
        onPopupListShowListener?.popListShow()
    }

    /**
     * 选择事件
     */
    interface OnItemSelectedListener {
        fun onSelected(adapter: DefaultAdapter, position: Int)
    }

    /**
     *  显示事件
     */
    interface OnPopListShowListener {
        fun popListShow()
    }

    /**
     * Runs after the property initializers. createContentView fills mBackgroundPaddingRect here.
     * The transparent background lets the content view draw its own frame. Turning clipping off
     * lets the computed coordinates go outside the screen bounds, and the null transitions leave
     * only this class's view animations.
     */
    init {

        mScaleAnimationInterpolator = AnimationUtils
            .loadInterpolator(mContext, R.anim.nx_curve_opacity_inout)
        mAlphaAnimationInterpolator = mScaleAnimationInterpolator
        mListViewUsedToMeasure = ListView(mContext)
        mListViewUsedToMeasure.divider = null
        mListViewUsedToMeasure.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        mContentView = createContentView(mContext) as FrameLayout
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isClippingEnabled = false

        exitTransition = null
        enterTransition = null
    }

    /**
     * Sets the mode after the primary constructor, so an itemList assigned afterwards gets the
     * matching adapter.
     */
    constructor(
        context:
        Context, listMode: Int
    ) : this(context) {
        mListMode = listMode
    }
}
