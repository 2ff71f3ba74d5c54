/*
 * Shrinks a view's height as the animator's Float value runs from 0 to 1. For example, maxHeight
 * 200 at 0.25 gives 150.
 */
package utils

import android.animation.ValueAnimator
import android.view.View
import app.cdp.ui.AnimatorUtils

class HideHeightListener(
    private val maxHeight: Int,
    private val view: View
) : (ValueAnimator) -> Unit {
    override fun invoke(animator: ValueAnimator) {
        val value = animator.animatedValue as Float
        val newHeight = (maxHeight * (1 - value)).toInt()
        AnimatorUtils.setViewHeight(view, newHeight)
    }
}
