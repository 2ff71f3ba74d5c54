/*
 * Draws a diagonal light band that sweeps across the view, clipped to a rounded rectangle.
 * onSizeChanged builds a looping animator from the view's width. Each animation frame rebuilds the
 * paint's LinearGradient and invalidates, and onDraw paints only while that animator runs.
 * startAnimator has no effect until a size change has created the animator. Detaching stops the
 * sweep and records whether it was running, so attaching again resumes it.
 */
package com.coloros.operationManual.libui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.PathInterpolator

class CustomScanningView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {
    private val paint = Paint()
    private val rect = RectF()
    private val path = Path()

    private var animator: ValueAnimator? = null
    private var interpolator: PathInterpolator? = null
    private var resumeOnAttach = false

    /**
     * Corner radius in pixels for the clip path built in onDraw.
     */
    var radius: Int = 0
    /**
     * Also pushed into an existing animator; during init the animator is still null, so only the
     * field is stored.
     */
    var animationDuration: Int = 0
        set(value) {
            field = value
            animator?.duration = value.toLong()
        }
    var slope: Float = 0f
    private lateinit var gradientColors: IntArray
    private lateinit var gradientPositions: FloatArray

    init {
        initDefaults()
    }

    var startColor: Int
        get() = gradientColors[0]
        set(value) {
            gradientColors[0] = value
        }

    /**
     * Writes both middle stops so the colour stays flat between positions 0.4 and 0.6.
     */
    var midColor: Int
        get() = gradientColors[1]
        set(value) {
            gradientColors[1] = value
            gradientColors[2] = value
        }

    var endColor: Int
        get() = gradientColors[3]
        set(value) {
            gradientColors[3] = value
        }

    fun startAnimator() {
        animator?.apply {
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            start()
        }
    }

    fun stopAnimator() {
        animator?.apply {
            if (isRunning) {
                end()
                cancel()
            }
        }
    }

    private fun initDefaults() {
        animationDuration = 1800
        slope = 0.45f
        gradientColors = intArrayOf(0x00FFFFFF, 0x55FFFFFF, 0x55FFFFFF, 0x00FFFFFF)
        gradientPositions = floatArrayOf(0f, 0.4f, 0.6f, 1f)
        interpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
    }

    /**
     * Replaces any earlier animator, so a size change stops a running sweep until startAnimator is
     * called again. With width 300 the offset is 100 and the animated value runs from -200 to 500,
     * so the band starts left of the view's width and finishes past it.
     */
    private fun setupAnimator(width: Int, height: Int) {
        val offset = width / 3
        // 确保上次的 animator 被正确取消
        animator?.cancel()
        animator?.end()

        animator = ValueAnimator.ofFloat(0f - offset * 2, (width + offset * 2).toFloat()).apply {
            interpolator = this@CustomScanningView.interpolator
            duration = animationDuration.toLong()

            addUpdateListener { animator ->
                updateGradient(offset, animator)
            }
        }
    }

    /**
     * The animated value is the gradient's start x, and the end point lies offset pixels further
     * along x. Both y values are x times slope, so the band travels along y = slope·x; at value 0
     * with offset 100 the axis runs from (0, 0) to (100, 45).
     */
    private fun updateGradient(offset: Int, animator: ValueAnimator) {
        val progress = animator.animatedValue as Float
        val startY = progress * slope
        val endX = progress + offset
        val endY = endX * slope

        paint.shader = LinearGradient(
            progress, startY,
            progress + offset, endY,
            gradientColors,
            gradientPositions,
            Shader.TileMode.CLAMP
        )
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn while the animator is idle or not yet built, so a stopped view shows
        // only its background.
        if (animator?.isRunning == true) {
            path.reset()
            rect.set(0f, 0f, width.toFloat(), height.toFloat())
            path.addRoundRect(rect, radius.toFloat(), radius.toFloat(), Path.Direction.CW)
            canvas.clipPath(path)
            canvas.drawRect(rect, paint)
        }
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        setupAnimator(width, height)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (resumeOnAttach) {
            resumeOnAttach = false
            startAnimator()
        }
    }

    override fun onDetachedFromWindow() {
        // Recorded before stopping, because after stopAnimator ends the animator isRunning would
        // read false.
        resumeOnAttach = animator?.isRunning == true
        stopAnimator()
        super.onDetachedFromWindow()
    }

    companion object
}
