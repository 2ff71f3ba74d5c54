/*
 * Describes one operate position; all four of its fields are nullable.
 */
package com.oplus.questionnaire.data.bean

data class OperatePosition(
    val appId: String?,
    val num: String?,
    val sort: Int?,
    val strategyNum: Int?
)
