/*
 * Implements the header as a state machine driven by onPull. Pulls below the threshold rotate the
 * animation view toward its armed pose, and crossing the threshold arms the refresh with haptic
 * feedback. tryStartRefresh then turns an armed, full-height pull into a refresh. finishRefresh
 * swaps the status text and hides the animation, and showLoading restores both. The state, the
 * last pull distance and the resume flag are shared across these calls and the window callbacks.
 */
package com.coloros.operationManual.dorbefen.view.refresh

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.oplus.anim.EffectiveAnimationView
import c6.DeviceUtils2
import resourceids.IdRes as CarouselResIds
import resourceids.DimenRes
import resourceids.LayoutRes
import resourceids.StringRes

internal class DefaultHeader(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseLoadingView(context, attrs, defStyleAttr) {
    private val animationView: EffectiveAnimationView
    private val statusText: TextView
    /**
     * Holds one of the STATE_ constants from the companion.
     */
    private var state = 0
    /**
     * Set when detach or a hidden window pauses a running animation, so that the next attach or
     * visible callback resumes it once.
     */
    private var resumeAnimationOnAttach = false
    /**
     * Recorded even while refreshing, so tryStartRefresh and isAtRefreshPosition compare against
     * the latest pull.
     */
    private var pullDistance: Float = 0f
    private var pullStartOffset: Int = 0
    private var loadingViewHeight: Int
    private val useStrongHaptic: Boolean =
        DeviceUtils2.supportsStrongHaptic(context)

    init {
        loadingViewHeight = context.resources.getDimensionPixelOffset(
            DimenRes.loadingViewHeight
        )
        // The threshold equals the header height, so revealing the whole header arms the refresh.
        dragDistanceThreshold = getLoadingViewHeight()
        this.state = STATE_INIT
        val contentView =
            LayoutInflater.from(context).inflate(LayoutRes.refreshHeader, this, false)
        addView(
            contentView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                getLoadingViewHeight()
            )
        )
        animationView = findViewById<EffectiveAnimationView>(CarouselResIds.animationView)
        statusText = findViewById<TextView>(CarouselResIds.statusText)
        animationView.setRotation(ANGLE_270)
        statusText.setText(StringRes.refreshLoading)
    }

    override fun tryStartRefresh(): Boolean {
        // Succeeds only from the armed or refreshing state, and only at full header height. For
        // example, with a height of 120, a pull of 119 returns false.
        if ((state == STATE_DRAG_STATE || state == STATE_REFRESHING) && pullDistance >= getLoadingViewHeight()) {
            this.state = STATE_REFRESHING
            animationView.clearAnimation()
            return true
        }

        return false
    }

    override fun isAtRefreshPosition(): Boolean {
        return state == STATE_REFRESHING && pullDistance == dragDistanceThreshold.toFloat()
    }

    override fun onPull(pullDistance: Float) {
        this.pullDistance = pullDistance
        if (state == STATE_REFRESHING) return

        // A pull at or below zero resets the pose and progress. It is also the only way out of
        // STATE_FINISH.
        if (pullDistance <= 0) {
            this.state = STATE_INIT
            animationView.setRotation(ANGLE_270)
            if (animationView.p()) {
                animationView.u()
            }
            animationView.setProgress(0f)
        }

        if (this.state == STATE_INIT) {
            if (pullDistance > pullStartOffset) {
                // With an offset of 0, a threshold of 100 and a pull of 50, this gives 0.5. That
                // adds 45 degrees, for a rotation of 315, and the clamp caps it at 360.
                val dragPercent =
                    (pullDistance - pullStartOffset) / (dragDistanceThreshold - pullStartOffset)
                val clampedDragPercent = dragPercent.coerceAtMost(1.0f).coerceAtLeast(0.0f)
                val extraOS: Float = clampedDragPercent * 90
                val rotation = ANGLE_270 + extraOS
                if (!animationView.p()) {
                    animationView.setRotation(rotation)
                }
            }
            // Arming falls through to the next block in the same call, so the armed rotation
            // applies at once.
            if (pullDistance >= dragDistanceThreshold) {
                this.state = STATE_DRAG_STATE
                vibrateOnRefresh()
            }
        }

        if (this.state == STATE_DRAG_STATE) {
            // Once armed, the rotation restarts from zero and grows by half the extra pull. A
            // threshold of 100 and a pull of 140 give 20.
            animationView.setRotation((pullDistance - dragDistanceThreshold) / 2)
            if (pullDistance < dragDistanceThreshold) {
                this.state = STATE_INIT
            }
        }
    }

    override fun isRefreshing(): Boolean {
        return this.state == STATE_REFRESHING
    }

    // Child view state is intentionally not restored.
    override fun dispatchRestoreInstanceState(sparseArray: SparseArray<Parcelable>) {}

    override fun finishRefresh() {
        // Neither branch in onPull handles STATE_FINISH, so pulls change nothing until the
        // distance drops to zero or below.
        this.state = STATE_FINISH
        statusText.setText(StringRes.refreshFinished)
        animationView.clearAnimation()
        animationView.setVisibility(View.GONE)
    }

    override fun startAnimation() {
        animationView.w()
    }

    override fun showLoading() {
        statusText.setText(StringRes.refreshLoading)
        animationView.setVisibility(View.VISIBLE)
    }

    override fun getLoadingViewHeight(): Int {
        return loadingViewHeight
    }

    private fun vibrateOnRefresh() {
        // Chooses between two feedback constants using the device check made at construction. It
        // runs once per transition into the armed state.
        if (useStrongHaptic) {
            performHapticFeedback(302)
        } else {
            performHapticFeedback(301)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes only an animation that a detach or hidden window paused.
        if (resumeAnimationOnAttach) {
            animationView.w()
            resumeAnimationOnAttach = false
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (animationView.p()) {
            // The flag is raised only if the check passed, so an idle animation is not started on
            // reattach.
            resumeAnimationOnAttach = true
            animationView.u()
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == VISIBLE) {
            if (resumeAnimationOnAttach) {
                animationView.w()
                resumeAnimationOnAttach = false
            }
        } else {
            // Mirrors the detach handling, so hiding and showing the window pauses and resumes the
            // animation like detach and attach.
            if (animationView.p()) {
                resumeAnimationOnAttach = true
                animationView.u()
            }
        }
    }

    companion object {
        private const val ANGLE_270 = 270.0f

        private const val STATE_INIT = 1

        private const val STATE_DRAG_STATE = 2

        private const val STATE_REFRESHING = 3

        private const val STATE_FINISH = 4
    }
}
