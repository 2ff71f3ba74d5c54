package color

import android.content.Context
import android.util.TypedValue

object ThemeColorResolver {
    /** The colour the context's theme gives [attr], or 0 when the theme has none. */
    @JvmStatic
    fun resolve(context: Context, attr: Int): Int {
        // resolveAttribute with resolveRefs true follows attribute references to the final value.
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) return 0
        // A resource id means the attribute points at a colour resource, resolved for this
        // context's theme; otherwise data holds the literal ARGB value.
        return if (value.resourceId != 0) context.getColor(value.resourceId) else value.data
    }
}
