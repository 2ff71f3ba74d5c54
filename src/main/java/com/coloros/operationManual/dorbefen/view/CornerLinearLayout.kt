/*
 * LinearLayout that clips everything it draws to a rounded rectangle of its own size.
 * onSizeChanged rebuilds the clip path through c_2.b with the current radius, and draw applies
 * that path around the normal drawing.
 */
package com.coloros.operationManual.dorbefen.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.LinearLayout
import g5.c_2

/**
 *
 * A card view that can set corner.
 */
class CornerLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Replaced by the result of c_2.b on each rebuild.
     */
    private var clipPath: Path = Path()

    /**
     * Setting radius only invalidates. The clip path keeps the old radius until updateRoundPath
     * runs again, which happens automatically only on a size change.
     */
    var radius: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    fun updateRoundPath() {
        clipPath.reset()
        // Rounds all four corners
        clipPath = c_2.b(
            clipPath,
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            radius,
            true,
            true,
            true,
            true,
        )
    }

    override fun draw(canvas: Canvas) {
        // save and restore keep the clip from affecting later drawing on the same canvas.
        canvas.save()
        canvas.clipPath(clipPath)
        super.draw(canvas)
        canvas.restore()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateRoundPath()
    }
}
