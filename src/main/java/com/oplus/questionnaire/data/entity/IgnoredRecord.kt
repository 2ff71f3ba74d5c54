package com.oplus.questionnaire.data.entity

/**
 * Pairs a serviceId with a Long timestamp, unlike SpaceDataEntity's String timestamp.
 */
data class IgnoredRecord(
    var serviceId: Int,
    var timestamp: Long
)
