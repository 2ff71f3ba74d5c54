/*
 * Reads the system status_bar_height dimen in pixels, or 0 without a context or that resource.
 */
package z5

import android.content.Context

object ScreenUtils {
    fun getStatusBarHeight(context: Context?): Int {
        val res = context?.resources ?: return 0
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }
}
