/*
 * Grows a view's height to maxHeight times the animator's Float value, but only when it has
 * layoutParams and the height is positive.
 */
package utils

import android.animation.ValueAnimator
import android.view.View
import kotlin.jvm.internal.Ref

class ShowHeightListener(
    private val maxHeight: Int,
    private val view: View,
    private val callbackCalled: Ref.BooleanRef,
    private val onFirstExpand: () -> Unit
) : (ValueAnimator) -> Unit {
    override fun invoke(animatorNew: ValueAnimator) {
        val value = animatorNew.animatedValue as Float
        val height = maxHeight * value
        val params = view.layoutParams
        if (params != null && height > 0) {
            params.height = height.toInt()
            view.layoutParams = params

            // Because the flag is a shared Ref, onFirstExpand runs only once across every listener
            // given the same flag.
            if (!callbackCalled.element) {
                onFirstExpand()
                callbackCalled.element = true
            }
        }
    }
}
