/*
 * Resolves a colour resource, or returns -1 (opaque white as ARGB) when the context is null.
 */
package theme

import android.content.Context
import androidx.core.content.ContextCompat

object ThemeColorUtil {
    fun getColor(context: Context?, colorRes: Int): Int = context?.let { ContextCompat.getColor(it, colorRes) } ?: -1
}
