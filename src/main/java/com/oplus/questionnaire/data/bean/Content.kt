/*
 * Holds one content item's nullable fields, keeping attributes as a JSON string that
 * convertAttributes parses into Attributes only when called.
 */
package com.oplus.questionnaire.data.bean

import com.google.gson.Gson
import questionnaire.QuestionnaireLog

data class Content(
    val antifatigueExposureMax: Int?,
    val attributes: String?,
    val contentTypeId: Int?,
    val desc: Map<String, String>?,
    val operatePositions: List<OperatePosition>?,
    val picUrl: String?,
    val darkPicUrl: String?,
    val title: Map<String, String>?,
    val materialType: Int?
) {
    fun convertAttributes(): Attributes? {
        return try {
            // A null attributes string gives null without parsing.
            attributes?.let { Gson().fromJson(it, Attributes::class.java) }
        } catch (e: Exception) {
            // Any parse error is logged and turned into null, the same result as missing
            // attributes.
            QuestionnaireLog.error("Content", "convertAttributes:${e.message}")
            null
        }
    }

}
