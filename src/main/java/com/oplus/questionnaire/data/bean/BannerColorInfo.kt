package com.oplus.questionnaire.data.bean

/**
 * 问卷banner样式颜色所需的样式属性bean
 */
data class BannerColorInfo(
    /**
     * banner浅色背景色
     */
    var bannerBgLightColor: Int? = null,
    /**
     * banner浅色标题文本色
     */
    var bannerTitleLightColor: Int? = null,
    /**
     * banner浅色内容文本色
     */
    var bannerDescLightColor: Int? = null,
    /**
     * banner深色背景色
     */
    var bannerBgDarkColor: Int? = null,
    /**
     * banner深色标题文本色
     */
    var bannerTitleDarkColor: Int? = null,
    /**
     * banner深色内容文本色
     */
    var bannerDescDarkColor: Int? = null
)
