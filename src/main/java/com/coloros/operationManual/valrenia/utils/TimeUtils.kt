/*
 * Formats a number of seconds as a clock string and computes the timestamp one day back.
 */
package com.coloros.operationManual.valrenia.utils

object TimeUtils {
    @JvmStatic
    fun formatDuration(seconds: Int): String {
        // 3725 seconds gives 1 h, 2 min, 5 s, printed "01:02:05"; 125 gives "02:05", because the
        // hour part is dropped when it is zero.
        val hours = seconds / 3600
        val minutes = (seconds % 3600) / 60
        val remainingSeconds = seconds % 60

        return if (hours == 0) { // 1小时内 mm:ss
            "%02d:%02d".format(minutes, remainingSeconds)
        } else { // 超过1小时 hh:mm:ss
            "%02d:%02d:%02d".format(hours, minutes, remainingSeconds)
        }
    }

    @JvmStatic
    fun get24HoursAgoTimestamp(): Long = runCatching {
        val timestamp = System.currentTimeMillis() - 24 * 60 * 60 * 1000;
        LogUtils.info("TimeUtils", "get24HoursAgoTimestamp, ${timestamp}")
        timestamp
    }.onFailure {
        LogUtils.error("TimeUtils", "get24HoursAgoTimestamp, e:$it")
    }.getOrDefault(0L)
}
