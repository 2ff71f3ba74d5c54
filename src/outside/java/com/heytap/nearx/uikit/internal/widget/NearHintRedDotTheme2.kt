/*
 * Draws a hint badge on a canvas the caller supplies, in a style picked by an integer: a plain
 * dot, a rounded rectangle with a number, the same with navigation sizing, or a dot inset by the
 * stroke width. initDelegate must run first, because it reads colours and sizes, builds the text
 * and background paints, and measures the width thresholds. The Int overloads of drawRedPoint,
 * getViewWidth and getViewHeight turn the number into a string and pass it to the String
 * overloads, which dispatch on the style. The paints, the corner radius and the thresholds are
 * shared mutable state, and the textSize/cornerRadius overloads overwrite them for all later
 * calls.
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

class NearHintRedDotTheme2 : NearHintRedDotDelegate {

    /**
     * These notNull delegates throw IllegalStateException if they are read before initDelegate
     * assigns them.
     */
    private var mBgColor: Int by Delegates.notNull()
    private var mTextColor: Int by Delegates.notNull()

    /**
     * Badge widths that getBgWidth and getNaviBgWidth choose from the measured width of the text;
     * only the navigation style uses mNaviSmallWidth.
     */
    private var mSmallWidth: Int by Delegates.notNull()
    private var mMediumWidth: Int by Delegates.notNull()
    private var mLargeWidth: Int by Delegates.notNull()
    private var mNaviSmallWidth: Int by Delegates.notNull()
    private var bgHeight: Int by Delegates.notNull()

    private var mDotDiameter: Int by Delegates.notNull()
    private var mDotCornerRadius: Int by Delegates.notNull()
    private var mEllipsisDiameter: Int by Delegates.notNull()
    private var mEllipsisSpacing: Int by Delegates.notNull()

    private var mTextSize = 0

    private var mStrokeWidth = 0

    private lateinit var mTextPaint: TextPaint
    private lateinit var mBgPaint: Paint

    private var mBgPath: Path? = null

    // Measured text widths of "10", "100" and "1000", used as width thresholds
    private var CONSTANT_VALUE_10 = 0
    private var CONSTANT_VALUE_100 = 0
    private var CONSTANT_VALUE_1000 = 0

    /**
     * Corner radius of the rounded background; a non-zero cornerRadius passed to a drawRedPoint
     * overload replaces it for every later draw.
     */
    private var mCornerRadius = 0

    /**
     * Draws one number centred in rectF at the given alpha, clamped to 0..255, and draws nothing
     * for zero or a negative number. The shared text paint keeps this alpha afterwards.
     */
    private fun drawNumber(canvas: Canvas, number: Int, alpha: Int, rectF: RectF) {
        if (number <= 0) {
            return
        }
        val numberStr = number.toString()
        val textWidth = mTextPaint.measureText(numberStr).toInt()
        val alphaValue = Math.max(0, Math.min(MAX_ALPHA_VALUE, alpha))
        mTextPaint.alpha = alphaValue

        // Text narrower than "1000" is drawn as digits; wider text is drawn as three dots.
        if (textWidth < CONSTANT_VALUE_1000) {
            val fontMetrics = mTextPaint.fontMetricsInt
            // Horizontal centring: with left 0, right 40 and a text width of 20, x is 0 + (40 -
            // 20) / 2 = 10.
            val x = rectF.left + (rectF.right - rectF.left - textWidth) / RATIO
            // Baseline that centres the glyph box vertically; ascent is negative, so with top 0,
            // bottom 40, ascent -30 and descent 8, y is (40 + 30 - 8) / 2 = 31.
            val y = (rectF.top + rectF.bottom - fontMetrics.ascent - fontMetrics.descent) / RATIO

            canvas.drawText(numberStr, x, y, mTextPaint)
        } else {
            val ellipsisCenterX = (rectF.left + rectF.right) / 2f
            val ellipsisCenterY = (rectF.top + rectF.bottom) / 2f
            // The three dots step by spacing plus diameter from the centre: with centre 20,
            // spacing 2 and diameter 4 they sit at 14, 20 and 26.
            for (i in -1..1) {
                val x =
                    ellipsisCenterX + i * (mEllipsisSpacing + mEllipsisDiameter).toFloat()
                val radius = mEllipsisDiameter / 2f
                canvas.drawCircle(x, ellipsisCenterY, radius, mTextPaint)
            }
        }
    }


    /**
     * 点型描边样式
     */
    private fun drawPointStroke(canvas: Canvas, rectF: RectF) {
        // Half the height is the radius, so the circle touches the left edge of rectF and is
        // centred vertically; a rect wider than it is tall leaves space on the right.
        val radius = (rectF.bottom - rectF.top) / 2
        val centerX = rectF.left + radius
        val centerY = rectF.top + radius
        // A filled circle shrunk by mStrokeWidth, painted with the background paint.
        canvas.drawCircle(centerX, centerY, radius - mStrokeWidth, mBgPaint!!)
    }


    /**
     * Picks a width step by comparing the measured text width with the widths of "10", "100" and
     * "1000". An empty string measures 0, so it gets mSmallWidth whenever the thresholds are
     * positive. Text at least as wide as "1000" gets mMediumWidth, the width used for the
     * three-dot form.
     */
    private fun getBgWidth(numberText: String): Int {

        val textWidth = mTextPaint!!.measureText(numberText).toInt()

        return if (textWidth < CONSTANT_VALUE_10) {
            mSmallWidth
        } else if (textWidth < CONSTANT_VALUE_100) {
            mMediumWidth
        } else if (textWidth < CONSTANT_VALUE_1000) {
            mLargeWidth
        } else {
            mMediumWidth
        }
    }

    /**
     * The same steps one size down for the navigation style: narrower than "10" gives
     * mNaviSmallWidth, narrower than "100" gives mSmallWidth, and anything else gives
     * mMediumWidth.
     */
    private fun getNaviBgWidth(numberText: String): Int {

        val textWidth = mTextPaint!!.measureText(numberText).toInt()

        return if (textWidth < CONSTANT_VALUE_10) {
            mNaviSmallWidth
        } else if (textWidth < CONSTANT_VALUE_100) {
            mSmallWidth
        } else {
            mMediumWidth
        }
    }


    /**
     * 点型样式
     */
    fun drawPointOnly(canvas: Canvas, rectF: RectF) {
        // Full-radius form of the circle in drawPointStroke, left-aligned in rectF.
        val radius = (rectF.bottom - rectF.top) / 2
        val centerX = rectF.left + radius
        val centerY = rectF.top + radius
        canvas.drawCircle(centerX, centerY, radius, mBgPaint!!)
    }

    /**
     * Cross-fades between two numbers on one rounded background; a null rectF draws nothing at
     * all.
     */
    override fun drawPointWithFadeNumber(
        canvas: Canvas,
        preNumber: Int,
        preAlpha: Int,
        number: Int,
        numberAlpha: Int,
        rectF: RectF?
    ) {
        rectF?.let {
            val path = RoundRectUtil.getPath(it, mCornerRadius)
            canvas.drawPath(path, mBgPaint)
            // The number with the lower alpha is drawn second, so it lands on top; when the alphas
            // are equal, preNumber is drawn last.
            if (preAlpha > numberAlpha) {
                drawNumber(
                    canvas,
                    preNumber,
                    preAlpha,
                    rectF
                )
                drawNumber(
                    canvas,
                    number,
                    numberAlpha,
                    rectF
                )
            } else {
                drawNumber(
                    canvas,
                    number,
                    numberAlpha,
                    rectF
                )
                drawNumber(
                    canvas,
                    preNumber,
                    preAlpha,
                    rectF
                )
            }
        }

    }


    /**
     * 点型带数字样式
     */
    fun drawPointWithNumber(canvas: Canvas, number: String, rectF: RectF) {
        // Empty text returns before the background is drawn, so the numbered styles show nothing
        // for 0.
        if (TextUtils.isEmpty(number)) {
            return
        }

        val textWidth = mTextPaint!!.measureText(number).toInt()

        val path =
            if (Math.min(rectF.right - rectF.left, rectF.bottom - rectF.top) < mCornerRadius * 2) {
                RoundRectUtil.getPath(
                    rectF,
                    Math.min(rectF.right - rectF.left, rectF.bottom - rectF.top).toInt() / 2
                )
            } else {
                RoundRectUtil.getPath(
                    rectF,
                    mCornerRadius
                )
            }

        canvas.drawPath(path, mBgPaint!!)

        // Restores full opacity, because drawNumber may have left the shared text paint partly
        // transparent.
        val alphaValue = Math.max(0, MAX_ALPHA_VALUE)
        mTextPaint.alpha = alphaValue

        if (textWidth < CONSTANT_VALUE_1000) {
            val fontMetrics = mTextPaint.fontMetricsInt
            val x = rectF.left + (rectF.right - rectF.left - textWidth) / RATIO
            val y =
                (rectF.top + rectF.bottom - fontMetrics.ascent - fontMetrics.descent) / RATIO


            // Coordinates are cut to whole pixels before the text is drawn.
            canvas.drawText(number, x.toInt().toFloat(), y.toInt().toFloat(), mTextPaint)
        } else {
            val ellipsisCenterX = (rectF.left + rectF.right) / 2f
            val ellipsisCenterY = (rectF.top + rectF.bottom) / 2f
            for (i in -1..1) {
                val x =
                    ellipsisCenterX + i * (mEllipsisSpacing + mEllipsisDiameter).toFloat()
                val radius = mEllipsisDiameter / 2f
                canvas.drawCircle(x, ellipsisCenterY, radius, mTextPaint)
            }
        }

    }

    override fun drawRedPoint(canvas: Canvas, pointStyle: Int, number: Int, rectF: RectF) {
        // Zero is drawn as an empty string, so dot styles still draw and numbered styles draw nothing.
        if (number == 0) {
            drawRedPoint(canvas, pointStyle, "", rectF)
            return
        }

        drawRedPoint(canvas, pointStyle, number.toString(), rectF)
    }


    /**
     * Zero becomes an empty string here, matching drawRedPoint(Int).
     */
    override fun getViewHeight(pointStyle: Int, number: Int): Int {
        return if (number == 0) {
            getViewHeight(pointStyle, "")
        } else getViewHeight(pointStyle, number.toString())

    }

    override fun getViewWidth(pointStyle: Int, number: Int): Int {
        return if (number == 0) {
            getViewWidth(pointStyle, "")
        } else getViewWidth(pointStyle, number.toString())

    }

    /**
     * init data of this view.
     */
    override fun initDelegate(
        context: Context,
        attributeSet: AttributeSet?,
        attrs: IntArray,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {
        // An attribute missing from both the style and the theme defaults to 0, so an unset size
        // is zero and an unset colour is transparent.
        val dotNumTypedArray = context.obtainStyledAttributes(
            attributeSet,
            attrs,
            defStyleAttr,
            defStyleRes
        )
        mBgColor = dotNumTypedArray.getColor(R.styleable.NearHintRedDot_nxHintRedDotColor, 0)
        mTextColor = dotNumTypedArray.getColor(R.styleable.NearHintRedDot_nxHintRedDotTextColor, 0)
        mTextSize = dotNumTypedArray.getDimensionPixelSize(R.styleable.NearHintRedDot_nxHintTextSize, 0)

        mSmallWidth = dotNumTypedArray.getDimensionPixelSize(R.styleable.NearHintRedDot_nxSmallWidth, 0)
        mMediumWidth = dotNumTypedArray.getDimensionPixelSize(R.styleable.NearHintRedDot_nxMediumWidth, 0)
        mLargeWidth = dotNumTypedArray.getDimensionPixelSize(R.styleable.NearHintRedDot_nxLargeWidth, 0)
        bgHeight = dotNumTypedArray.getDimensionPixelSize(R.styleable.NearHintRedDot_nxHeight, 0)

        mCornerRadius = dotNumTypedArray.getDimensionPixelSize(R.styleable.NearHintRedDot_nxCornerRadius, 0)
        mDotDiameter = dotNumTypedArray.getDimensionPixelSize(R.styleable.NearHintRedDot_nxDotDiameter, 0)
        mEllipsisDiameter = dotNumTypedArray.getDimensionPixelSize(R.styleable.NearHintRedDot_nxEllipsisDiameter, 0)



        mStrokeWidth = context.resources.getDimensionPixelSize(R.dimen.nx_dot_stroke_width)
        // The typed array is not used after recycle; the values below come from fixed dimension
        // resources instead.
        dotNumTypedArray.recycle()

        mDotCornerRadius = context.resources.getDimensionPixelSize(R.dimen.nx_hint_red_dot_rect_radius)
        mNaviSmallWidth =
            context.resources.getDimensionPixelSize(R.dimen.nx_hint_red_dot_navi_small_width)
        mEllipsisSpacing =
            context.resources.getDimensionPixelSize(R.dimen.nx_hint_red_dot_ellipsis_spacing)
        mTextPaint = TextPaint()
        mTextPaint.isAntiAlias = true
        mTextPaint.color = mTextColor
        mTextPaint.textSize = mTextSize.toFloat()
        // The thresholds below are measured with this typeface and text size, so changing either
        // one shifts the width steps.
        val typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        mTextPaint.typeface = typeface

        mBgPaint = Paint()
        mBgPaint.isAntiAlias = true
        mBgPaint.color = mBgColor

        // These widths depend on the text size set just above, so the thresholds are
        // recalculated when drawRedPoint later changes mTextSize.
        CONSTANT_VALUE_10 = mTextPaint.measureText("10").toInt()
        CONSTANT_VALUE_100 = mTextPaint.measureText("100").toInt()
        CONSTANT_VALUE_1000 = mTextPaint.measureText("1000").toInt()




    }

    override fun drawRedPoint(canvas: Canvas, pointStyle: Int, pointText: String, rectF: RectF) {
        // Style 0 and any unknown style draw nothing.
        when (pointStyle) {
            0 -> {
            }
            1 -> drawPointOnly(canvas, rectF)
            2 -> drawPointWithNumber(canvas, pointText, rectF)
            3 -> drawPointWithNumber(canvas, pointText, rectF)
            4 -> drawPointStroke(canvas, rectF)
            else -> {
            }
        }
    }

    /**
     * Styles 1 and 4 use the dot diameter, style 2 uses the fixed background height, and style 3
     * uses half of mMediumWidth by integer division (21 gives 10); any other style returns 0.
     */
    override fun getViewHeight(pointStyle: Int, pointNumber: String): Int {
        var viewHeight = 0
        when (pointStyle) {
            4 -> viewHeight = mDotDiameter
            2 ->
                // 全数字红点
                viewHeight = bgHeight
            1 -> viewHeight = mDotDiameter
            3 -> viewHeight = mMediumWidth / RATIO
            else -> {
            }
        }
        return viewHeight
    }

    /**
     * Dot styles are square at the dot diameter, styles 2 and 3 depend on the width of the text,
     * and any other style returns 0.
     */
    override fun getViewWidth(pointStyle: Int, pointNumber: String): Int {
        var viewWidth = 0
        when (pointStyle) {
            4 -> viewWidth = mDotDiameter
            2 ->
                // 全数字红点
                viewWidth = getBgWidth(pointNumber)
            1 -> viewWidth = mDotDiameter
            3 -> viewWidth = getNaviBgWidth(pointNumber)
            else -> {
            }
        }
        return viewWidth
    }

    /**
     * A textSize or cornerRadius of 0 keeps the current value. A non-zero value is stored and
     * stays in effect for every later draw and for getViewWidth.
     */
    override fun drawRedPoint(
        canvas: Canvas,
        pointStyle: Int,
        number: Int,
        rectF: RectF,
        textSize: Int,
        cornerRadius: Int
    ) {
        // The thresholds are measured again because they scale with the text size.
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
        drawRedPoint(canvas, pointStyle, number, rectF)
    }

    /**
     * String form of the overload above, with the same rules for zero and non-zero values.
     */
    override fun drawRedPoint(
        canvas: Canvas,
        pointStyle: Int,
        pointText: String,
        rectF: RectF,
        textSize: Int,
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
        drawRedPoint(canvas, pointStyle, pointText, rectF)
    }

    companion object {

        /**
         * Divisor used for centring and for halving the style 3 height.
         */
        private const val RATIO = 2

    }

    /**
     * Upper bound for the alpha clamp in drawNumber, and the opacity that drawPointWithNumber
     * sets.
     */
    private val MAX_ALPHA_VALUE = 255
}
