/*
 * A horizontal progress bar delegate whose onSizeChanged always returns 0.
 */
package com.heytap.nearx.uikit.internal.widget.progress

class NearHorizontalProgressBarTheme5 : NearHorizontalProgressBarDelegate {
    override fun onSizeChanged(w: Int, h: Int): Int {
        return 0
    }
}
