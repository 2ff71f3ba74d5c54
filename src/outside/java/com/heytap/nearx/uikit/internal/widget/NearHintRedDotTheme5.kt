/*
 * Draws the theme-5 hint badge: a filled dot, a shrunken dot, or a rounded rectangle holding a
 * number, and reports the size each kind needs. initDelegate must run first, because it creates
 * both paints and fills the non-null fields from styled attributes and dimension resources. It
 * also measures "10", "100" and "1000" with the text paint; width lookups and drawing compare a
 * text's measured width against these to sort it by digit count. Text at least as wide as "1000"
 * is drawn as three ellipsis dots. The overloads that take textSize and cornerRadius change the
 * shared paint, thresholds and radius for all later calls, not only the current draw.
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
import kotlin.math.max
import kotlin.math.min
import kotlin.properties.Delegates

/**
 * A Internal class that only for [NearHintRedDot] theme 5.
 */
class NearHintRedDotTheme5 : NearHintRedDotDelegate {

    /**
     * Created in initDelegate; any draw or measure before that throws. mTextPaint's alpha is
     * changed by the fade drawing and reset by drawPointWithNumber.
     */
    private lateinit var mBgPaint: Paint
    private lateinit var mTextPaint: TextPaint

    /**
     * Delegates.notNull throws IllegalStateException if this or the other delegated fields are
     * read before initDelegate assigns them.
     */
    private var mSmallWidth: Int by Delegates.notNull()

    private var mMediumWidth: Int by Delegates.notNull()

    private var mLargeWidth: Int by Delegates.notNull()

    private var mNaviSmallWidth: Int by Delegates.notNull()

    private var bgHeight: Int by Delegates.notNull()

    private var mCornerRadius: Int = 0

    private var mTextSize: Int = 0

    private var mStrokeWidth: Int = 0

    private var mBgColor: Int by Delegates.notNull()

    private var mTextColor: Int by Delegates.notNull()

    private var mDotDiameter: Int by Delegates.notNull()

    private var mDotCornerRadius: Int by Delegates.notNull()

    private var mEllipsisDiameter: Int by Delegates.notNull()

    private var mEllipsisSpacing: Int by Delegates.notNull()

    private var mBgPath: Path? = null

    /**
     * Pixel width of "10" in the current text paint, used as a digit-count threshold; recalculated
     * whenever the text size changes.
     */
    private var CONSTANT_VALUE_10 = 0

    private var CONSTANT_VALUE_100 = 0

    private var CONSTANT_VALUE_1000 = 0

    override fun initDelegate(
        context: Context,
        attrs: AttributeSet?,
        styleable: IntArray,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {
        // Every attribute read below falls back to 0 when it is missing, so an unstyled badge has
        // zero sizes and a transparent colour.
        val ta = context.obtainStyledAttributes(attrs, styleable, defStyleAttr, defStyleRes)

        mBgColor = ta.getColor(R.styleable.NearHintRedDot_nxHintRedDotColor, 0)

        mTextColor =
            ta.getColor(R.styleable.NearHintRedDot_nxHintRedDotTextColor, 0)

        mTextSize = ta.getDimensionPixelSize(R.styleable.NearHintRedDot_nxHintTextSize, 0)


        mSmallWidth = ta.getDimensionPixelSize(R.styleable.NearHintRedDot_nxSmallWidth, 0)

        mMediumWidth = ta.getDimensionPixelSize(R.styleable.NearHintRedDot_nxMediumWidth, 0)

        mLargeWidth = ta.getDimensionPixelSize(R.styleable.NearHintRedDot_nxLargeWidth, 0)

        bgHeight = ta.getDimensionPixelSize(R.styleable.NearHintRedDot_nxHeight, 0)

        mCornerRadius = ta.getDimensionPixelSize(R.styleable.NearHintRedDot_nxCornerRadius, 0)

        mDotDiameter = ta.getDimensionPixelSize(R.styleable.NearHintRedDot_nxDotDiameter, 0)

        mEllipsisDiameter = ta.getDimensionPixelSize(R.styleable.NearHintRedDot_nxEllipsisDiameter, 0)

        mStrokeWidth = context.resources.getDimensionPixelSize(R.dimen.nx_dot_stroke_width)

        ta.recycle()

        // These come from fixed dimension resources instead of the attribute set, so an XML style
        // cannot change them.
        mDotCornerRadius = context.resources
            .getDimensionPixelSize(R.dimen.nx_hint_red_dot_rect_radius)
        mNaviSmallWidth =
            context.resources.getDimensionPixelSize(R.dimen.nx_hint_red_dot_navi_small_width)

        mEllipsisSpacing = context.resources
            .getDimensionPixelSize(R.dimen.nx_hint_red_dot_ellipsis_spacing)

        mTextPaint = TextPaint()
        mTextPaint.isAntiAlias = true
        mTextPaint.color = mTextColor
        mTextPaint.textSize = mTextSize.toFloat()
        mTextPaint.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)

        mBgPaint = Paint()
        mBgPaint.isAntiAlias = true
        mBgPaint.color = mBgColor

        // Triple bgWidth when text length is 2,3,4, if the three paint.measureText(number)
        // are different, so their bgWidth are also  different.
        CONSTANT_VALUE_10 = mTextPaint.measureText("10").toInt()
        CONSTANT_VALUE_100 = mTextPaint.measureText("100").toInt()
        CONSTANT_VALUE_1000 = mTextPaint.measureText("1000").toInt()
    }

    /**
     * Zero becomes an empty string, which measures narrower than "10". For types 2 and 3 it
     * therefore still gets a small width, even though drawRedPoint(Int) draws nothing for a zero
     * number badge.
     */
    override fun getViewWidth(pointType: Int, number: Int): Int {
        return if (number != 0) {
            getViewWidth(pointType, number.toString())
        } else {
            getViewWidth(pointType, "")
        }
    }

    /**
     * Height never depends on the text, so the string passed here only selects the overload.
     */
    override fun getViewHeight(pointType: Int, number: Int): Int {
        return if (number != 0) {
            getViewHeight(pointType, number.toString())
        } else {
            getViewHeight(pointType, "")
        }
    }


    override fun drawRedPoint(canvas: Canvas, pointType: Int, number: Int, rectF: RectF) {
        // Zero means no number to show, so number badges draw nothing, not even the background;
        // plain and stroked dots are still drawn.
        if (number == 0 && pointType != 1 && pointType != 4) {
            return
        }
        drawRedPoint(canvas, pointType, number.toString(), rectF)
    }


    /**
     * The background is drawn once, using mCornerRadius without clamping, and both numbers share
     * the same centred position. The more opaque number is drawn first, so the fainter one lands
     * on top. drawNumber skips non-positive numbers.
     */
    override fun drawPointWithFadeNumber(
        canvas: Canvas,
        number: Int,
        numberAlpha: Int,
        nextNumber: Int,
        nextNumberAlpha: Int,
        rectF: RectF?
    ) {
        if (null == rectF) {
            return
        }
        val path =
            RoundRectUtil.getPath(rect = rectF, corners = mCornerRadius)
        canvas.drawPath(path, mBgPaint)
        if (numberAlpha > nextNumberAlpha) {
            drawNumber(canvas, number, numberAlpha, rectF)
            drawNumber(canvas, nextNumber, nextNumberAlpha, rectF)
        } else {
            drawNumber(canvas, nextNumber, nextNumberAlpha, rectF)
            drawNumber(canvas, number, numberAlpha, rectF)
        }
    }

    // pointType: 1 = dot, 2 = number, 3 = navigation number, 4 = dot with stroke
    override fun drawRedPoint(canvas: Canvas, pointType: Int, pointText: String, rectF: RectF) {
        // Type 0 and any unlisted type draw nothing.
        when (pointType) {
            1 -> {
                drawPointOnly(canvas, rectF)
            }
            4 -> {
                drawPointStroke(canvas, rectF)
            }
            2, 3 -> {
                drawPointWithNumber(canvas, pointText, rectF)
            }
        }
    }


    /**
     * measure the width of hintRedDot.
     *
     * @param pointType   The type of red dot
     * @param pointNumber the Number of red dot
     * @return the width of red dot
     */
    override fun getViewWidth(pointType: Int, pointNumber: String): Int {
        var width = 0
        when (pointType) {
            0 -> width = 0
            4 -> width = mDotDiameter
            1 -> width = mDotDiameter
            2 -> width = getBgWidth(pointNumber)
            3 -> width = getNaviBgWidth(pointNumber)
        }
        return width
    }

    /**
     * measure the height of hintRedDot.
     *
     * @param pointType   The type of red dot
     * @param pointNumber the Number of red dot
     * @return the height of red dot
     */
    override fun getViewHeight(pointType: Int, pointNumber: String): Int {
        var height = 0
        when (pointType) {
            0 -> height = 0
            4 -> height = mDotDiameter
            1 -> height = mDotDiameter
            2 -> height = bgHeight
            // Navigation badges are half the medium width tall rather than bgHeight; with
            // mMediumWidth=40 the height is 20.
            3 -> height = mMediumWidth / 2
        }
        return height
    }

    /**
     * draw Just point only  red Dot
     *
     * @param canvas the Canvas to the redDot
     * @param rectF  is the red dot drawn that Rect surround
     */
    fun drawPointOnly(canvas: Canvas, rectF: RectF) {
        // The radius comes from the rect height alone, so in a rect wider than it is tall the
        // circle hugs the left edge.
        val height = rectF.bottom - rectF.top
        val radius = height / 2
        canvas.drawCircle(rectF.left + radius, rectF.top + radius, radius.toFloat(), mBgPaint)
    }

    /**
     * draw point with strokeStyle only  red Dot
     * @param canvas the Canvas to the redDot
     * @param rectF  is the red dot drawn that Rect surround
     */
    private fun drawPointStroke(canvas: Canvas, rectF: RectF) {
        val height = rectF.bottom - rectF.top
        val radius = height / 2
        // The radius is shrunk by mStrokeWidth, leaving that margin inside the rect; a 20 px rect
        // with a 2 px stroke gives radius 8.
        canvas.drawCircle(
            rectF.left + radius,
            rectF.top + radius,
            (radius - mStrokeWidth).toFloat(),
            mBgPaint
        )
    }

    /**
     * draw  point with numbers.
     *
     * @param canvas     the Canvas to the redDot
     * @param number     the textContent of red dot
     * @param rectF      is the red dot drawn that Rect surround
     */
    fun drawPointWithNumber(
        canvas: Canvas,
        number: String,
        rectF: RectF
    ) {
        // Empty text draws nothing, not even the background.
        if (TextUtils.isEmpty(number)) {
            return
        }
        val textWidth = mTextPaint.measureText(number).toInt()
        val targetWidth = min(rectF.right - rectF.left, rectF.bottom - rectF.top)

        // This clamps the corners to half the shorter side so they cannot overlap. For a 30×16
        // rect with mCornerRadius=10, 16<20 gives corners of 8.
        val shareCornerSize = if (targetWidth < 2 * mCornerRadius) {
            min(rectF.right - rectF.left, rectF.bottom - rectF.top).toInt() / 2
        } else {
            mCornerRadius
        }

        val path =
            RoundRectUtil.getPath(rect = rectF, corners = shareCornerSize)
        canvas.drawPath(path, mBgPaint)

        // Restores full opacity, since drawNumber may have left a lower alpha on the shared text
        // paint.
        val alpha = MAX_ALPHA_VALUE
        mTextPaint.alpha = max(0, alpha)
        // Up to three digits are drawn as text. Wider text becomes three dots whose centres are
        // diameter+spacing apart; with diameter 4 and spacing 2 they sit at -6, 0 and +6 from the
        // centre.
        if (textWidth < CONSTANT_VALUE_1000) {
            val fontMetrics = mTextPaint.fontMetricsInt

            // This centres the glyph box vertically. With top 0, bottom 20, ascent -15 and descent
            // 4 it gives (20+15-4)/2=15.5, truncated to 15.
            val baseline =
                (rectF.top + rectF.bottom - fontMetrics.ascent - fontMetrics.descent).toInt() / 2
            // x is truncated to a whole pixel here, while drawNumber keeps the fractional
            // position.
            canvas.drawText(number, (rectF.left + (rectF.right - rectF.left - textWidth) / 2).toInt().toFloat(), baseline.toFloat(), mTextPaint)
        } else {
            val ellipsisCenterX = (rectF.left + rectF.right) / 2f
            val ellipsisCenterY = (rectF.top + rectF.bottom) / 2f
            for (i in -1..1) {
                canvas.drawCircle(
                    ellipsisCenterX + i * (mEllipsisDiameter + mEllipsisSpacing),
                    ellipsisCenterY,
                    mEllipsisDiameter / 2f,
                    mTextPaint
                )
            }
        }
    }

    /**
     * Skips zero and negative numbers, and clamps alpha to 0..255 before drawing.
     */
    private fun drawNumber(canvas: Canvas, number: Int, alphaValue: Int, rectF: RectF) {
        if (number <= 0) {
            return
        }
        val pointText = number.toString()
        val textWidth =
            mTextPaint.measureText(pointText).toInt()
        mTextPaint.alpha =
            max(0, min(MAX_ALPHA_VALUE, alphaValue))
        if (textWidth < CONSTANT_VALUE_1000) {
            val fontMetrics = mTextPaint.fontMetricsInt

            val baseLine =
                (rectF.top + rectF.bottom - fontMetrics.ascent - fontMetrics.descent) / 2
            canvas.drawText(
                pointText,
                rectF.left + (rectF.right - rectF.left - textWidth) / 2,
                baseLine,
                mTextPaint
            )
        } else {
            val ellipsisCenterX = (rectF.left + rectF.right) / 2f
            val ellipsisCenterY = (rectF.top + rectF.bottom) / 2f
            for (i in -1..1) {
                canvas.drawCircle(
                    ellipsisCenterX + i * (mEllipsisDiameter + mEllipsisSpacing),
                    ellipsisCenterY,
                    mEllipsisDiameter / 2f,
                    mTextPaint
                )
            }
        }
    }

    /**
     * One digit gives the small width, two the medium width, three the large width. Four or more
     * fall back to the medium width, because they are drawn as the ellipsis.
     */
    private fun getBgWidth(pointText: String): Int {
        val textWidth = mTextPaint.measureText(pointText).toInt()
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
     * Navigation badges step down one size: one digit gives the navigation-small width, two the
     * small width, and anything wider the medium width.
     */
    private fun getNaviBgWidth(pointText: String): Int {
        val textWidth = mTextPaint.measureText(pointText).toInt()
        return if (textWidth < CONSTANT_VALUE_10) {
            mNaviSmallWidth
        } else if (textWidth < CONSTANT_VALUE_100) {
            mSmallWidth
        } else {
            mMediumWidth
        }
    }

    companion object {
        private const val RATIO = 2
    }

    /**
     * Full opacity for the text paint's alpha channel.
     */
    private val MAX_ALPHA_VALUE = 0xFF


    override fun drawRedPoint(
        canvas: Canvas,
        pointType: Int,
        number: Int,
        rectF: RectF,
        textSize: Int,
        cornerRadius: Int
    ) {
        // Zero keeps the current size. A new size stays on the shared paint, and the thresholds
        // are remeasured so that later getViewWidth buckets match what is drawn.
        if (textSize != 0) {
            mTextSize = textSize
            mTextPaint.textSize = mTextSize.toFloat()
            CONSTANT_VALUE_10 = mTextPaint.measureText("10").toInt()
            CONSTANT_VALUE_100 = mTextPaint.measureText("100").toInt()
            CONSTANT_VALUE_1000 = mTextPaint.measureText("1000").toInt()
        }
        // Zero keeps the current radius; otherwise the new radius stays for later draws, including
        // drawPointWithFadeNumber.
        if (cornerRadius != 0) {
            mCornerRadius = cornerRadius
        }
        drawRedPoint(
            canvas = canvas,
            pointType = pointType,
            number = number,
            rectF = rectF
        )
    }

    override fun drawRedPoint(
        canvas: Canvas,
        pointType: Int,
        pointText: String,
        rectF: RectF,
        textSize: Int,
        cornerRadius: Int
    ) {
        // Same persistent size and radius update as the Int overload, before dispatching on the
        // given text. This path has no zero check, so an empty string simply draws nothing for
        // number types.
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
        drawRedPoint(
            canvas = canvas,
            pointType = pointType,
            pointText = pointText,
            rectF = rectF
        )
    }

}
