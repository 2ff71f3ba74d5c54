/*
 * Sends each event through EventReporter under the KVEvent type, turning null parameter values
 * into empty strings first.
 */
package util

import android.content.Context
import statistics.EventReporter

/** The CDP card's statistics events. */
object StatisticsUtil {
    fun track(context: Context, event: String, params: Map<String, String?>) {
        EventReporter.report(context, "KVEvent", event, params.mapValues { it.value.orEmpty() })
    }
}
