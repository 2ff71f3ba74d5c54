package com.coloros.operationManual.dorbefen.data

import androidx.annotation.Keep

/**
 *@describe  请求该接口时的具体请求参数
 */
@Keep
data class RecruitPlanReq(
    val mode: Int, //请求模式
    val brand: String,
    val language: String
)
