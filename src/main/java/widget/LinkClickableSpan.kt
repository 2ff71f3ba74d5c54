package widget

import android.content.Context
import android.text.style.ClickableSpan
import android.view.View

/** A link in running text that hands its tap to the listener set on it. */
open class LinkClickableSpan(context: Context) : ClickableSpan() {
    private var listener: (() -> Unit)? = null

    fun setOnLinkClickListener(listener: () -> Unit) {
        this.listener = listener
    }

    override fun onClick(widget: View) {
        // A tap before any listener is set does nothing.
        listener?.invoke()
    }
}
