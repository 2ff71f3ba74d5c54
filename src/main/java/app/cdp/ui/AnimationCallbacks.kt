/*
 * Bridges two lambdas to Animator.AnimatorListener: onStart runs at animation start and onEnd at
 * its end, which a cancelled animator also reports.
 */
package app.cdp.ui

import android.animation.Animator

class AnimationCallbacks(
    val onStart: () -> Unit,
    val onEnd: () -> Unit,
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        onStart()
    }

    override fun onAnimationEnd(animation: Animator) {
        onEnd()
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
