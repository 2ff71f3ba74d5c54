/*
 * Holds optional banner layout settings: icon size, text-container position, background image
 * height, close-button drawable and text margins. Every field is nullable and defaults to null, so
 * callers set only what they need. @Keep stops code shrinking from removing or renaming the class.
 */
package com.oplus.questionnaire.data.bean

import android.graphics.drawable.Drawable
import androidx.annotation.Keep

/**
 * 问卷banner样式所需的样式属性bean
 */
@Keep
data class BannerStyleInfo(
    /**
     * banner icon的宽度
     */
    var iconWidth: Int? = null,
    /**
     * banner icon的高度
     */
    var iconHeight: Int? = null,
    /**
     * banner 文本容器的位置
     */
    var contentGravity: Int? = null,

    /**
     * banner 背景图片的高度
     */
    var bgImgHeight: Int? = null,

    /**
     * banner 关闭按钮的图片
     */
    var closeDrawable: Drawable? = null,

    /**
     * banner 中间区域的页面间隔
     */
    var textMargin: Int? = null,

    /**
     * banner 中间内容区域的开头位置距离左侧的位置
     */
    var textContentMarginStart: Int? = null
){
    /**
     * These three codes describe text-container positions, the same thing contentGravity
     * describes. The class never checks contentGravity against them, so any Int is accepted.
     */
    companion object {
        /**
         * 文本内容容器的位置为：上下左右居中
         */
        const val CENTER_IN_PARENT = 13
        /**
         * 文本内容容器的位置为：水平方向居中
         */
        const val CENTER_HORIZONTAL = 14
        /**
         * 文本内容容器的位置为：垂直方向居中
         */
        const val CENTER_VERTICAL = 15
    }
}
