package com.coloros.operationManual.valrenia.bean

import androidx.annotation.Keep

/**
 * Keep preserves the field names; every field is a non-null String describing one third-party
 * platform.
 */
@Keep
data class ThirdPlatformInfoBean(
    val name: String, //页面标题
    val subject:String, //主体
    val infoCollected: String, //接口提供方披露，软件收集的个人信息
    val infoCollectedByUs: String, //我们收集的个人信息
    val permission:String, //软件申请系统权限时机
    val scene:String, //个人信息取值的场景或事件
    val purpose:String, //个人信息的使用目的
    val way: String, //处理个人信息的方式
    val officialLink: String, //官方链接
    val privacyLink: String, //跳转隐私政策页面
)
