/*
 * Result code, message and a nullable list of anti-fatigue entities.
 */
package com.oplus.questionnaire.data.bean

import com.oplus.questionnaire.data.entity.AntiFatigueEntity

data class AntiFatigueResponse(
    var code: Int,
    var msg: String,
    var data: List<AntiFatigueEntity>?
)
