/*
 * Room entity caching one space item per serviceId, with its content kept as a JSON string that
 * convertContent parses into ContentInfo with Gson when asked.
 */
package com.oplus.questionnaire.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.Gson
import com.oplus.questionnaire.data.bean.ContentInfo

import questionnaire.QuestionnaireLog

@Entity(tableName = "spaceData")
data class SpaceDataEntity(
    @PrimaryKey var serviceId: Int,
    var moduleId: String,
    var timestamp: String,
    var version: Int,
    var spaceType: String,
    var spaceCode: String,
    var priority: Int,
    var contentInfo: String,
    var contentTypeId: Int,
    var antifatigueExposureMax: Int,
    var cornerRadius: Float
) {
    /**
     * Builds a new Gson on each call; any parse exception is logged and turned into null, so
     * callers must handle a null result.
     */
    fun convertContent(): ContentInfo? {
        return try {
            Gson().fromJson(this.contentInfo, ContentInfo::class.java)
        } catch (e: Exception) {
            QuestionnaireLog.error("SpaceDataEntity", "convertContent:${e.message}")
            null
        }
    }

    // Only a subset of the fields is printed
    override fun toString(): String {
        return "SpaceDataEntity(serviceId=$serviceId, spaceType='$spaceType', priority=$priority, " +
            "contentTypeId=$contentTypeId, antifatigueExposureMax=$antifatigueExposureMax)"
    }
}
