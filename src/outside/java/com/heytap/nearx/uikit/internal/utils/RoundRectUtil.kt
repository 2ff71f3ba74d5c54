/*
 * Builds rounded-rectangle Paths by handing a new Path to NearShapePath.getRoundRectPath on every
 * call, so a caller never shares a Path with another caller. The overloads take raw edges with
 * per-corner flags, a Rect, or a RectF, and all of them reach the same builder.
 */
package com.heytap.nearx.uikit.internal.utils

import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import com.heytap.nearx.uikit.widget.shape.NearShapePath

/**
 * 获取圆角矩形路径：四个角使用同一弧度，可分别指定每个角是否为圆角
 */
object RoundRectUtil {
    /**
     * From Java, the trailing corner flags can be left off, and any flags left off default to
     * true.
     */
    @JvmOverloads
    fun getPath(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        rad: Float,
        isTopLeft: Boolean = true,
        isTopRight: Boolean = true,
        isBottomLeft: Boolean = true,
        isBottomRight: Boolean = true
    ): Path {
        return NearShapePath.getRoundRectPath(
            Path(),
            RectF(left, top, right, bottom),
            rad,
            isTopLeft,
            isTopRight,
            isBottomLeft,
            isBottomRight
        )
    }

    /**
     * Converts the integer Rect to a RectF and reuses that overload.
     */
    fun getPath(rect: Rect, rad: Float): Path {
        return getPath(RectF(rect), rad)
    }

    fun getPath(rect: RectF, rad: Float): Path {
        return NearShapePath.getRoundRectPath(Path(), rect, rad)
    }
}
