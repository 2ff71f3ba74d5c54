/*
 * Measures and draws a badge in one of four styles: a filled dot (style 1), a rounded background
 * holding a number or a three-dot ellipsis (styles 2 and 3), or a filled circle inset by the
 * stroke width (style 4). initDelegate must run before any other call, because it builds both
 * paints and measures "10", "100" and "1000" with the text paint to get width thresholds.
 * getViewWidth and getViewHeight use those thresholds to choose a background size for each style,
 * and drawRedPoint dispatches on style to helpers that fill the caller's rect. The overloads that
 * take textSize and cornerRadius overwrite the text size, thresholds and radius for all later
 * calls. The text paint's alpha is shared state: drawNumber leaves a fade alpha on it, and
 * drawPointWithNumber resets it.
 */
package com.heytap.nearx.uikit.internal.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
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

class NearHintRedDotTheme1 : NearHintRedDotDelegate {

    /**
     * Like the other Delegates.notNull fields, reading it before initDelegate assigns it throws
     * IllegalStateException.
     */
    private var mBgColor: Int by Delegates.notNull()

    /**
     * 显示文字的颜色
     */
    private var mTextColor: Int by Delegates.notNull()

    /**
     * 小气泡宽度
     */
    private var mSmallWidth: Int by Delegates.notNull()

    /**
     * 中等气泡宽度
     */
    private var mMediumWidth: Int by Delegates.notNull()

    /**
     * 大气泡宽度
     */
    private var mLargeWidth: Int by Delegates.notNull()

    /**
     * navigation下，小型气泡宽度
     */
    private var mNaviSmallWidth: Int by Delegates.notNull()

    /**
     * bgHeight
     */
    private var bgHeight: Int by Delegates.notNull()

    /**
     * 小红点直径
     */
    private var mDotDiameter: Int by Delegates.notNull()

    /**
     * 文字大小
     */
    private var mTextSize: Int = 0

    /**
     * 数字 < 10 ，用 小气泡
     */
    private var CONSTANT_VALUE_10: Int = 0
    /**
     * 数字 < 100 ，用 中气泡
     */
    private var CONSTANT_VALUE_100: Int = 0
    /**
     * 数字 < 1000 ，用 大气泡
     */
    private var CONSTANT_VALUE_1000: Int = 0
    /**
     * 缩短圆角宽度
     */
    private var mDotCornerRadius: Int by Delegates.notNull()

    /**
     * 省略号点点直径
     */
    private var mEllipsisDiameter: Int by Delegates.notNull()
    /**
     * 省略号点点间距
     */
    private var mEllipsisSpacing: Int by Delegates.notNull()


    /**
     * Alpha 值的最大值
     */
    private val MAX_ALPHA_VALUE: Int = 255



    /**
     * 背景 画笔
     */
    private lateinit var mBgPaint: Paint

    /**
     * 文字 画笔
     */
    private lateinit var mTextPaint: TextPaint

    /**
     * 背景圆角
     */
    private var mCornerRadius: Int = 0

    /**
     * 背景描边线的宽度
     */
    private var mStrokeWidth = 0

    private var mBgPath: Path? = null


    override fun initDelegate(context: Context, attributeSet: AttributeSet?, attrs: IntArray, defStyleAttr: Int, defStyleRes: Int) {
        // The R.styleable.NearHintRedDot_* indices are positions in attrs, so the caller must pass
        // an array with the NearHintRedDot layout. Attributes left unset fall back to a
        // transparent color or 0 px.
        val a: TypedArray = context.obtainStyledAttributes(attributeSet, attrs, defStyleAttr, defStyleRes)

        mBgColor = a.getColor(R.styleable.NearHintRedDot_nxHintRedDotColor, Color.TRANSPARENT)
        mTextColor = a.getColor(R.styleable.NearHintRedDot_nxHintRedDotTextColor, Color.TRANSPARENT)
        mTextSize = a.getDimensionPixelSize(R.styleable.NearHintRedDot_nxHintTextSize, 0)
        mSmallWidth = a.getDimensionPixelSize(R.styleable.NearHintRedDot_nxSmallWidth, 0)
        mMediumWidth = a.getDimensionPixelSize(R.styleable.NearHintRedDot_nxMediumWidth, 0)
        mLargeWidth = a.getDimensionPixelSize(R.styleable.NearHintRedDot_nxLargeWidth, 0)
        bgHeight = a.getDimensionPixelSize(R.styleable.NearHintRedDot_nxHeight, 0)
        mCornerRadius = a.getDimensionPixelSize(R.styleable.NearHintRedDot_nxCornerRadius, 0)
        mDotDiameter = a.getDimensionPixelSize(R.styleable.NearHintRedDot_nxDotDiameter, 0)
        mEllipsisDiameter = a.getDimensionPixelSize(R.styleable.NearHintRedDot_nxEllipsisDiameter, 0)
        mStrokeWidth = context.resources.getDimensionPixelSize(R.dimen.nx_dot_stroke_width)
        // Every attribute is read before recycle, because the TypedArray must not be used after
        // it. The values below come from plain dimension resources instead.
        a.recycle()

        mDotCornerRadius = context.resources.getDimensionPixelSize(R.dimen.nx_hint_red_dot_rect_radius)
        mNaviSmallWidth = context.resources.getDimensionPixelSize(R.dimen.nx_hint_red_dot_navi_small_width)
        mEllipsisSpacing = context.resources.getDimensionPixelSize(R.dimen.nx_hint_red_dot_ellipsis_spacing)
        mTextPaint = TextPaint().apply {
            isAntiAlias = true
            color = mTextColor
            textSize = mTextSize.toFloat()
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        }

        mBgPaint = Paint().apply {
            isAntiAlias = true
            color = mBgColor
        }

        // CONSTANT_VALUE_10、CONSTANT_VALUE_100、CONSTANT_VALUE_1000 需要使用到 mTextPaint
        CONSTANT_VALUE_10 = mTextPaint.measureText("10").toInt()
        // Each threshold is the truncated pixel width of its string. If every digit has the same
        // advance width, a one-digit number measures below the "10" width, two digits below "100",
        // and three digits below "1000".
        CONSTANT_VALUE_100 = mTextPaint.measureText("100").toInt()
        CONSTANT_VALUE_1000 = mTextPaint.measureText("1000").toInt()
    }

    /**
     * 绘制红点
     *
     * @param canvas
     * @param style
     * @param pointNum
     * @param rectF
     */
    override fun drawRedPoint(canvas: Canvas, style: Int, pointNum: Int, rectF: RectF) {
        // A count of 0 passes empty text, so number styles draw nothing while dot styles still draw.
        if (pointNum == 0)
            drawRedPoint(canvas, style, "", rectF)
        else
            drawRedPoint(canvas, style, pointNum.toString(), rectF)
    }

    /**
     * 绘制红点，点点的展示形式有数字和省略号。
     *
     * @param canvas
     * @param style 1: 仅红点, 2/3: 数字, 4: 空心
     * @param pointText
     * @param rectF
     */
    override fun drawRedPoint(canvas: Canvas, style: Int, pointText: String, rectF: RectF) {
        // Any style other than 1 to 4 draws nothing.
        when (style) {
            1 -> drawPointOnly(canvas, rectF)
            2, 3 -> drawPointWithNumber(canvas, pointText, rectF)
            4 -> drawPointStroke(canvas, rectF)
        }
    }

    /**
     * 绘制红点和数字的背景矩形框
     *
     * @param canvas
     * @param number
     * @param rectF
     */
    fun drawPointWithNumber(canvas: Canvas, number: String, rectF: RectF) {
        // 画红点背景
        if (TextUtils.isEmpty(number)) {
            // Returning before the background is drawn means styles 2 and 3 draw nothing at all
            // when the text is empty.
            return
        }
        val mTextWidth = mTextPaint.measureText(number).toInt()
        val path: Path
        // The radius is capped at half the shorter side. Example: a 20x14 rect with mCornerRadius
        // 10 has 14 < 20, so the radius becomes 7.
        path = if (Math.min(rectF.right - rectF.left, rectF.bottom - rectF.top) < mCornerRadius * 2) {
            RoundRectUtil.getPath(rectF, Math.min(rectF.right - rectF.left, rectF.bottom - rectF.top).toInt() / 2)
        } else {
            RoundRectUtil.getPath(rectF, mCornerRadius)
        }

        canvas.drawPath(path, mBgPaint)

        // Math.max(0, 255) is 255, which restores full opacity after drawNumber may have left a
        // fade alpha on the shared paint.
        mTextPaint.alpha = Math.max(0, 255)

        // Text at least as wide as "1000" is replaced by an ellipsis; getBgWidth gives the medium
        // width in the same case.
        if (mTextWidth < CONSTANT_VALUE_1000) {
            // 画红点上的数字
            val fontMetricsInt = mTextPaint.fontMetricsInt
            // This centers the text horizontally; the float division happens before truncation.
            // Example: a rect from 0 to 30 with text width 14 gives originX 8.
            val originX = (rectF.left + (rectF.right - rectF.left - mTextWidth) / RATIO).toInt()
            // The sum is truncated before an integer division by 2, and the baseline is placed so
            // the text's vertical middle sits at the rect center. Example: top 0, bottom 20,
            // ascent -11, descent 3 gives 28 / 2 = 14.
            val originY = (rectF.top + rectF.bottom - fontMetricsInt.ascent - fontMetricsInt.descent).toInt() / RATIO
            canvas.drawText(number, originX.toFloat(), originY.toFloat(), mTextPaint)
        } else {
            // 绘制省略号
            val cx = (rectF.left + rectF.right) / 2.0f
            val cy = (rectF.top + rectF.bottom) / 2.0f
            // The dot centers are cx - step, cx and cx + step, where step is spacing plus
            // diameter, and they are drawn with the text paint so they take the text color.
            // Example: spacing 2 and diameter 4 put centers 6 px apart with radius 2.
            for (i in -1..1) {
                canvas.drawCircle((mEllipsisSpacing + mEllipsisDiameter) * i + cx, cy, mEllipsisDiameter / 2.0f, mTextPaint)
            }
        }
    }

    /**
     * 绘制只有红点
     *
     * @param canvas
     * @param rectF
     */
    fun drawPointOnly(canvas: Canvas, rectF: RectF) {
        // The diameter equals the rect height and the circle sits against the left edge; the rect
        // width is ignored.
        canvas.drawCircle(rectF.left + (rectF.bottom - rectF.top) / 2, rectF.top + (rectF.bottom - rectF.top) / 2,
                (rectF.bottom - rectF.top) / 2, mBgPaint)
    }

    /**
     * 绘制数字和背景
     *
     * @param canvas
     * @param oldPointNum
     * @param oldAlphaValue
     * @param newPointNum
     * @param newAlphaValue
     * @param bound
     */
    override fun drawPointWithFadeNumber(canvas: Canvas, oldPointNum: Int, oldAlphaValue: Int, newPointNum: Int, newAlphaValue: Int, bound: RectF?) {
        // A null bound draws nothing, and unlike drawPointWithNumber the corner radius is used
        // without the half-side cap.
        if (bound != null) {
            val path: Path = RoundRectUtil.getPath(bound, mCornerRadius)
            canvas.drawPath(path, mBgPaint)
            // The more opaque number is drawn first, so the fainter one always lands on top; when
            // the alphas are equal, the old number is drawn last.
            if (oldAlphaValue > newAlphaValue) {
                drawNumber(canvas, oldPointNum, oldAlphaValue, bound)
                drawNumber(canvas, newPointNum, newAlphaValue, bound)
            } else {
                drawNumber(canvas, newPointNum, newAlphaValue, bound)
                drawNumber(canvas, oldPointNum, oldAlphaValue, bound)
            }
        }
    }

    /**
     * 绘制数字
     *
     * @param canvas
     * @param pointNum
     * @param alphaValue
     * @param bound
     */
    private fun drawNumber(canvas: Canvas, pointNum: Int, alphaValue: Int, bound: RectF) {
        // Zero and negative counts draw no text over the background.
        if (pointNum <= 0) {
            return
        }
        val canvasPointNumberString = pointNum.toString()
        val mTextWidth = mTextPaint.measureText(canvasPointNumberString).toInt()
        // The alpha is clamped to 0..255 (300 becomes 255, -5 becomes 0) and stays set on the
        // shared paint after this call.
        mTextPaint.alpha = Math.max(0, Math.min(MAX_ALPHA_VALUE, alphaValue))
        if (mTextWidth < CONSTANT_VALUE_1000) {
            // 画红点上的数字
            val fontMetricsInt = mTextPaint.fontMetricsInt
            // Unlike drawPointWithNumber, the origin stays a float with no truncation, so the
            // position can differ by a fraction of a pixel.
            val originX = (bound.left + (bound.right - bound.left - mTextWidth) / RATIO)
            val originY = (bound.top + bound.bottom - fontMetricsInt.ascent - fontMetricsInt.descent) / RATIO
            canvas.drawText(canvasPointNumberString, originX, originY, mTextPaint)
        } else {
            // 绘制省略号
            val cx = (bound.left + bound.right) / 2.0f
            val cy = (bound.top + bound.bottom) / 2.0f
            for (i in -1..1) {
                canvas.drawCircle((mEllipsisSpacing + mEllipsisDiameter) * i + cx, cy, mEllipsisDiameter / 2.0f, mTextPaint)
            }
        }
    }

    /**
     * 绘制空心背景
     *
     * @param canvas
     */
    private fun drawPointStroke(canvas: Canvas, bound: RectF) {
        val circleWidth = (bound.bottom - bound.top) / 2
        // The circle is filled with the background paint and its radius is half the height minus
        // mStrokeWidth. Example: a height of 12 and a stroke of 1 give radius 5 centered 6 px in
        // from the left and top edges.
        canvas.drawCircle(bound.left + circleWidth, bound.top + circleWidth, circleWidth.toFloat() - mStrokeWidth, mBgPaint)
    }

    /**
     * 计算view的高度
     *
     * @param style
     * @param pointNum
     * @return view height
     */
    override fun getViewHeight(style: Int, pointNum: Int): Int {
        // The String overload ignores the text, so the count only matters for the width.
        return if (pointNum == 0)
            getViewHeight(style, "")
        else
            getViewHeight(style, pointNum.toString())
    }

    /**
     * 计算view的高度
     *
     * @param style
     * @param pointNumber
     * @return height
     */
    override fun getViewHeight(style: Int, pointNumber: String): Int {
        when (style) {
            1 -> return mDotDiameter
            2 -> return bgHeight
            // The style 3 height is half the medium width. Example: mMediumWidth 24 gives 12.
            3 -> return mMediumWidth / RATIO
            4 -> return mDotDiameter
        }
        return 0
    }

    /**
     * 计算view的宽度
     *
     * @param style
     * @param pointNum
     * @return width
     */
    override fun getViewWidth(style: Int, pointNum: Int): Int {
        // A count of 0 becomes empty text, which measures 0 px and so, with positive thresholds,
        // selects mSmallWidth for style 2 and mNaviSmallWidth for style 3.
        return if (pointNum == 0)
            getViewWidth(style, "")
        else
            getViewWidth(style, pointNum.toString())
    }

    /**
     * 计算view的宽度
     *
     * @param style
     * @param pointNumber
     * @return width
     */
    override fun getViewWidth(style: Int, pointNumber: String): Int {
        when (style) {
            // Styles 1 and 4 use a square the size of the dot diameter; unknown styles give 0.
            1 -> return mDotDiameter
            2 -> return getBgWidth(pointNumber)
            3 -> return getNaviBgWidth(pointNumber)
            4 -> return mDotDiameter
        }
        return 0
    }

    /**
     * 根据数字获取背景框的宽度
     *
     * @param pointNum
     * @return bgWidth
     */
    private fun getBgWidth(pointNum: String): Int {
        val textWidth = mTextPaint.measureText(pointNum).toInt()
        return when {
            textWidth < CONSTANT_VALUE_10 -> mSmallWidth
            textWidth < CONSTANT_VALUE_100 -> mMediumWidth
            textWidth < CONSTANT_VALUE_1000 -> mLargeWidth
            else -> {
                // Text as wide as "1000" or wider falls back to the medium width, which is where
                // drawPointWithNumber draws its ellipsis.
                mMediumWidth
            }
        }
    }

    /**
     * 根据数字获取导航栏背景宽度
     *
     * @param pointNum
     * @return naviBgWidth
     */
    private fun getNaviBgWidth(pointNum: String): Int {
        val textWidth = mTextPaint.measureText(pointNum).toInt()
        return when {
            // This navigation variant has no large tier: everything at least as wide as "100" gets
            // the medium width.
            textWidth < CONSTANT_VALUE_10 -> mNaviSmallWidth
            textWidth < CONSTANT_VALUE_100 -> mSmallWidth
            else -> {
                mMediumWidth
            }
        }
    }

    override fun drawRedPoint(canvas: Canvas, style: Int, pointText: String, rectF: RectF, textSize: Int, cornerRadius: Int) {
        // A nonzero textSize resizes the paint and re-measures the thresholds, and the change
        // persists for later measuring and drawing. Zero keeps the current size.
        if (textSize != 0) {
            mTextSize = textSize
            mTextPaint.textSize = mTextSize.toFloat()
            CONSTANT_VALUE_10 = mTextPaint.measureText("10").toInt()
            CONSTANT_VALUE_100 = mTextPaint.measureText("100").toInt()
            CONSTANT_VALUE_1000 = mTextPaint.measureText("1000").toInt()
        }

        if (cornerRadius != 0) {
            // A nonzero cornerRadius replaces the stored radius for all later draws, including
            // drawPointWithFadeNumber.
            mCornerRadius = cornerRadius
        }

        drawRedPoint(canvas, style, pointText, rectF)
    }

    override fun drawRedPoint(canvas: Canvas, style: Int, pointNum: Int, rectF: RectF, textSize: Int, cornerRadius: Int) {
        // This applies the same persistent size and radius overrides as the String overload, then
        // uses the count path where 0 means empty text.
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

        drawRedPoint(canvas, style, pointNum, rectF)
    }

    companion object {
        /**
         * 除数
         */
        private var RATIO = 2

    }

}
