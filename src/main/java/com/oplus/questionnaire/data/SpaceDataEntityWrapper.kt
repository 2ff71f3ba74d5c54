/*
 * Pairs a possibly absent space-data record with the DataSource it came from.
 */
package com.oplus.questionnaire.data

import com.oplus.questionnaire.data.constant.DataSource
import com.oplus.questionnaire.data.entity.SpaceDataEntity

data class SpaceDataEntityWrapper(
    val spaceDataEntity: SpaceDataEntity?,
    val dataSource: DataSource
)
