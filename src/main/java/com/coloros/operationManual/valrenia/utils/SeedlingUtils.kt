/*
 * Builds the payloads sent as IntelligentData. Each create...IntelligentData method stamps the
 * current time in milliseconds, adds the fixed 20104 code, the "INTENT" type and two null fields,
 * and embeds the JSON from its paired create...ParamsJson method. Those methods fill a small
 * JSONObject of extra fields and wrap it in Params, whose toJson gives the result. The cancel and
 * OTA status payloads share one set of Params ids, and the skill and OTA event payloads share
 * another.
 */
package com.coloros.operationManual.valrenia.utils

import com.coloros.operationManual.valrenia.seedlingCard.response.Params
import com.oplus.pantanal.seedling.intelligent.IntelligentData
import org.json.JSONObject

object SeedlingUtils {
    fun createCancelIntelligentData(): IntelligentData {
        return IntelligentData(
            System.currentTimeMillis(),
            20104,
            "INTENT",
            createCancelParamsJson(),
            null,
            null
        )
    }

    fun createCancelParamsJson(): JSONObject {
        val jsonParams = JSONObject()
        LogUtils.info("SeedlingUtils", "createCancelIntentParamsJson")
        return Params(
            "536877067",
            13161001,
            "RECRUITMENT_ACTICITY_RERCOMMEND",
            true,
            "creation_activity",
            jsonParams
        ).toJson()
    }

    fun createOtaStatusIntelligentData(status: String, isExited: Boolean): IntelligentData {
        return IntelligentData(
            System.currentTimeMillis(),
            20104,
            "INTENT",
            createOtaStatusParamsJson(status, isExited),
            null,
            null
        )
    }

    fun createOtaStatusParamsJson(status: String?, isExited: Boolean): JSONObject {
        val jsonParams = JSONObject()
        LogUtils.info("SeedlingUtils", "createOTAIntentParamsJson isExited: $isExited")
        // With isExited true, the inner object stays empty and true is passed into Params. With
        // false, it carries status and type: status "x" gives
        // {"status":"x","type":"OTA_ACTIVITY_STATUS"}, while a null status leaves that key out,
        // because JSONObject.put with null removes the mapping.
        if (!isExited) {
            jsonParams.put("status", status)
            jsonParams.put("type", "OTA_ACTIVITY_STATUS")
        }
        return Params(
            "536877067",
            13161001,
            "UPGRADE_RECRUITMENT_REVIEW_STATUS",
            isExited,
            "creation_activity",
            jsonParams
        ).toJson()
    }

    fun createSkillIntelligentData(tag: String): IntelligentData {
        return IntelligentData(
            System.currentTimeMillis(),
            20104,
            "INTENT",
            createSkillParamsJson(tag),
            null,
            null
        )
    }

    fun createSkillParamsJson(tag: String?): JSONObject {
        val jsonParams = JSONObject()
        LogUtils.info("SeedlingUtils", "createSkillIntentParamsJson")
        // A null tag leaves out scene_name, since JSONObject.put with a null value removes the
        // key.
        jsonParams.put("scene_name", tag)
        return Params(
            "268439605",
            14111005,
            "SCENE_TIPS",
            false,
            "tips",
            jsonParams
        ).toJson()
    }

    @JvmStatic
    fun createOtaIntelligentData(tag: String, otaEventType: Int): IntelligentData {
        return IntelligentData(
            System.currentTimeMillis(),
            20104,
            "INTENT",
            createOtaParamsJson(tag, otaEventType),
            null,
            null
        )
    }

    @JvmStatic
    fun createOtaParamsJson(tag: String?, otaEventType: Int): JSONObject {
        val jsonParams = JSONObject()
        LogUtils.info("SeedlingUtils", "createSkillOTAIntentParamsJson otaEventType:$otaEventType")
        jsonParams.put("scene_name", tag)
        // The event type is stored as a string, so 3 becomes "3".
        jsonParams.put("ota_event_type", otaEventType.toString())
        return Params(
            "268439605",
            14111005,
            "SCENE_TIPS",
            false,
            "tips",
            jsonParams
        ).toJson()
    }
}
