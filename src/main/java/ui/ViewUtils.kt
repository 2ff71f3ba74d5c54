package ui

import android.graphics.Typeface
import android.widget.TextView

object ViewUtils {
    /** Styles an operation (button-like) text. */
    fun applyStyle(view: TextView?) {
        // BOLD keeps the current typeface family; a null view does nothing.
        view?.setTypeface(view.typeface, Typeface.BOLD)
    }
}
