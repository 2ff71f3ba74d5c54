/*
 * Measures and draws a red hint badge in one of four styles: a plain dot (1), a badge with text
 * (2), a navigation badge (3) and an inset dot (4). initDelegate must run first, because it reads
 * colors and sizes from styled attributes and resources, builds the text and background paints,
 * and caches the pixel widths of "10", "100" and "1000" at the current text size. The getViewWidth
 * and getViewHeight overloads use those cached widths to pick a size. The drawRedPoint overloads
 * turn Int counts into strings (0 becomes empty text) and route by style to private drawing
 * helpers. The paints and cached widths are shared state, so a new text size passed to a draw call
 * also changes later measurement.
 */
package com.heytap.nearx.uikit.internal.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.utils.RoundRectUtil
import kotlin.properties.Delegates

class NearHintRedDotTheme3 : NearHintRedDotDelegate {

    /**
     * These notNull delegates throw IllegalStateException if read before initDelegate assigns
     * them, so measuring or drawing must wait until initialization.
     */
    private var mBgColor: Int by Delegates.notNull()
    private var mTextColor: Int by Delegates.notNull()
    private var mTextSize = 0
    private var mSmallWidth: Int by Delegates.notNull()
    private var mMediumWidth: Int by Delegates.notNull()
    private var mLargeWidth: Int by Delegates.notNull()
    private var mNaviSmallWidth: Int by Delegates.notNull()
    private var bgHeight: Int by Delegates.notNull()
    private var mCornerRadius = 0

    private var mDotDiameter: Int by Delegates.notNull()
    private var mDotCornerRadius: Int by Delegates.notNull()

    private var mEllipsisDiameter: Int by Delegates.notNull()
    private var mEllipsisSpacing: Int by Delegates.notNull()

    /**
     * Both lateinit paints are created only in initDelegate, and reading them earlier throws.
     */
    private lateinit var mTextPaint: TextPaint
    private lateinit var mBgPaint: Paint
    private var mBgPath: Path? = null
    /**
     * This amount is subtracted from the radius in style 4, so that dot is drawn smaller than the
     * plain dot in the same rect.
     */
    private var mStrokeWidth = 0

    /**
     * These hold the measured pixel widths of "10", "100" and "1000". Text narrower than "10" is
     * treated as one digit, and so on. Text at least as wide as "1000" is drawn as an ellipsis
     * instead. The values must be remeasured whenever mTextPaint's size changes.
     */
    private var CONSTANT_VALUE_10 = 0
    private var CONSTANT_VALUE_100 = 0
    private var CONSTANT_VALUE_1000 = 0

    companion object {
        /**
         * This is the divisor for centering text and for deriving the navigation badge height from
         * mMediumWidth.
         */
        private var RATIO = 2
    }

    override fun getViewWidth(style: Int, pointNumber: Int): Int {
        var width = 0
        // A count of 0 becomes empty text, which measures 0 px. With a positive text size, that
        // falls in the narrowest width bucket.
        if (pointNumber != 0) {
            width = getViewWidth(style, pointNumber.toString())
        } else {
            width = getViewWidth(style, "")
        }
        return width
    }

    override fun getViewWidth(style: Int, pointNumber: String): Int {
        var width = 0
        // Unrecognized styles give width 0.
        when (style) {
            // Style 3 uses the navigation bucket widths, which run one size smaller than style
            // 2's.
            3 -> width = getNaviBgWidth(pointNumber)
            4,
            1 -> width = mDotDiameter
            2 -> width = getBgWidth(pointNumber)
        }
        return width
    }

    override fun getViewHeight(style: Int, pointNumber: Int): Int {
        if (pointNumber != 0) {
            var hei = getViewHeight(style, pointNumber.toString())
            return hei
        } else {
            var hei = getViewHeight(style, "")
            return hei
        }
    }

    override fun getViewHeight(style: Int, pointNumber: String): Int {
        var height = 0
        when (style) {
            // The navigation badge height is half the medium width, so a medium width of 40 px
            // gives a height of 20 px, whatever the text is.
            3 -> height = mMediumWidth / RATIO
            2 -> height = bgHeight
            4,
            1 -> height = mDotDiameter
        }
        return height
    }

    override fun drawRedPoint(canvas: Canvas, style: Int, number: Int, rectF: RectF) {
        // A count of 0 passes empty text, so number styles draw nothing while dot styles still draw.
        if (number == 0) {
            drawRedPoint(canvas, style, "", rectF)
            return
        }
        drawRedPoint(canvas, style, number.toString(), rectF)
    }

    override fun drawRedPoint(
        canvas: Canvas, style: Int, number: Int, rectF: RectF, textSize: Int,
        cornerRadius: Int
    ) {
        // A zero textSize or cornerRadius keeps the current value. Nonzero values persist for all
        // later draws.
        if (textSize != 0) {
            // The thresholds are remeasured so that getBgWidth and the ellipsis cutoff follow the
            // new size. The size stays in effect after this call.
            mTextSize = textSize
            mTextPaint.textSize = mTextSize.toFloat()
            CONSTANT_VALUE_10 = mTextPaint.measureText("10").toInt()
            CONSTANT_VALUE_100 = mTextPaint.measureText("100").toInt()
            CONSTANT_VALUE_1000 = mTextPaint.measureText("1000").toInt()
        }
        if (cornerRadius != 0) {
            mCornerRadius = cornerRadius
        }

        drawRedPoint(canvas, style, number, rectF)
    }

    override fun drawRedPoint(
        canvas: Canvas, style: Int, pointText: String, rectF: RectF, textSize: Int,
        cornerRadius: Int
    ) {
        if (textSize != 0) {
            mTextSize = textSize
            mTextPaint.textSize = mTextSize.toFloat()
            CONSTANT_VALUE_10 = mTextPaint.measureText("10").toInt()
            CONSTANT_VALUE_100 = mTextPaint.measureText("100").toInt()
            CONSTANT_VALUE_1000 = mTextPaint.measureText("1000").toInt()
        }
        if (cornerRadius != 0) {
            mCornerRadius = cornerRadius
        }

        drawRedPoint(canvas, style, pointText, rectF)
    }

    override fun drawRedPoint(canvas: Canvas, style: Int, pointText: String, rectF: RectF) {
        // 1: plain dot, 2 and 3: dot with number, 4: stroked dot
        when (style) {
            4 -> {
                drawPointStroke(canvas, rectF)
            }
            1 -> {
                drawPointOnly(canvas, rectF)
            }
            2,
            3 -> {
                drawPointWithNumber(canvas, pointText, rectF)
            }
        }
    }

    override fun drawPointWithFadeNumber(canvas: Canvas, fromNumber: Int, fromAlpha: Int, toNumber: Int, toAlpha: Int, rectF: RectF?) {
        rectF?.let { rf ->
            val path = RoundRectUtil.getPath(rf, mCornerRadius)
            canvas.drawPath(path, mBgPaint)
            // The more opaque number is drawn first and the fainter one on top, so the fading-out
            // value overlays the dominant one during the cross-fade.
            if (fromAlpha > toAlpha) {
                drawNumber(canvas, fromNumber, fromAlpha, rf)
                drawNumber(canvas, toNumber, toAlpha, rf)
            } else {
                drawNumber(canvas, toNumber, toAlpha, rf)
                drawNumber(canvas, fromNumber, fromAlpha, rf)
            }
        }
    }

    /**
     * A count of 0 or less draws nothing. The clamped alpha stays on mTextPaint after this
     * returns, which is why drawPointWithNumber sets alpha again.
     */
    private fun drawNumber(canvas: Canvas, fromNumber: Int, fromAlpha: Int, rectF: RectF) {
        if (fromNumber > 0) {
            val pointNum = fromNumber.toString()
            val numWidth = mTextPaint.measureText(pointNum).toInt()
            mTextPaint.alpha = Math.max(0, Math.min(255, fromAlpha))

            // The cutoff width for drawing the digits is that of "1000", so "999" is drawn as text
            // and "1000" becomes three dots.
            if (numWidth < CONSTANT_VALUE_1000) {
                val fontMetrics = mTextPaint.getFontMetricsInt()
                val x = rectF.left + (rectF.right - rectF.left - numWidth) / RATIO
                // The ascent is negative, so this centers the glyph box vertically. For example,
                // with top 0, bottom 16, ascent -12 and descent 3, the baseline is (16+12-3)/2 =
                // 12.5.
                val y = (rectF.top + rectF.bottom - fontMetrics.ascent - fontMetrics.descent) / RATIO
                canvas.drawText(pointNum, x, y, mTextPaint)
            } else {
                val centerX = (rectF.right + rectF.left) / 2
                val centerY = (rectF.top + rectF.bottom) / 2
                // This draws three circles spaced by the diameter plus the gap, centered on the
                // rect, at centerX-(d+s), centerX and centerX+(d+s).
                for (i in -1..1) {
                    canvas.drawCircle(
                        centerX + (mEllipsisDiameter + mEllipsisSpacing) * i, centerY,
                        mEllipsisDiameter / 2f, mTextPaint
                    )
                }
            }
        }
    }


    private fun drawPointStroke(canvas: Canvas, rectF: RectF) {
        // The radius comes from the height alone, and the circle sits against the left edge, so
        // the rect is expected to be square. A height of 10 and a stroke width of 1 give a filled
        // circle of radius 4.
        val radius: Float = (rectF.bottom - rectF.top) / 2
        val cx = rectF.left + radius
        val cy = rectF.top + radius
        canvas.drawCircle(cx, cy, radius - mStrokeWidth, mBgPaint)
    }

    fun drawPointWithNumber(
        canvas: Canvas,
        number: String,
        rectF: RectF
    ) {
        // Empty text draws neither background nor text, so a count of 0 in styles 2 and 3 shows
        // nothing.
        if (TextUtils.isEmpty(number)) {
            return
        }
        val textWidth = mTextPaint.measureText(number).toInt()
        val minLen = Math.min(rectF.right - rectF.left, rectF.bottom - rectF.top)
        // If the rect is too small for the configured radius, the radius is capped at half its
        // shorter side, giving a capsule. For a 30x16 rect with radius 10, 16 < 20, so the radius
        // becomes 8.
        val path = if (minLen < mCornerRadius * 2) {
            RoundRectUtil.getPath(
                rectF,
                (Math.min(rectF.right - rectF.left, rectF.bottom - rectF.top) / 2).toInt()
            )
        } else {
            RoundRectUtil.getPath(rectF, mCornerRadius)
        }
        canvas.drawPath(path, mBgPaint)
        // This restores full opacity, since a preceding fade draw may have left mTextPaint partly
        // transparent.
        mTextPaint.alpha = Math.max(0, 255)
        if (textWidth < CONSTANT_VALUE_1000) {
            val fontMetrics = mTextPaint.getFontMetricsInt()
            val x = (rectF.left + (rectF.right - rectF.left - textWidth) / RATIO).toInt()
            // The sum is truncated to Int before dividing, so the baseline is rounded down. The
            // earlier example gives 12 here rather than 12.5.
            val y = (rectF.top + rectF.bottom - fontMetrics.ascent - fontMetrics.descent).toInt() / RATIO
            canvas.drawText(number, x.toFloat(), y.toFloat(), mTextPaint)
        } else {
            val centerX = (rectF.right + rectF.left) / 2
            val centerY = (rectF.top + rectF.bottom) / 2
            for (i in -1..1) {
                canvas.drawCircle(
                    centerX + (mEllipsisDiameter + mEllipsisSpacing) * i, centerY,
                    mEllipsisDiameter / 2f, mTextPaint
                )
            }
        }
    }


    override fun initDelegate(
        context: Context,
        attributeSet: AttributeSet?,
        attrs: IntArray,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {
        // Any attribute that is missing defaults to 0, including both colors and all sizes.
        val typedArray = context.obtainStyledAttributes(
            attributeSet, attrs,
            defStyleAttr,
            defStyleRes
        )
        mBgColor = typedArray.getColor(R.styleable.NearHintRedDot_nxHintRedDotColor, 0)
        mTextColor = typedArray.getColor(R.styleable.NearHintRedDot_nxHintRedDotTextColor, 0)
        mTextSize = typedArray.getDimensionPixelSize(R.styleable.NearHintRedDot_nxHintTextSize, 0)
        mSmallWidth = typedArray.getDimensionPixelSize(R.styleable.NearHintRedDot_nxSmallWidth, 0)
        mMediumWidth = typedArray.getDimensionPixelSize(R.styleable.NearHintRedDot_nxMediumWidth, 0)
        mLargeWidth = typedArray.getDimensionPixelSize(R.styleable.NearHintRedDot_nxLargeWidth, 0)
        bgHeight = typedArray.getDimensionPixelSize(R.styleable.NearHintRedDot_nxHeight, 0)
        mCornerRadius = typedArray.getDimensionPixelSize(R.styleable.NearHintRedDot_nxCornerRadius, 0)
        mDotDiameter = typedArray.getDimensionPixelSize(R.styleable.NearHintRedDot_nxDotDiameter, 0)
        mEllipsisDiameter = typedArray.getDimensionPixelSize(R.styleable.NearHintRedDot_nxEllipsisDiameter, 0)
        mStrokeWidth = context.resources.getDimensionPixelSize(R.dimen.nx_dot_stroke_width)
        // The typed array is recycled once its values have been read. Later lookups go through
        // context.resources instead.
        typedArray.recycle()
        mDotCornerRadius = context.resources.getDimensionPixelSize(R.dimen.nx_hint_red_dot_rect_radius)
        mNaviSmallWidth =
            context.resources.getDimensionPixelSize(R.dimen.nx_hint_red_dot_navi_small_width)
        mEllipsisSpacing =
            context.resources.getDimensionPixelSize(R.dimen.nx_hint_red_dot_ellipsis_spacing)

        mTextPaint = TextPaint()
        mTextPaint.isAntiAlias = true
        mTextPaint.color = mTextColor
        mTextPaint.textSize = mTextSize.toFloat()
        val fontFamily = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        mTextPaint.typeface = fontFamily
        mBgPaint = Paint()
        mBgPaint.isAntiAlias = true
        mBgPaint.color = mBgColor

        // These are measured only after the text size and typeface are set on mTextPaint, because
        // both affect the widths.
        CONSTANT_VALUE_10 = mTextPaint.measureText("10").toInt()
        CONSTANT_VALUE_100 = mTextPaint.measureText("100").toInt()
        CONSTANT_VALUE_1000 = mTextPaint.measureText("1000").toInt()
    }

    /**
     * Like the stroked dot, this uses half the rect height as the radius and ignores any extra
     * width to the right.
     */
    fun drawPointOnly(canvas: Canvas, rectF: RectF) {
        val radius = (rectF.bottom - rectF.top) / 2
        val cx = rectF.left + radius
        val cy = rectF.top + radius
        canvas.drawCircle(cx, cy, radius, mBgPaint)
    }

    private fun getBgWidth(pointNum: String): Int {
        val numWidth = mTextPaint.measureText(pointNum).toInt()
        // One-digit text gets the small width and two digits the medium width. For example, "7" is
        // narrower than "10" and gives mSmallWidth.
        if (numWidth < CONSTANT_VALUE_10) {
            return mSmallWidth
        } else
            if (numWidth < CONSTANT_VALUE_100) {
                return mMediumWidth
            } else
                if (numWidth < CONSTANT_VALUE_1000) {
                    return mLargeWidth
                }
        // Text as wide as "1000" or wider is drawn as a three-dot ellipsis, so it falls back to
        // the medium width instead of growing.
        return mMediumWidth
    }

    private fun getNaviBgWidth(pointNum: String): Int {
        val numWidth = mTextPaint.measureText(pointNum).toInt()
        // Navigation badges use a dedicated width for one digit, the small width for two, and the
        // medium width for anything wider, ellipsis included.
        return if (numWidth < CONSTANT_VALUE_10) {
            mNaviSmallWidth
        } else if (numWidth < CONSTANT_VALUE_100) {
            mSmallWidth
        } else {
            mMediumWidth
        }
    }
}
