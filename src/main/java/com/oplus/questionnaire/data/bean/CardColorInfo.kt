/*
 * Data class pairing light- and dark-mode colors for a card's background, content, action button
 * and close button; each nullable Int defaults to null when unset.
 */
package com.oplus.questionnaire.data.bean

data class CardColorInfo(
    /**白天模式背景颜色标识**/
    var cardBgLightColor: Int? = null,
    /**白天模式内容颜色标识**/
    var cardContentLightColor: Int? = null,
    /**白天模式动作按钮颜色标识**/
    var cardActionLightColor: Int? = null,
    /**白天模式关闭按钮颜色标识**/
    var cardIgnoreLightColor: Int? = null,

    /**黑夜模式背景颜色标识**/
    var cardBgDarkColor: Int? = null,
    /**黑夜模式内容颜色标识**/
    var cardContentDarkColor: Int? = null,
    /**黑夜模式动作按钮颜色标识**/
    var cardActionDarkColor: Int? = null,
    /**黑夜模式关闭按钮颜色标识**/
    var cardIgnoreDarkColor: Int? = null
)
