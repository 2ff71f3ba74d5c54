/*
 * Syncs space content and an anti-fatigue strategy from HttpService into AppDatabase, and reads
 * them back. Both sync methods follow the same order: check a throttle timestamp kept in
 * PreferencesUtils, check network availability, call the server, record the new timestamp, then
 * replace or prune local rows and return a DataResult. syncSpaceData can make a second, targeted
 * request. The category list for that request comes from filterContentCategory, which drops
 * categories that the current settings forbid. The two get methods only read the tables, so they
 * return whatever the last successful sync stored.
 */
package questionnaire2

import android.content.Context

import app.cdp.ui.PreferencesUtils
import app.cdp.ui.SettingsUtils
import app.cdp.ui.SpaceDataConverter

import com.oplus.questionnaire.data.AppDatabase
import com.oplus.questionnaire.data.bean.SpaceDataResponse
import com.oplus.questionnaire.data.entity.AntiFatigueEntity
import com.oplus.questionnaire.data.entity.SpaceDataEntity

import network.HttpService
import app.cdp.ui.OpenIdUtil

import kotlin.math.abs

import questionnaire.DarkModeUtil
import questionnaire.QuestionnaireLog

import result.DataResult

private const val TAG = "CdpRepository"
/**
 * Preference key for the time in milliseconds of the last space-data sync whose first response had
 * code 200.
 */
private const val lastSyncTimeStamp = "lastSyncTimestamp"
/**
 * Preference key for the time in milliseconds of the last anti-fatigue sync whose response had
 * code 200.
 */
private const val lastSyncStrategyTimeStamp = "lastSyncStrategyTimestamp"

class CdpRepository {

    /**
     * Parses a comma-separated id list and keeps only ids 0 and 1, each only when its setting
     * allows it, joined by commas. For "1, 0,x", when isOpenIdToggleOff and isLimitServiceEnabled
     * both return false, "x" fails to parse and is only logged, the set becomes {1, 0} and the
     * result is "0,1". Any other id is always dropped. Returns null only for null or empty input;
     * when nothing survives it returns an empty string, which the caller treats the same as null.
     */
    fun filterContentCategory(context: Context, contentCategory: String?): String? {
        if (contentCategory.isNullOrEmpty()) {
            return null
        }

        // A set, so a repeated id as in "1,1" still yields a single "1".
        val originSet = mutableSetOf<Int>()
        val result = StringBuilder()

        contentCategory.split(",").forEach { it ->
            if (it.isNotEmpty()) {
                // Empty pieces from ",," are skipped, but whitespace-only pieces still reach
                // toInt, fail and are only logged.
                runCatching { it.trim().toInt() }.onSuccess { originSet.add(it) }.onFailure { e ->
                    QuestionnaireLog.error(TAG, "handleContentCategory:${e.message}")
                }
            }
        }

        // 未限制广告时保留类别 0
        if (originSet.contains(0) && !SettingsUtils.isOpenIdToggleOff(context)) {
            result.append("0")
        }
        // 未限制 nps 时保留类别 1
        if (originSet.contains(1) && !SettingsUtils.isLimitServiceEnabled(context)) {
            if (result.isNotEmpty()) {
                result.append(",")
            }
            result.append("1")
        }

        return result.toString()
    }

    /**
     * Returns Failure without touching storage when throttled, offline, when the first response is
     * null or not 200, or when neither response's data code is 0. After a change it returns
     * Success with the whole local table.
     */
    fun syncSpaceData(context: Context, appId: String, appSecret: String): DataResult<List<SpaceDataEntity>> {
        // 如果1s内重复下载，则直接返回
        if (abs(System.currentTimeMillis() - PreferencesUtils.getLong(context, key = lastSyncTimeStamp)) <= 1000) {
            return DataResult.Failure(Exception("Not meeting conditions SyncStrategyManual"))
        }

        if (!DarkModeUtil.isNetworkAvailable(context)) {
            return DataResult.Failure(Exception("Not meeting conditions NetworkAvailable"))
        }

        return try {
            // The first request passes null for both ouid and category.
            val dto = HttpService.getSpaceData(context, appId, appSecret, null, null)
            if (dto == null || dto.code != 200) {
                return DataResult.Failure(Exception("res code != 200"))
            }

            // 如果有需要二次定投的内容
            var npsDto: SpaceDataResponse? = null
            // Only hasTargetLaunch == 1 triggers the second request, which adds the OpenId ouid
            // and the categories that survive filtering.
            if (dto.data?.hasTargetLaunch == 1) {
                QuestionnaireLog.debug(TAG, "通投数据请求成功，有定投数据：原始服务端contentCategory=${dto.data?.contentCategory}")
                val contentCategory = filterContentCategory(context, dto.data?.contentCategory)
                QuestionnaireLog.debug(
                    TAG,
                    "限制广告：${SettingsUtils.isOpenIdToggleOff(context)}，限制nps：${SettingsUtils.isLimitServiceEnabled(context)}，最终定投数据与开关同步判断后的结果：$contentCategory"
                )
                if (!contentCategory.isNullOrEmpty()) {
                    // 再次定投
                    npsDto = HttpService.getSpaceData(context, appId, appSecret, OpenIdUtil.getOuid(context),
                        contentCategory)
                }
            }

            // A data code of 0 in either response marks the content as changed. Any other value
            // leaves the local rows untouched.
            val dataChanged = dto.data?.code == 0 || (npsDto != null && npsDto.data?.code == 0)
            QuestionnaireLog.debug(TAG, "getSpaceRemoteData, commonResponse：$dto, npsResponse:$npsDto")

            // The timestamp is written only after a code-200 first response, so earlier failures
            // can be retried at once. An exception after this line still starts the 1-second
            // window.
            PreferencesUtils.put(context, key = lastSyncTimeStamp, value = System.currentTimeMillis())

            if (dataChanged) {
                // This list is appended to below, so it is used as a mutable list.
                val spaceDataEntities = SpaceDataConverter.toSpaceDataEntities(dto)
                // Targeted entities are merged only when that response's top-level code is also
                // 200.
                if (npsDto != null && npsDto.code == 200) {
                    val spaceNpsDataEntities = SpaceDataConverter.toSpaceDataEntities(npsDto)
                    QuestionnaireLog.debug(TAG, "二次定投请求结果：$spaceNpsDataEntities")
                    spaceDataEntities.addAll(spaceNpsDataEntities)
                } else {
                    QuestionnaireLog.error(TAG, "二次定投请求失败")
                }

                // An empty merged list clears the whole table, so the caller gets an empty Success
                // and can hide the slot.
                if (spaceDataEntities.isEmpty()) {
                    QuestionnaireLog.debug(TAG, "getSpaceRemoteData, 服务端返回空，删除本地所有数据，并返回空，界面上需隐藏展位")
                    AppDatabase.db.spaceDataDao().deleteAllSpaceData()
                    return DataResult.Success(spaceDataEntities)
                }

                // Inserting before pruning means the rows left afterwards are exactly those whose
                // serviceId appears in the merged list.
                AppDatabase.db.spaceDataDao().insertSpaceDataList(spaceDataEntities)

                // 删除本地存在但服务端最新返回列表不存在的数据
                val serviceIds = mutableListOf<Int>()
                spaceDataEntities.forEach { QuestionnaireLog.debug(TAG, "getSpaceRemoteData, 删除不在服务端返回列表中的本地数据，serviceID:${it.serviceId}");serviceIds.add(it.serviceId) }
                AppDatabase.db.spaceDataDao().deleteSpaceDataNotInServiceIdList(serviceIds)

                // Re-reads the table instead of returning the merged list, so the caller sees the
                // rows as stored.
                val allSpaceData = getLocalSpaceData()
                DataResult.Success(allSpaceData)

            } else {
                DataResult.Failure(Exception("data code != 0,无需更新数据"))
            }
        } catch (e: Throwable) {
            // Any Throwable, including database errors, becomes the same generic Failure, and its
            // message is only logged.
            QuestionnaireLog.error(TAG, "getSpaceRemoteData error:${e.message}")
            DataResult.Failure(Exception("runCatching exception"))
        }
    }

    /**
     * Replaces the stored strategy at most once per 86400000 ms (24 hours), with the same
     * throttle, network and code-200 checks as syncSpaceData.
     */
    fun syncAntiFatigueStrategy(context: Context, appId: String, appSecret: String): DataResult<List<AntiFatigueEntity>> {
        // 如果24小时内重复下载，则直接返回
        if (abs(System.currentTimeMillis() - PreferencesUtils.getLong(context, key = lastSyncStrategyTimeStamp)) <= 86400000) {
            return DataResult.Failure(Exception("Not meeting conditions SyncStrategyManual"))
        }

        if (!DarkModeUtil.isNetworkAvailable(context)) {
            return DataResult.Failure(Exception("Not meeting conditions NetworkAvailable"))
        }

        return try {
            val antiFatigueResponse = HttpService.getAntiFatigueStrategy(context, appId, appSecret)

            if (antiFatigueResponse == null || antiFatigueResponse.code != 200) {
                return DataResult.Failure(Exception("dto?.code = ${antiFatigueResponse?.code}"))
            }

            // The timestamp is saved before the database work, so an exception there still blocks
            // retries for 24 hours.
            PreferencesUtils.put(context, key = lastSyncStrategyTimeStamp, value = System.currentTimeMillis())
            val dao = AppDatabase.db.antiFatigueStrategyDao()
            // The table is cleared before the null check, so a code-200 response with null or
            // empty data leaves it empty and returns an empty Success.
            dao.clearAntiFatigueStrategy()
            val data = antiFatigueResponse.data

            if (data.isNullOrEmpty()) {
                return DataResult.Success(mutableListOf())
            }

            dao.insertAntiFatigueStrategy(data)
            DataResult.Success(data)
        } catch (e: Throwable) {
            QuestionnaireLog.error(TAG, "getFatigueRemoteData error:${e.message}")
            DataResult.Failure(Exception("runCatching exception"))
        }
    }

    fun getAllAntiFatigueStrategy(): List<AntiFatigueEntity> {
        return AppDatabase.db.antiFatigueStrategyDao().getAllAntiFatigueStrategy()
    }

    fun getLocalSpaceData(): List<SpaceDataEntity> {
        return AppDatabase.db.spaceDataDao().getAllSpaceData()
    }
}
