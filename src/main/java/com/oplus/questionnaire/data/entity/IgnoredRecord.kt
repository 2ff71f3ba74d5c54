/*
 * Room table of service IDs with a timestamp, holding one row per serviceId.
 */
package com.oplus.questionnaire.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "ignoredRecord")
data class IgnoredRecord(
    @PrimaryKey var serviceId: Int,
    var timestamp: Long
)
