/*
 * Draws the span's drawable vertically centred on the text line rather than resting on the
 * baseline, by translating the canvas to the span's x and a computed top before drawing.
 */
package com.heytap.nearx.uikit.internal.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * 替换的Span
 */
open class NearImageSpan(drawable: Drawable) : ImageSpan(drawable) {
    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val drawable: Drawable = drawable
        val fontMetricsInt: Paint.FontMetricsInt = paint.fontMetricsInt
        // This is the middle of the ascent-to-descent band; with y=100, ascent=-40 and descent=10
        // it is 85, and a drawable 30 px tall gives transY=70.
        val xRight: Int = (y + fontMetricsInt.descent + y + fontMetricsInt.ascent) / 2
        val transY: Int = xRight - drawable.bounds.bottom / 2
        canvas.save()
        // 平移坐标
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }
}
