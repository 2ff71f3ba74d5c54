package com.oplus.questionnaire.data.bean

/**
 * 获取旧问卷【开屏问卷】所需属性Bean
 */
data class Attributes(
    val closeBtnText: Map<String, String>?,//取消文案
    val jumpText: Map<String, String>?,//确定文案
    val linkType: Int?,//跳转类型
    val linkUrl: String?,//跳转链接
    val hLinkTitle: Map<String, String>?,//跳转文案
    val isContainTitle: Boolean?,//是否开启标题栏模式
    val masterTitle: Map<String, String>?, //问卷标题
    val slaveTitle: Map<String, String>?, //问卷描述
    val isBanner: Boolean = false, //是否为Banner形式
    val isCloseBtn: Boolean = false,//是否有关闭按钮
    val bakLinkUrl: String?,//备用链接
    val masterTitleFontColor: String?,//标题字体颜色
    val slaveTitleFontColor: String?//描述字体颜色
)
