/*
 * Finishes showCard's animation. When the height is not animated, it sets the full height and runs
 * onStart as the set begins, because otherwise showCard has already called onStart. onEnd always
 * runs at the end.
 */
package app.cdp.ui

import android.animation.Animator
import android.view.View

class ConditionalHeightAnimatorListener(
    val isShowAnimation: Boolean,
    val view: View,
    val height: Int,
    val onStart: () -> Unit,
    val onEnd: () -> Unit,
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        // 仅当标志为false时设置高度并执行onStart
        if (!isShowAnimation) {
            AnimatorUtils.setViewHeight(view, height)
            onStart()
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        onEnd()
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
