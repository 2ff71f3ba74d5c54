/*
 * Room table row that records one user operation on a questionnaire service, including its content
 * type, operation code and timestamp.
 */
package com.oplus.questionnaire.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "userOperation")
data class UserOperationEntity(
        @PrimaryKey(autoGenerate = true) var id: Int?,//唯一标识
        var serviceId: Int,//问卷id
        var contentType: Int,//内容类型
        var operationType: Int,//操作类型
        var timestamp: Long,//操作时间
        var timestampReadable: String//人类易读的时间格式
) {
    companion object {
        const val OPERATION_TYPE_IGNORE = 0
        const val OPERATION_TYPE_DO_ACTION = 1
    }
}
