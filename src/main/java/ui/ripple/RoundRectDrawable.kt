/*
 * Acts as a pill-shaped mask: each bounds change rebuilds a rounded rectangle whose eight corner
 * radii are half the shorter side. For example, 100x40 bounds give a radius of 20.
 */
package ui.ripple

import android.graphics.Rect
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import kotlin.math.min

internal class RoundRectDrawable : ShapeDrawable() {
    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        val size: Float = min(bounds.right - bounds.left, bounds.bottom - bounds.top).toFloat()
        val rd = size / 2
        val outerRadii = FloatArray(8) { rd }
        shape = RoundRectShape(outerRadii, null, null)
    }
}
