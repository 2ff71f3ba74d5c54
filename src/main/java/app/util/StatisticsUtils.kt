/*
 * Turns app events into string key-value maps and passes them to EventReporter.report together
 * with a category and an event id. Each method checks the context first; a null context ends the
 * call with nothing reported, sometimes with an error log and sometimes silently. Boolean and
 * integer inputs are mapped to fixed strings before sending, and some methods filter events out,
 * such as short stay times or empty maps. No state is kept between calls.
 */
package app.util

import android.content.Context
import android.os.Build
import statistics.EventReporter

object StatisticsUtils {

    /**
     * 意见反馈界面点击。
     *
     * @param context 上下文
     * @param fromPage fromPage
     * @param result result
     */
    @JvmStatic
    fun reportUserNotesClick(context: Context?, fromPage: Int, result: Int) {
        Logger2.debug("StatisticsUtils",
            "clickUserNotes, fromPage:$fromPage, result:$result")
        // The debug log above runs even when the context is null, so every call leaves a trace
        // before this check.
        if (context == null) {
            Logger2.error("StatisticsUtils",
                "clickUserNotes, context is null")
            return
        }

        // Both ints are sent as their decimal text, so fromPage 3 and result 1 give from_page=3
        // and click_result=1.
        val logMap = mapOf(
            "from_page" to fromPage.toString(),
            "click_result" to result.toString()
        )

        EventReporter.report(context,
            "KVEvent", "UserNotesClick",
            logMap)
    }

    /**
     * 分发包更新或点击。
     *
     * eventId default value
     *     DIST_UPDATE(DistUpdate),
     *     DIST_UPDATE_CLICK(DistUpdateClick);
     *
     * @param context 上下文
     * @param isUpdate isUpdate
     * @param distVersion distVersion
     */
    @JvmStatic
    fun reportDistUpdated(context: Context?, isUpdate: Boolean, distVersion: String) {
        Logger2.debug("StatisticsUtils", "distUpdated")
        // This null check returns silently with no error log, unlike the feedback and permission
        // reporters.
        if (context == null) {
            return
        }

        // isUpdate picks the event id: true gives DistUpdateClick and false gives DistUpdate, both
        // with the same dist_version field.
        val logMap = mapOf("dist_version" to distVersion)
        EventReporter.report(context,
            "KVEvent",
            if (isUpdate) "DistUpdateClick" else
                "DistUpdate",
            logMap)
    }

    /**
     * 增强服务界面点击。
     *
     * @param context 上下文
     * @param from from
     * @param result result
     */
    @JvmStatic
    fun reportEnhancedServiceResult(context: Context?, from: Int, result: Int) {
        Logger2.debug("StatisticsUtils",
            "enhancedServiceResult, from:$from, result:$result")
        if (context == null) {
            Logger2.error("StatisticsUtils",
                "enhancedServiceResult, context is null")
            return
        }

        // The keys here are from and result, unlike the from_page and click_result keys used for
        // the feedback screen.
        val logMap = mapOf(
            "from" to from.toString(),
            "result" to result.toString()
        )

        EventReporter.report(context,
            "KVEvent",
            "strengthen_statement_result",
            logMap)
    }

    /**
     * 通知权限定制。
     *
     * @param context 上下文
     * @param isGranted 是否有权限
     * @param sourceFrom 授权点
     */
    @JvmStatic
    fun reportNotificationPermissionCustom(context: Context?, isGranted: Boolean, sourceFrom: Int) {
        Logger2.debug("StatisticsUtils",
            "notificationPermissionCustomResult, isGranted:$isGranted, sourceFrom:$sourceFrom")
        if (context == null) {
            Logger2.error("StatisticsUtils",
                "notificationPermissionCustomResult, context is null")
            return
        }

        // Only sourceFrom 1 maps to Co_success; every other value, including 0 or negative
        // numbers, is sent as Enter_app.
        val logMap = mapOf(
            "status" to
                    if (isGranted) "Notification_set"
                    else "Notification_cancel",
            "source" to
                    if (sourceFrom == 1)
                        "Co_success" else
                        "Enter_app"
        )

        // 设置上报自定义事件的event id
        EventReporter.report(context,
            "KVEvent",
            "notification_permission_custom",
            logMap)
    }

    /**
     * 通知权限系统。
     *
     * @param context 上下文
     * @param isGranted 是否有权限
     * @param sourceFrom 授权点
     */
    @JvmStatic
    fun reportNotificationPermissionSystem(context: Context?, isGranted: Boolean, sourceFrom: Int) {
        Logger2.debug("StatisticsUtils",
            "notificationPermissionSystemResult, isGranted:$isGranted, sourceFrom:$sourceFrom")
        if (context == null) {
            Logger2.error("StatisticsUtils",
                "notificationPermissionSystemResult, context is null")
            return
        }

        // This uses the same source mapping as the custom variant, but the status strings are
        // Notification_allow and Notification_refuse, so the two events can be told apart.
        val logMap = mapOf(
            "status" to
                    if (isGranted) "Notification_allow"
                    else "Notification_refuse",
            "source" to
                    (if (sourceFrom == 1)
                        "Co_success" else
                        "Enter_app")
        )

        EventReporter.report(context,
            "KVEvent",
            "notification_permission_system",
            logMap)
    }

    /**
     * 打开问卷时上报
     */
    @JvmStatic
    fun reportOpenSurveyFromSettings(context: Context?, oVersion: String, url: String) {
        Logger2.debug("StatisticsUtils", "openSurveyFromSettings")
        if (context == null) {
            return
        }
        // The app version and model are read at call time; only the OS version and the URL come
        // from the caller.
        val logMap = mapOf(
            "app_version" to
                    CommonUtil.getAppVersionName(context),
            "survey_url" to
                    url,
            "model" to
                    Build.MODEL,
            "os_version" to
                    oVersion
        )

        EventReporter.report(context, "KVEvent",
            "edition_survey_loading",
            logMap)
    }

    /**
     * 发送问卷卡片事件
     */
    @JvmStatic
    fun sendSurveyCardToSettings(context: Context?, oVersion: String, url: String,
        shake: Int) {
        Logger2.debug("StatisticsUtils", "sendSurveyCardToSettings")
        if (context == null) {
            return
        }
        // The shake value is sent as text under the source key, so 2 becomes "2".
        val logMap = mapOf(
            "app_version" to
                    CommonUtil.getAppVersionName(context),
            "survey_url" to
                    url,
            "model" to
                    Build.MODEL,
            "source" to
                    shake.toString(),
            "os_version" to
                    oVersion
        )
        // This sends the same fields as the survey-opening event plus source, but under the
        // edition_survey_card id.
        EventReporter.report(context, "KVEvent",
            "edition_survey_card",
            logMap)
    }

    /**
     * 接收OS事件上报
     */
    @JvmStatic
    fun reportOsEventWithin30Days(context: Context?, oVersion: String) {
        Logger2.debug("StatisticsUtils", "receiveOSEvent30DAYS")
        if (context == null) {
            return
        }
        // This event carries only the OS version and the device model, with no app version.
        val logMap = mapOf(
            "os_version" to oVersion,
            "model" to Build.MODEL
        )
        EventReporter.report(context, "KVEvent",
            "edition_survey_tag",
            logMap)
    }

    /**
     * 共创卡片曝光
     */
    @JvmStatic
    fun exposeDorbeFenCard(context: Context?, event: String, activityType: String?,
        activityId: String?, activityTitle: String?) {
        Logger2.debug("StatisticsUtils",
            "exposeDorbeFenCard, type:$activityType, id:$activityId,  title:$activityTitle")
        if (context == null) {
            Logger2.error("StatisticsUtils",
                "exposeDorbeFenCard, context is null")
            return
        }

        // The three values may be null and go into the map unchanged; the event id is whatever the
        // caller passes.
        val logMap = mapOf(
            "activity_type" to activityType,
            "activity_id" to activityId,
            "activity_title" to activityTitle
        )
        EventReporter.report(context,
            "DorbeFenEvent",
            event, logMap)
    }

    /**
     * 共创卡片详情页面停留时长
     */
    @JvmStatic
    fun reportDorbeFenStayTime(context: Context?, event: String, time: Long) {
        Logger2.debug("StatisticsUtils",
            "reportDorbeFenStayTime, event:$event, time:$time")
        if (context == null) {
            Logger2.error("StatisticsUtils",
                "reportDorbeFenStayTime, context is null")
            return
        }

        // Stays shorter than two seconds are dropped: 1999 ms reports nothing, while 2000 ms is
        // sent as time=2000.
        if (time < 2000) {
            Logger2.debug("StatisticsUtils",
                "reportDorbeFenStayTime, time is less than 2000ms, no need to report.")
            return
        }

        val logMap = mapOf("time" to
            time.toString())

        // The DorbeFenEvent category is shared with the exposure, view and id reporters; only the
        // caller's event id tells them apart.
        EventReporter.report(context, "DorbeFenEvent",
            event, logMap)
    }

    /**
     * 共创卡片pv点击
     */
    @JvmStatic
    fun reportDorbeFenPvClick(context: Context?, event: String) {
        Logger2.debug("StatisticsUtils", "reportDorbeFenPvClick, event:$event")
        if (context == null) {
            Logger2.error("StatisticsUtils",
                "reportDorbeFenPvClick, context is null")
            return
        }

        // Each call sends pv=1, whatever else is true.
        val logMap = mapOf("pv" to
            "1")

        EventReporter.report(context,
            "DorbeFenEvent",
            event, logMap)
    }

    /**
     * 共创卡片Id上报
     */
    @JvmStatic
    fun reportDorbeFenId(context: Context?, event: String, policyId: String?) {
        Logger2.debug("StatisticsUtils",
            "reportDorbeFenIDEvent, event:$event, id:$policyId")
        if (context == null) {
            Logger2.error("StatisticsUtils",
                "reportDorbeFenIDEvent, context is null")
            return
        }

        // policyId may be null and is sent as it is under the id key.
        val logMap = mapOf("id" to
            policyId)

        EventReporter.report(context,
            "DorbeFenEvent", event, logMap)
    }

    /**
     * os introduction card上报
     */
    @JvmStatic
    fun reportOsIntroductionCard(context: Context?, event: String, policyName: String) {
        Logger2.debug("StatisticsUtils",
            "reportOsIntroductionCardEvent policyName:$policyName")
        if (context == null) {
            Logger2.error("StatisticsUtils",
                "reportOsIntroductionCardEvent, context is null")
            return
        }

        // Only policyName varies; the other three keys are always present with empty values.
        val logMap = mapOf(
            "policyName" to policyName,
            "dataId" to "",
            "dataType" to "",
            "pageName" to ""
        )

        // This is the only reporter here that uses the OsIntroductionEvent category.
        EventReporter.report(context,
            "OsIntroductionEvent", event, logMap)
    }

    /**
     * h5 页面埋点上报
     * @param tag tag
     * @param eventId eventId
     * @param logMap logMap
     */
    @JvmStatic
    fun sendH5Event(context: Context?, tag: String?, eventId: String?,
                    logMap: Map<String, String>) {
        Logger2.debug("StatisticsUtils",
            "sendH5Event, tag:$tag, eventId:$eventId, logMap:$logMap")
        if (context == null) {
            Logger2.error("StatisticsUtils",
                "sendH5Event, context is null")
            return
        }

        // An empty map ends the call silently, but a null tag or eventId is still passed on.
        if (logMap.isEmpty()) {
            return;
        }

        // Here the caller chooses both the category and the event id, unlike every other reporter
        // in this object.
        EventReporter.report(context, tag, eventId, logMap)
    }

    /**
     * settings activity report tips functions item
     */
    @JvmStatic
    fun reportTipsFunctionsItem(context: Context?, map: Map<String, String>) {
        Logger2.debug("StatisticsUtils", "tipsFunctionsItem")
        if (context == null) {
            return
        }
        // Unlike sendH5Event, this passes the caller's map on with no check for emptiness.
        EventReporter.report(context,
            "KVEvent", "tips_functions_item",
            map)
    }

    /**
     * about activity click action item then upload event
     * @param context context
     */
    fun reportBasicInformation(context: Context?) {
        // These four about-screen reporters are not @JvmStatic, so Java code reaches them through
        // StatisticsUtils.INSTANCE; each one sends a null map.
        if (context == null) {
            return
        }
        EventReporter.report(context, "KVEvent",
            "basic_information", null)
    }

    fun reportCustomerInformation(context: Context?) {
        if (context == null) {
            return
        }
        EventReporter.report(context, "KVEvent",
            "customer_information", null)
    }

    fun reportDalmeZo(context: Context?) {
        if (context == null) {
            return
        }
        EventReporter.report(context, "KVEvent",
            "product_safety", null)
    }

    fun reportCustomerServiceHotline(context: Context?) {
        if (context == null) {
            return
        }
        EventReporter.report(context, "KVEvent",
            "customer_service_hotline", null)
    }

    /** A plain click or visit event of the feedback and tips screens. */
    @JvmStatic
    fun onEvent(context: Context?, eventId: String) {
        // This passes an empty map instead of the null used by the about-screen reporters.
        context?.let { EventReporter.report(it, "TipsEvent", eventId, emptyMap()) }
    }
}
