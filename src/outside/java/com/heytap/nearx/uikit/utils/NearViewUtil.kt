/*
 * Answers two questions about a view: whether it is currently visible on screen, and whether it
 * lays out right-to-left.
 */
package com.heytap.nearx.uikit.utils

import android.graphics.Rect
import android.view.View
import androidx.core.view.ViewCompat

object NearViewUtil {
    @JvmStatic
    fun isInVisibleRect(view: View): Boolean {
        // True only when part of the view lies in the visible area, the view is VISIBLE, and every
        // ancestor is shown.
        return view.getLocalVisibleRect(Rect()) && view.visibility == View.VISIBLE && view.isShown
    }

    @JvmStatic
    fun isRtl(view: View): Boolean {
        return ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL
    }

}
