/*
 * Room entity holding one anti-fatigue strategy row per content type, keyed by contentTypeId.
 */
package com.oplus.questionnaire.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "antiFatigueStrategy")
data class AntiFatigueEntity(
    @PrimaryKey val contentTypeId: Int,       // 内容类型ID
    @ColumnInfo(name = "antiFatigueStrategyId") val antifatigueStrategyId: Int, // 反打扰策略ID
    val closeContinueTimeLimit: Int, // 连续关闭时间限制
    val closeSumTimeLimit: Int,      // 累计关闭时间限制
    val invisiblePeriod: Int         // 不可见时长
)
