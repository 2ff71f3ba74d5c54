/*
 * Draws a horizontal divider along the bottom of the host view's visible area, in two strokes: a
 * full-width background line and a foreground line that is inset at both ends. The stroke width
 * and the inset both shrink as a progress value in updateCurrentRange goes from 0 to 1.
 * updateCurrentRange stores that progress and recomputes currentHeight, and draw reads both to
 * place the line. Nothing is drawn until setDrawDivider(true) is called.
 */
package com.heytap.nearx.uikit.internal.utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.view.View
import androidx.core.view.ViewCompat
import util.MathHelper

/**
 * 分割线控制类
 * 在视图可见区域的底部绘制分割线，分割线的高度和左右边距随拖动进度变化
 */
class DividerHelper(private val mView: View) {

    /**
     * Stroke width in pixels at progress 0, converted from dp in init; at density 2 it is 6.
     */
    var dividerMaxHeight: Int

    var dividerMinHeight: Int

    /**
     * Gate checked first in draw; it is false at construction, so a new helper draws nothing.
     */
    private var mIsDrawDivider: Boolean = false

    private var mDividerColor: Int

    private var mDividerBackgroundColor: Int

    private val mPaint = Paint()
    /**
     * Progress kept between 0 and 1; 0 means the widest stroke and the full side inset, and 1
     * means the thinnest stroke and no inset.
     */
    private var mCurrentRange = 0f
    private val mStartPoint = Point()
    private val mEndPoint = Point()

    /**
     * Side inset in pixels at progress 0; it is scaled by (1 - progress), so at density 2 and
     * progress 0.5 it becomes round(48 * 0.5) = 24.
     */
    var dividerMargin: Int
    var currentHeight: Int = 0
        set(currentHeight) {
            if (field != currentHeight) {
                field = currentHeight
            }
        }

    init {
        val density = mView.context.resources.displayMetrics.density
        dividerMaxHeight = Math.round(DIVIDER_MAX_HEIGHT * density)
        dividerMinHeight = Math.round(DIVIDER_MIN_HEIGHT * density)
        // Starts at the maximum, which matches the initial progress of 0.
        currentHeight = dividerMaxHeight
        mDividerColor = DIVIDER_COLOR
        mDividerBackgroundColor = DIVIDER_BACKGROUND_COLOR
        dividerMargin = Math.round(DIVIDER_MARGIN * density)
    }

    private fun updateDrawPosition(canvas: Canvas) {
        mStartPoint.x = Math.round(dividerMargin * (1 - mCurrentRange))
        val viewVisibleRect = Rect()
        mView.getLocalVisibleRect(viewVisibleRect)
        // The stroke is centered on this line, so moving it up by half the height puts its lower
        // edge at the visible bottom; integer division makes a height of 3 move it up by 1.
        mStartPoint.y = viewVisibleRect.bottom - (currentHeight / 2)
        mEndPoint.x = Math.round(mView.measuredWidth - dividerMargin * (1 - mCurrentRange))
        mEndPoint.y = mStartPoint.y
    }

    fun draw(canvas: Canvas) {
        if (!mIsDrawDivider) {
            return
        }

        updateDrawPosition(canvas)

        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = currentHeight.toFloat()
        // draw the bottom divider bg
        mPaint.color = mDividerBackgroundColor
        // The background always spans the view's left to right bounds, whatever the progress.
        val backgroundPath = Path()
        backgroundPath.moveTo(mView.left.toFloat(), mStartPoint.y.toFloat())
        backgroundPath.lineTo(mView.right.toFloat(), mEndPoint.y.toFloat())
        canvas.drawPath(backgroundPath, mPaint)

        // Drawn after the background with the same stroke width, so it sits on top within the
        // inset span.
        val foregroundPath = Path()
        // draw the bottom divider
        mPaint.color = mDividerColor
        foregroundPath.moveTo(mStartPoint.x.toFloat(), mStartPoint.y.toFloat())
        foregroundPath.lineTo(mEndPoint.x.toFloat(), mEndPoint.y.toFloat())
        canvas.drawPath(foregroundPath, mPaint)
        canvas.drawText(" ", 0f, 0f, Paint())
    }

    fun setDrawDivider(isDrawDivider: Boolean) {
        mIsDrawDivider = isDrawDivider
        ViewCompat.c0(mView)
    }

    fun setDividerColor(dividerColor: Int) {
        mDividerColor = dividerColor
    }

    fun setDividerBackgroundColor(dividerBackgroundColor: Int) {
        mDividerBackgroundColor = dividerBackgroundColor
    }

    /**
     * The progress is clamped with bounds 0 and 1. At density 2 and range 0.5, the height becomes
     * 2 + round(4 * 0.5) = 4.
     */
    fun updateCurrentRange(currentRange: Float) {
        val range = MathHelper.clamp(currentRange, 0f, 1f)
        // An unchanged range leaves the height alone and skips the call below.
        if (mCurrentRange != range) {
            mCurrentRange = range
            currentHeight =
                dividerMinHeight + Math.round((dividerMaxHeight - dividerMinHeight) * (1 - range))
            ViewCompat.c0(mView)
        }
    }

    companion object {

        /**
         * 边距 左右两边往中间平移：24dp
         */
        private const val DIVIDER_MARGIN = 24

        /**
         * 最大高度
         */
        private const val DIVIDER_MAX_HEIGHT = 3

        /**
         * 最小高度
         */
        private const val DIVIDER_MIN_HEIGHT = 1

        /**
         * 颜色1 黑色，alpha 0x10
         */
        val DIVIDER_COLOR: Int = Color.argb(0x10, 0x0, 0x0, 0x0)

        /**
         * 颜色2 白色，alpha 0x10
         */
        val DIVIDER_BACKGROUND_COLOR: Int = Color.argb(0x10, 0xFF, 0xFF, 0xFF)
    }
}
