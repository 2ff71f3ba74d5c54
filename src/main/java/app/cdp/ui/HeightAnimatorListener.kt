/*
 * Used by hideCard: onStart runs as the set starts, and at the end the view's height is set to the
 * given height before onEnd runs.
 */
package app.cdp.ui

import android.animation.Animator
import android.view.View

class HeightAnimatorListener(
    val onStart: () -> Unit,
    val view: View,
    val height: Int,
    val onEnd: () -> Unit,
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        onStart()
    }

    override fun onAnimationEnd(animation: Animator) {
        AnimatorUtils.setViewHeight(view, height)
        onEnd()
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
