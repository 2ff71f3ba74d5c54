/*
 * Holds mutable drawing values for a switch: colors, sizes and offsets as Int, alpha and scale as
 * Float, and a flag for the inner ring. Nothing is computed or checked here. Every Int field and
 * innerCircleAlpha start at 0, both scales start at 1 and isDrawInner starts at true, so any size
 * or color a caller never assigns is drawn from a zero value.
 */
package com.heytap.nearx.uikit.internal.widget

class NearSwitchPropertyBean {
    var outerCircleColor: Int = 0
    /**
     * 未选中开关外圆颜色
     */
    var outerCircleUncheckedColor: Int = 0

    /**
     * 未选中外圆不可点击颜色
     */
    var outerCircleUncheckedDisabledColor: Int = 0

    /**
     * 选中外圆不可点击颜色
     */
    var outerCircleCheckedDisabledColor: Int = 0
    var innerCircleColor: Int = 0
    /**
     * 未选中时内圆不可点击颜色
     */
    var innerCircleUncheckedDisabledColor : Int = 0
    /**
     * 选中时内圆不可点击颜色
     */
    var innerCircleCheckedDisabledColor: Int = 0
    var circleColor: Int = 0
    var barColor: Int = 0
    /**
     * The checked and unchecked bar colors are separate fields from barColor, and nothing in this
     * class keeps the three in step.
     */
    var barCheckedColor: Int = 0
    var barUnCheckedColor: Int = 0
    /**
     * 未选中时灰色背景不可点击颜色
     */
    var barUncheckedDisabledColor: Int = 0
    /**
     * 选中时灰色背景不可点击颜色
     */
    var barCheckedDisabledColor: Int = 0
    var padding: Int = 0
    /**
     * 内圆圆角宽
     */
    var innerCircleWidth: Int = 0
    /**
     * 外圆宽
     */
    var outerCircleWidth: Int = 0
    /**
     * 滑动条高度
     */
    var barHeight: Int = 0
    /**
     * 滑动条宽度
     */
    var barWidth: Int = 0
    /**
     * 外环线条宽度
     */
    var outerCircleStrokeWidth: Int = 0
    /**
     * 圆点平移动画的量
     */
    var circleTranslation:Int = 0
    /**
     * 是否绘制内环
     */
    var isDrawInner: Boolean = true
    /**
     * 圆滚动起点位置
     */
    var defaultTranslation:Int = 0
    /**
     * 内圆透明度
     */
    var innerCircleAlpha:Float = 0f


    /**
     * 内圆图标缩放大小
     */
    var circleScaleX:Float = 1f
    /**
     * 内圆图标缩放大小
     */
    var circleScale:Float = 1f

    /**
     * 内圆到外圆的的边缘距离
     */
    var circlePadding:Int = 0
}
