/*
 * Sends one analytics event for a click on an FAQ list item. The four optional labels are logged,
 * put into a map with fixed keys, and passed to EventReporter under the FAQ event id and the
 * whole-click event name.
 */
package valrenia.util

import android.content.Context
import app.util.Logger2
import statistics.EventReporter

object FaqStatisticsUtils {
    private const val EVENT_ID = "FAQEvent"
    private const val FAQ_WHOLE_CLICK = "FAQWholeClick"
    private const val PARAM_FROM_PAGE = "frompage"
    private const val PARAM_POSITION = "position"
    private const val PARAM_CLASS_DETAIL = "ClassDetail"
    private const val PARAM_DETAIL = "detail"

    /**
     * 上报所有的FAQ列表项点击事件
     */
    @JvmStatic
    fun reportFAQWholeClick(context: Context?, fromPage: String?, position: String?, classDetail: String?, titleDetail: String?) {
        Logger2.info("FaqStatisticsUtils", "reportFAQWholeClick, " +
                "fromPage:$fromPage, " +
                "position:$position, " +
                "classDetail:$classDetail, " +
                "titleDetail:$titleDetail")
        // Without a context nothing is reported. The call is logged as an error and returns before
        // the map is built.
        if (context == null) {
            Logger2.error("FaqStatisticsUtils", "reportFAQWholeClick, context is null")
            return
        }
        // Each null argument is replaced by an empty string, so the map always carries all four
        // keys with non-null values.
        val statMap = mapOf(
                PARAM_FROM_PAGE to (fromPage ?: ""),
                PARAM_POSITION to (position ?: ""),
                PARAM_CLASS_DETAIL to (classDetail ?: ""),
                PARAM_DETAIL to (titleDetail ?: ""),
        )

        EventReporter.report(context, EVENT_ID, FAQ_WHOLE_CLICK, statMap)
    }
}
