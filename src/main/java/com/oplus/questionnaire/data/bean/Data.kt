/*
 * Carries a response payload: status code, module id, service content entries and fillet size
 * settings.
 */
package com.oplus.questionnaire.data.bean

data class Data(
    val code: Int,
    var hasTargetLaunch: Int = 0,
    var contentCategory: String?,
    val moduleId: String,
    val timestamp: String?,
    val serviceContentsInfos: List<ServiceContentsInfo>?,
    val filletSizeConf: FilletSizeConf?
)
