/*
 * Maps an animator's start and end events to the onStart and onEnd lambdas. Cancel and repeat do
 * nothing, though a cancelled animator still ends and so triggers onEnd.
 */
package app.cdp.ui

import android.animation.Animator

class AnimationCallbacksSimple(
    val onStart: () -> Unit,
    val onEnd: () -> Unit,
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        // 动画开始的回调
        onStart()
    }

    override fun onAnimationEnd(animation: Animator) {
        // 动画结束的回调
        onEnd()
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

}
