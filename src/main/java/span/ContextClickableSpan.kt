package span

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import androidx.core.content.ContextCompat

/** A clickable part of a text, drawn in the theme's link colour without an underline. */
abstract class ContextClickableSpan(private val context: Context?) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        // Takes the paint's link colour, so the TextView's own link colour applies.
        ds.color = ds.linkColor
        ds.isUnderlineText = false
    }
}
