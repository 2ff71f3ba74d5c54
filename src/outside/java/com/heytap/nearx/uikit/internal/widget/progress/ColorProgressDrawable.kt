/*
 * Draws a circular progress ring as a Drawable: a background circle plus a round-capped arc, both
 * stroked by the nested Ring. In determinate mode the Drawable level sets the arc length. In
 * indeterminate mode an endlessly repeating ValueAnimator advances a step angle, and draw passes
 * it to Ring to make a rotating arc that stretches and contracts. The setters forward colour,
 * alpha, filter and stroke width into Ring's paints, then invalidate so the next draw uses them.
 */
package com.heytap.nearx.uikit.internal.widget.progress

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator
import kotlin.math.abs

class ColorProgressDrawable(context: Context, isIndeterminate: Boolean) : Drawable(), Animatable, com.heytap.nearx.uikit.internal.widget.progress.CircleProgressDrawable {
    private var mSweepAngle = 0f

    private val mRing: Ring
    private val mIsIndeterminate: Boolean
    /**
     * Indeterminate position in degrees, kept in [0, 360) by the animator listener.
     */
    private var mCurrentStepProgress = 0f

    private var mProgressAnimator: ValueAnimator? = null

    init {
        mRing = Ring()
        mIsIndeterminate = isIndeterminate

        if (isIndeterminate) {
            setupAnimator()
        }
    }

    private fun setupAnimator() {
        mProgressAnimator = ValueAnimator.ofFloat(0f, 1f)

        with(mProgressAnimator!!) {
            duration = ONE_CYCLE_DURATION.toLong()
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART

            // The animated fraction is not read: each update callback adds 6 degrees, so 60
            // callbacks make a full turn. The % 360 wrap keeps the step in the range the sweep
            // formula in drawIndeterminate is built for.
            addUpdateListener(ValueAnimator.AnimatorUpdateListener {
                mCurrentStepProgress = (mCurrentStepProgress + PROGRESS_POINT_COUNT) % 360
                invalidateSelf()
            })
        }

    }

    override fun draw(canvas: Canvas) {
        val centerX = bounds.width() / 2
        val centerY = bounds.height() / 2

        if (mIsIndeterminate) {
            mRing.drawIndeterminate(canvas, centerX, centerY, mCurrentStepProgress)

        } else {
            mRing.drawProgress(canvas, centerX, centerY, mSweepAngle)
        }
    }


    override fun getDrawable(): Drawable {
        return this
    }


    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun isRunning(): Boolean {
        return mProgressAnimator?.isRunning ?: false
    }


    /**
     * Drawable levels run from 0 to 10000 and map linearly onto 0 to 360 degrees, so level 2500
     * gives 90 and level 10000 gives a closed ring. In indeterminate mode the level is left to the
     * base class.
     */
    override fun onLevelChange(level: Int): Boolean {
        return if (mIsIndeterminate) {
            super.onLevelChange(level)
        } else {
            mSweepAngle = (360f * level) / 10000f
            invalidateSelf()
            true
        }
    }

    override fun setAlpha(alpha: Int) {
        mRing.setAlpha(alpha)
        invalidateSelf()
    }

    override fun setBgCircleColor(color: Int) {
        mRing.setBgColor(color)
        invalidateSelf()
    }


    override fun setCircleColor(color: Int) {
        mRing.setColor(color)
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        mRing.setColorFilter(colorFilter)
        invalidateSelf()
    }

    override fun setStrokeWidth(width: Float) {
        mRing.setStrokeWidth(width)
        invalidateSelf()
    }

    /**
     * Cancelling first makes a repeated start restart the cycle. The step angle is not reset, so
     * the arc resumes where it stopped; without an animator this does nothing.
     */
    override fun start() {
        mProgressAnimator?.let {
            it.cancel()
            it.start()
        }
    }

    override fun stop() {
        mProgressAnimator?.cancel()
    }

    class Ring {

        /**
         * These fields are declared before the init block, so their defaults are already set when
         * init builds the paints from them.
         */
        private var mProgressBarColor: Int = -0x10000
        private var mProgressBarBgColor: Int = -0x333334
        private var mStrokeWidth: Float = 10f
        private lateinit var mProgressPaint: Paint
        private lateinit var mBackGroundPaint: Paint

        init {
            init()
        }

        internal fun drawIndeterminate(canvas: Canvas, centerX: Int, centerY: Int, currentStepProgress: Float) {
            // The radius is half the width minus the stroke width, which keeps the stroke inside
            // the bounds. The rectangle and the circle use centerX on both axes.
            val halfWidth = centerX - mStrokeWidth
            val rectF = RectF(centerX - halfWidth, centerX - halfWidth, centerX + halfWidth, centerX + halfWidth)
            canvas.drawCircle(centerX.toFloat(), centerX.toFloat(), halfWidth, mBackGroundPaint)
            canvas.save()
            // Rotating by -90 degrees around the centre moves angle 0 from three o'clock to twelve
            // o'clock, so arcs are measured from the top.
            canvas.rotate(ORIGINAL_ANGLE.toFloat(), centerX.toFloat(), centerY.toFloat())

            // The arc starts 30 degrees before the step angle. The sweep below is 60 at step 0, 90
            // at step 90 and 120 at step 180, then falls back towards 60 as the step nears 360.
            val startAngle = currentStepProgress - SWIPT_ANGEL_HALF
            // The arc grows towards the half turn and shrinks back towards a full turn
            val sweepAngle = SWIPT_ANGEL *
                    (2 - abs((180f - currentStepProgress) / 180f))


            canvas.drawArc(rectF, startAngle,
                    sweepAngle,
                    false, mProgressPaint)

            canvas.restore()

        }

        internal fun drawProgress(canvas: Canvas, centerX: Int, centerY: Int, sweepAngle: Float) {
            val halfWidth = centerX - mStrokeWidth
            val rectF = RectF(centerX - halfWidth, centerX - halfWidth, centerX + halfWidth, centerX + halfWidth)
            canvas.drawCircle(centerX.toFloat(), centerX.toFloat(), halfWidth, mBackGroundPaint)
            canvas.save()
            canvas.rotate(ORIGINAL_ANGLE.toFloat(), centerX.toFloat(), centerY.toFloat())
            canvas.drawArc(rectF, 0f, sweepAngle, false, mProgressPaint)
            canvas.restore()
        }


        internal fun init() {
            mProgressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            mProgressPaint.style = Paint.Style.STROKE
            mProgressPaint.color = mProgressBarColor
            mProgressPaint.strokeWidth = mStrokeWidth
            mProgressPaint.strokeCap = Paint.Cap.ROUND

            mBackGroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            mBackGroundPaint.color = mProgressBarBgColor
            mBackGroundPaint.style = Paint.Style.STROKE
            mBackGroundPaint.strokeWidth = mStrokeWidth
        }

        /**
         * Alpha and the colour filter reach only the progress paint; the background circle is
         * unaffected.
         */
        internal fun setAlpha(alpha: Int) {
            mProgressPaint.alpha = alpha
        }

        internal fun setBgColor(color: Int) {
            mProgressBarBgColor = color
            mBackGroundPaint.color = mProgressBarBgColor

        }

        internal fun setColor(color: Int) {
            mProgressBarColor = color
            mProgressPaint.color = mProgressBarColor

        }

        internal fun setColorFilter(colorFilter: ColorFilter?) {
            mProgressPaint.colorFilter = colorFilter
        }

        /**
         * Both paints take the new width, and the radius is recomputed from mStrokeWidth on each
         * draw.
         */
        internal fun setStrokeWidth(width: Float) {
            mStrokeWidth = width
            mProgressPaint.strokeWidth = mStrokeWidth
            mBackGroundPaint.strokeWidth = mStrokeWidth

        }
    }

    companion object {
        private const val ORIGINAL_ANGLE = -90
        private const val ONE_CYCLE_DURATION = 80 * 6
        private const val PROGRESS_POINT_COUNT = 6
        private const val SWIPT_ANGEL_HALF = 30
        private const val SWIPT_ANGEL = 60
    }
}
