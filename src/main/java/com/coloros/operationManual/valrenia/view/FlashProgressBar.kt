/*
 * Draws a flash bitmap that sweeps across the filled part of a progress bar while progress
 * changes. Each real change in setProgress calls startAnimation, which lazily builds a linear
 * animator from 0 to the screen width and starts it if it is idle. The update callback stores the
 * offset and invalidates, and onDraw paints the bitmap at that offset, cut off at the filled edge.
 * The animator restarts after each pass until progress reaches max, then is discarded.
 * releaseAnimator and detaching from the window also discard it.
 */
package com.coloros.operationManual.valrenia.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.ProgressBar
import app.res.ids.DrawableIds
import navigation.GestureNavUtil

class FlashProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ProgressBar(context, attrs, defStyleAttr) {
    private var animator: ValueAnimator? = null
    private var flashOffset = 0f
    private var mScreenWidth = 0

    init {
        GestureNavUtil.setForceDarkAllowed(this, false)
    }

    private val flashBitmap: Bitmap = BitmapFactory.decodeResource(resources, DrawableIds.progressFlash)
    private val bitmapWidth: Int = flashBitmap.width
    private val bitmapHeight = flashBitmap.height

    /**
     * In night mode the flash is drawn at half opacity (127 of 255).
     */
    private val paint = Paint().apply {
        if (GestureNavUtil.isNightMode(context)) {
            alpha = 127
        }
    }

    private val srcRect = Rect().apply {
        left = 0
        top = 0
        bottom = bitmapHeight
    }
    private val dstRect = Rect().apply {
        top = 0
        bottom = bitmapHeight
    }

    /**
     * Screen width in pixels, read once from the display metrics and cached; it bounds how far the
     * flash travels.
     */
    private val screenWidth:  Int
        get() {
            if (mScreenWidth == 0) {
                val displayMetrics = context.resources.displayMetrics
                mScreenWidth = displayMetrics.widthPixels
            }
            return mScreenWidth
        }

    /**
     * Listeners are removed before cancel because cancel would otherwise fire onAnimationEnd and
     * restart the animator.
     */
    fun releaseAnimator() {
        animator?.apply {
            cancel()
            removeAllUpdateListeners()
            removeAllListeners()
        }
        animator = null
    }

    fun startAnimation() {
        // 首次刷新，则创建ValueAnimator
        if (animator == null) {
            // Each pass lasts 800 ms after a 200 ms delay and moves the offset linearly across the
            // screen width.
            animator = ValueAnimator.ofFloat(0f, screenWidth.toFloat()).apply {
                duration = 800
                interpolator = LinearInterpolator()
                startDelay = 200L
            }

            animator?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: Animator) {
                    // Loops while loading continues; at max the animator is dropped, so the next
                    // startAnimation builds a fresh one.
                    if (progress != max) {
                        this@FlashProgressBar.animator?.start()
                    } else {
                        this@FlashProgressBar.animator?.let {
                            it.removeAllListeners()
                            it.removeAllUpdateListeners()
                            it.cancel()
                            this@FlashProgressBar.animator = null
                        }
                    }
                }
            })
            animator?.addUpdateListener { animation ->
                flashOffset = animation.animatedValue as Float
                invalidate()
            }
        }

        // 只有首次刷新和动画结束后再刷新都会执行此处
        if (animator?.isRunning == false) {
            animator?.start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Mirrors releaseAnimator so that no pass restarts or redraws a detached view.
        if (animator != null) {
            animator?.let {
                it.removeAllListeners()
                it.removeAllUpdateListeners()
                it.cancel()
            }
        }
        animator = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Draws only mid-pass; during the start delay or once stopped, the bar shows without the
        // flash.
        if (animator != null && animator?.isRunning == true) {
            // Pixel x of the filled edge; for example, progress 50 of max 100 on a 1000 px bar
            // gives 500.
            val actualLeft = progress * width / max.toFloat()
            // 闪光还未达到进度条位置时，才绘制图片
            if (flashOffset <= actualLeft) {
                // With a 100 px bitmap at offset 450 and the edge at 500, the bitmap would
                // overrun, so the clipped branch sets srcRect to span 450 to 500.
                if (flashOffset + bitmapWidth <= actualLeft) {
                    canvas.drawBitmap(flashBitmap, flashOffset, 0f, paint)
                } else {
                    srcRect.left = flashOffset.toInt()
                    srcRect.right = actualLeft.toInt()
                    // 当加载进度条剩余不足一张图片长度时，top的坐标始终为0
                    canvas.drawBitmap(flashBitmap, srcRect, dstRect, paint)
                }
            }
        }
    }

    /**
     * Starts the flash only when the stored progress actually changed, so repeated or clamped
     * values do not restart it.
     */
    override fun setProgress(progress: Int) {
        val oldProgress = getProgress()
        super.setProgress(progress)
        if (oldProgress == getProgress()) {
            return
        }
        startAnimation()
    }

    /**
     * Same rule for the animated overload.
     */
    override fun setProgress(progress: Int, animate: Boolean) {
        val oldProgress = getProgress()
        super.setProgress(progress, animate)
        if (oldProgress == getProgress()) {
            return
        }
        startAnimation()
    }
    companion object
}
