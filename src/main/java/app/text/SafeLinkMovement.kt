package app.text

import android.content.ActivityNotFoundException
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView
import app.util.Logger2

/**
 * Link movement that does not crash when no app can open a tapped link.
 */
object SafeLinkMovement : LinkMovementMethod() {
    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean =
        try {
            super.onTouchEvent(widget, buffer, event)
        } catch (e: ActivityNotFoundException) {
            Logger2.error("SafeLinkMovement", "onTouchEvent, e:$e")
            // Returning true consumes the tap after the failed link.
            true
        }
}
