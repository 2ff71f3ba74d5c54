/*
 * Turns home-page and card interactions into "TipsEvent" analytics reports through
 * EventReporter.report, and each reporting method follows the same order: log the raw arguments,
 * stop with a warning when the context is null, otherwise build a string-to-string parameter map
 * and send it. Nullable strings fall back to "" and Int arguments become decimal text, so no map
 * value is ever null. The suggested-card methods add a stricter gate on their ids, and
 * saveTipsFrom is the one method that writes shared state instead of reporting.
 */
package com.coloros.operationManual.valrenia.utils

import android.content.Context
import app.util.Logger2
import com.coloros.operationManual.valrenia.manager.ConnectivityState
import statistics.EventReporter

object TipsStatistics {
    /**
     * Sends "SkilltopicClick" with data_id, data_type and page_name; for example dataId=null,
     * dataType="1", pageName="home" is reported as {data_id="", data_type="1", page_name="home"}.
     */
    @JvmStatic
    fun reportHomeBannerClick(
        context: Context?,
        dataId: String?,
        dataType: String?,
        pageName: String?
    ) {
        Logger2.info(
            "TipsStatisticsUtils",
            "reportHomeBannerClick, dataId:$dataId, dataType:$dataType, pageName:$pageName"
        )
        // The arguments are logged before this check, so a call with a null context still leaves
        // an info line followed by a warning, but nothing reaches EventReporter.
        if (context == null) {
            Logger2.warn("TipsStatisticsUtils", "reportHomeBannerClick, context is null")
        } else {
            val map = mapOf(
                Pair("data_id", dataId ?: ""),
                Pair("data_type", dataType ?: ""),
                Pair("page_name", pageName ?: "")
            )
            EventReporter.report(
                context,
                "TipsEvent",
                "SkilltopicClick",
                map
            )
        }
    }

    /**
     * Same shape as the banner click but sends "CardClick" and adds position as text, so position
     * 0 is reported as "0" rather than being dropped.
     */
    @JvmStatic
    fun reportHomeCardClick(
        context: Context?,
        dataId: String?,
        dataType: String?,
        pageName: String?,
        position: Int
    ) {
        Logger2.info(
            "TipsStatisticsUtils",
            "reportHomeCardClick, dataId:$dataId, dataType:$dataType, pageName:$pageName, position:$position"
        )
        if (context == null) {
            Logger2.warn("TipsStatisticsUtils", "reportHomeCardClick, context is null")
        } else {
            val map = mapOf(
                Pair("data_id", dataId ?: ""),
                Pair("data_type", dataType ?: ""),
                Pair("page_name", pageName ?: ""),
                Pair("position", position.toString())
            )
            EventReporter.report(
                context,
                "TipsEvent",
                "CardClick",
                map
            )
        }
    }

    /**
     * Sends "HomeClassClick" under the keys number, class_id and class_name instead of the data_id
     * family, with each null becoming "".
     */
    @JvmStatic
    fun reportHomeClassClick(context: Context?, number: String?, classId: String?, className: String?) {
        Logger2.info(
            "TipsStatisticsUtils",
            "reportHomeClassClick, number:$number, classId:$classId, className:$className"
        )
        if (context == null) {
            Logger2.warn("TipsStatisticsUtils", "reportHomeClassClick, context is null")
        } else {
            val map = mapOf(
                Pair("number", number ?: ""),
                Pair("class_id", classId ?: ""),
                Pair("class_name", className ?: "")
            )
            EventReporter.report(context, "TipsEvent", "HomeClassClick", map)
        }
    }

    /**
     * Builds exactly the same parameter set as reportHomeCardClick and differs only in the event
     * name "HotskillClick", so key changes should be made in both.
     */
    @JvmStatic
    fun reportHomeHotSkillClick(
        context: Context?,
        dataId: String?,
        dataType: String?,
        pageName: String?,
        position: Int
    ) {
        Logger2.info(
            "TipsStatisticsUtils",
            "reportHomeHotSkillClick, dataId:$dataId, dataType:$dataType, pageName:$pageName, position:$position"
        )
        if (context == null) {
            Logger2.warn("TipsStatisticsUtils", "reportHomeHotSkillClick, context is null")
        } else {
            val map = mapOf(
                Pair("data_id", dataId ?: ""),
                Pair("data_type", dataType ?: ""),
                Pair("page_name", pageName ?: ""),
                Pair("position", position.toString())
            )
            EventReporter.report(
                context,
                "TipsEvent",
                "HotskillClick",
                map
            )
        }
    }

    /**
     * Takes no item data, so "More_HotskillClick" is reported with a null parameter map rather
     * than an empty one.
     */
    @JvmStatic
    fun reportHomeMoreSkillClick(context: Context?) {
        Logger2.info("TipsStatisticsUtils", "reportHomeMoreSkillClick")
        if (context == null) {
            Logger2.warn("TipsStatisticsUtils", "reportHomeMoreSkillClick, context is null")
        } else {
            EventReporter.report(context, "TipsEvent", "More_HotskillClick", null)
        }
    }

    /** Keeps where this visit came from (card, deep link, ...), for the pages' statistics. */
    @JvmStatic
    fun saveTipsFrom(context: Context?, fromPage: Int) {
        // Overwrites the shared ConnectivityState.code on every call, with no logging or null
        // check, so the last caller wins; no method in this object reads the value back.
        ConnectivityState.code = fromPage
    }

    /**
     * Reports "HomepageVisitNew" with the single key frompage, e.g. fromPage 2 becomes
     * {frompage="2"}.
     */
    @JvmStatic
    fun reportHomePageVisit(context: Context?, fromPage: Int) {
        Logger2.info("TipsStatisticsUtils", "reportHomePageVisit, fromPage:$fromPage")
        if (context == null) {
            Logger2.warn("TipsStatisticsUtils", "reportHomePageVisit, context is null")
        } else {
            EventReporter.report(
                context,
                "TipsEvent",
                "HomepageVisitNew",
                mapOf(Pair("frompage", fromPage.toString()))
            )
        }
    }

    @JvmStatic
    fun reportSkillTopicDetail(context: Context?, dataId: String?, pageName: String?, fromPage: Int) {
        Logger2.info(
            "TipsStatisticsUtils",
            "reportSkillTopicDetail, dataId:$dataId, pageName:$pageName, fromPage:$fromPage"
        )
        if (context == null) {
            Logger2.warn("TipsStatisticsUtils", "reportSkillTopicDetail, context is null")
        } else {
            // data_type is fixed here rather than taken from the caller, so every detail-visit
            // event carries the same type value whatever the topic.
            val map = mapOf(
                Pair("data_id", dataId ?: ""),
                Pair("data_type", "3"),
                Pair("page_name", pageName ?: ""),
                Pair("frompage", fromPage.toString())
            )
            EventReporter.report(
                context,
                "TipsEvent",
                "SkilltopicDetailVisitNew",
                map
            )
        }
    }

    /**
     * Reports "SuggestedCardClick" with six keys; card_size and frompage are stringified Ints,
     * while page_name and scene_name fall back to "".
     */
    @JvmStatic
    fun reportSuggestedCardClick(
        context: Context?,
        dataId: String?,
        dataType: String?,
        pageName: String?,
        cardSize: Int,
        sceneName: String?,
        fromPage: Int
    ) {
        Logger2.info(
            "TipsStatisticsUtils",
            "reportSuggestedCardClick, dataId:$dataId, dataType:$dataType, pageName:$pageName， cardSize:$cardSize, sceneName:$sceneName, fromPage:$fromPage"
        )
        if (context == null) {
            Logger2.warn("TipsStatisticsUtils", "reportSuggestedCardClick, context is null")
        } else if (dataId != null && dataId.isNotEmpty() && dataType != null && dataType.isNotEmpty()) {
            val map = mapOf(
                Pair("data_id", dataId),
                Pair("data_type", dataType),
                Pair("page_name", pageName ?: ""),
                Pair("card_size", cardSize.toString()),
                Pair("scene_name", sceneName ?: ""),
                Pair("frompage", fromPage.toString())
            )
            EventReporter.report(
                context,
                "TipsEvent",
                "SuggestedCardClick",
                map
            )
        } else {
            // The same message covers both null and empty values, so the log alone does not show
            // which field failed the check.
            Logger2.warn("TipsStatisticsUtils", "reportSuggestedCardClick, dataId or dataType is null")
        }
    }

    /**
     * Sends the same six-key map as reportSuggestedCardClick under "SuggestedCardVisit", with the
     * same non-empty gate on dataId and dataType.
     */
    @JvmStatic
    fun reportSuggestedCardVisit(
        context: Context?,
        dataId: String?,
        dataType: String?,
        pageName: String?,
        cardSize: Int,
        sceneName: String?,
        fromPage: Int
    ) {
        // This log line leaves out cardSize, sceneName and fromPage, even though the map below
        // includes them.
        Logger2.info(
            "TipsStatisticsUtils",
            "reportSuggestedCardVisit, dataId:$dataId, dataType:$dataType, pageName:$pageName"
        )
        if (context == null) {
            Logger2.warn("TipsStatisticsUtils", "reportSuggestedCardVisit, context is null")
        } else if (dataId != null && dataId.isNotEmpty() && dataType != null && dataType.isNotEmpty()) {
            val map = mapOf(
                Pair("data_id", dataId),
                Pair("data_type", dataType),
                Pair("page_name", pageName ?: ""),
                Pair("card_size", cardSize.toString()),
                Pair("scene_name", sceneName ?: ""),
                Pair("frompage", fromPage.toString())
            )
            EventReporter.report(
                context,
                "TipsEvent",
                "SuggestedCardVisit",
                map
            )
        } else {
            Logger2.warn("TipsStatisticsUtils", "reportSuggestedCardVisit, dataId or dataType is null")
        }
    }
}
