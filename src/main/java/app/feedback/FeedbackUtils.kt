package app.feedback

import android.view.View

/**
 * Press feedback: the view shrinks a little while pressed (mode 0) or dims (any other mode).
 */
class FeedbackUtils(private val view: View, private val mode: Int) {
    fun setPressedState(pressed: Boolean) {
        // A press animates in 100 ms and a release in 200 ms.
        val animator = view.animate().setDuration(if (pressed) 100L else 200L)
        if (mode == 0) {
            val scale = if (pressed) 0.95f else 1f
            animator.scaleX(scale).scaleY(scale)
        } else {
            animator.alpha(if (pressed) 0.6f else 1f)
        }
        view.isPressed = pressed
    }
}
