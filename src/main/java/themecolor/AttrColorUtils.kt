/*
 * Resolves a theme attribute to its data value. A null context or an unresolved attribute gives 0,
 * which is transparent.
 */
package themecolor

import android.content.Context
import android.util.TypedValue

object AttrColorUtils {
    fun getAttrColor(context: Context?, attr: Int): Int {
        val value = TypedValue()
        return if (context != null && context.theme.resolveAttribute(attr, value, true)) value.data else 0
    }
}
