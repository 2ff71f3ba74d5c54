/*
 * Reads per-app usage rows from a content provider for a time window and turns each row into an
 * AppStatus. queryAppUsageInfoList fixes the window to the last 24 hours and returns only the
 * list. queryAppUsageInfoResult takes any window and returns both a map keyed by package and a
 * list in row order. The query runs on the IO dispatcher, and any failure gives a pair of nulls
 * instead of an exception.
 */
package com.coloros.operationManual.valrenia.manager

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import android.util.ArrayMap
import androidx.annotation.Keep
import com.coloros.operationManual.valrenia.utils.LogUtils as AppLogger
import com.coloros.operationManual.valrenia.utils.TimeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AppUsageManager {

    private const val TAG = "AppUsageManager"

    @Keep
    data class AppStatus(
        var packageName: String = "",
        var totalTimeUsed: Long = 0,
        var totalCountUsed: Int = 0, //启动次数
        var beginTime: Long = 0,
        var endTime: Long = 0
    )

    private val PROVIDER_URI: Uri = Uri.parse("content://com.oplus.WellBeingProvider")
    private val SEVEN_DAY_USAGE_URI: Uri by lazy { Uri.withAppendedPath(PROVIDER_URI, "query/usage") }

    /**
     * Column names read from each returned cursor row.
     */
    const val ROW_PACKAGE_NAME = "pkg_name"
    const val ROW_BEGIN_TIME = "begin_time"
    const val ROW_END_TIME = "end_time"
    const val ROW_TOTAL_COUNT = "total_count"
    const val ROW_TOTAL_TIME = "total_time"

    @JvmStatic
    suspend fun queryAppUsageInfoList(context: Context?): ArrayList<AppStatus>? {
        AppLogger.info(TAG, "queryAllAppUsageInfo, start")
        // A null context returns null without querying.
        context?: return null

        val startTime = TimeUtils.get24HoursAgoTimestamp()
        val endTime = System.currentTimeMillis()

        return queryAppUsageInfoResult(context, startTime, endTime).second
    }

    @SuppressLint("Range", "Recycle")
    @JvmStatic
    suspend fun queryAppUsageInfoResult(context: Context, startTime: Long, endTime: Long): Pair<ArrayMap<String, AppStatus>?, ArrayList<AppStatus>?> {
        val appUsageMap = ArrayMap<String, AppStatus>()
        val appUsageList: ArrayList<AppStatus> = ArrayList()

        AppLogger.info(TAG, "queryAppUsageInfoResult, startTime> $startTime  endTime< $endTime")

        return withContext(Dispatchers.IO) {
            runCatching {
                // The window bounds are passed to the provider as millisecond strings in the
                // selection arguments.
                var cursor: Cursor? =
                    context.contentResolver.query(
                        SEVEN_DAY_USAGE_URI, null,
                        "startTime >= ? AND endTime <= ?", arrayOf(startTime.toString(), endTime.toString()), null
                    )

                // A null cursor skips the loop, so the result is an empty map and list rather than
                // nulls.
                cursor?.run {
                    while (cursor.moveToNext()) {
                        val packageName = cursor.getString(cursor.getColumnIndex(ROW_PACKAGE_NAME))
                        // Rows with a null or empty package name are dropped from both the map and
                        // the list.
                        if (TextUtils.isEmpty(packageName)) {
                            continue
                        }
                        val appStatusInfo = AppStatus()
                        appStatusInfo.packageName = packageName ?: ""
                        appStatusInfo.beginTime = cursor.getLong(cursor.getColumnIndex(ROW_BEGIN_TIME))
                        appStatusInfo.endTime = cursor.getLong(cursor.getColumnIndex(ROW_END_TIME))
                        appStatusInfo.totalTimeUsed = cursor.getLong(cursor.getColumnIndex(ROW_TOTAL_TIME))
                        // Read on its own so that a missing or unreadable count column gives 0
                        // instead of discarding the whole result.
                        appStatusInfo.totalCountUsed = runCatching {
                            cursor.getInt(cursor.getColumnIndex(ROW_TOTAL_COUNT))
                        }.getOrDefault(0)

                        // If a package appears in two rows, the map keeps the later row while the
                        // list keeps both.
                        appUsageMap[packageName] = appStatusInfo
                        appUsageList.add(appStatusInfo)
                    }
                }
                cursor?.close()
                Pair(appUsageMap, appUsageList)
            }.onFailure {
                AppLogger.error(TAG, "queryAppUsageInfoResult, e: $it")
            }.getOrDefault(Pair(null, null))
        }
    }
}
