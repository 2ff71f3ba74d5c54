package span

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan

/** A link in running text: drawn in the theme's accent colour, without underline. */
abstract class ClickableLinkSpan(private val context: Context) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        val typedValue = android.util.TypedValue()
        // If the theme has no colorAccent, the paint keeps the colour it already had.
        if (context.theme.resolveAttribute(android.R.attr.colorAccent, typedValue, true)) {
            ds.color = typedValue.data
        }
        // The underline is removed in either case.
        ds.isUnderlineText = false
    }
}
