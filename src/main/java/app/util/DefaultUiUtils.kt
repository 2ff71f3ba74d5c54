package app.util

import android.content.res.Resources

/**
 * Reads system resources, so the whole display counts rather than a window.
 */
object DefaultUiUtils {
    /** A screen at least 600dp wide (tablet, unfolded phone). */
    fun isLargeScreenDevice(): Boolean = Resources.getSystem().configuration.smallestScreenWidthDp >= 600
}
