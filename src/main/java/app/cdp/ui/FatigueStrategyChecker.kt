/*
 * Decides whether one space data entry is held back by anti-fatigue rules or by the user's ignore
 * list. isBlockedByFatigue compares the service's exposure count with its maximum first. Only if
 * that passes does it check whether a per-content-type invisible period, taken from the database
 * and measured from close times kept in preferences, is still running.
 */
package app.cdp.ui

import android.content.Context
import com.oplus.questionnaire.data.AppDatabase
import com.oplus.questionnaire.data.entity.AntiFatigueEntity
import com.oplus.questionnaire.data.entity.SpaceDataEntity
import app.cdp.CdpConfig
import questionnaire.QuestionnaireLog
import java.util.concurrent.ConcurrentHashMap

object FatigueStrategyChecker{
    // 缓存：类型ID → 防疲劳配置
    val antiFatigueCache = ConcurrentHashMap<Int, AntiFatigueEntity>()

    /**
     * 检查单条空间数据是否受防疲劳策略限制
     */
    fun isBlockedByFatigue(spaceDataEntity: SpaceDataEntity): Boolean {
        // Throws if CdpConfig.init has not run, because this context is lateinit.
        val context = CdpConfig.cdpApplicationContext

        // 核心检查
        val result = when {
            isReachMaxExposure(spaceDataEntity, context) -> true
            isInInvisiblePeriod(spaceDataEntity, context) -> true
            else -> false
        }

        QuestionnaireLog.info("FatigueStrategyCheck", "checkIfSatisfyFatigueStrategy result = $result")
        return result
    }

    /**
     * 黑名单检查：单条空间数据
     */
    fun isBlockedByIgnoreList(spaceData: SpaceDataEntity): Boolean {
        // Reads every ignored service ID from the database on each call, on the calling thread.
        val ignoredIds = AppDatabase.db.ignoredServiceDao().getAllIgnoredServiceId()
        val result = ignoredIds.contains(spaceData.serviceId) // 直接判断当前
        if (result) {
            QuestionnaireLog.debug("FatigueStrategyCheck", "checkIfLimitInIgnoreStrategy:在用户忽略黑名单，不可用")
        } else {
            QuestionnaireLog.debug("FatigueStrategyCheck", "checkIfLimitInIgnoreStrategy:不在用户忽略黑名单，通过")
        }
        return result
    }

    /**
     * 最大曝光次数检查：单条空间数据
     */
    private fun isReachMaxExposure(
        spaceData: SpaceDataEntity,
        context: Context
    ): Boolean {
        // 获取该服务已曝光次数
        val exposureCount = AntiFatigueUtil.getExposureSumTime(context, spaceData.serviceId)
        // Blocks once the count reaches the limit, for example 3 exposures with a maximum of 3.
        val isReach = exposureCount >= spaceData.antifatigueExposureMax
        if (isReach) {
            QuestionnaireLog.debug("FatigueStrategyCheck", "checkIfReachMaxExposureSumTime 已经曝光次数$exposureCount,最大曝光限制${spaceData.antifatigueExposureMax} ,已达到最大曝光时间,不可用")
        } else {
            QuestionnaireLog.debug("FatigueStrategyCheck", "checkIfReachMaxExposureSumTime 已经曝光次数$exposureCount,最大曝光限制${spaceData.antifatigueExposureMax},没超过曝光要求,通过")
        }
        return isReach
    }

    /**
     * 不可见时间检查：单条空间数据
     */
    private fun isInInvisiblePeriod(
        spaceData: SpaceDataEntity,
        context: Context
    ): Boolean {
        // 从缓存获取配置，不必总查库
        val antiFatigueConfig = antiFatigueCache.getOrPut(spaceData.contentTypeId) {
            // With no strategy, the lambda returns false from the whole method, so nothing is
            // cached and the database is queried again next time.
            AppDatabase.db.antiFatigueStrategyDao().getAntiFatigueStrategyByContentType(spaceData.contentTypeId) ?: run {
                QuestionnaireLog.debug("FatigueStrategyCheck", "checkIfInInvisiblePeriod 该条数据没有配置抗疲劳策略，通过")
                return false
            }
        }

        val currentTime = System.currentTimeMillis()

        // SP key 定义
        val keyContinuousClose = "${spaceData.contentTypeId}_continuousCloseInvisibleTime"
        val keySumClose = "${spaceData.contentTypeId}_sumCloseInvisibleTime"

        // invisiblePeriod counts days, since 86,400,000 ms is one day. A close stored at T with a
        // period of 3 keeps the type hidden until T + 259,200,000 ms.
        val finalInvisibleTimeContinuous = PreferencesUtils.getLong(context, key = keyContinuousClose) + antiFatigueConfig.invisiblePeriod * 86400000L
        val finalInvisibleTimeSum = PreferencesUtils.getLong(context, key = keySumClose) + antiFatigueConfig.invisiblePeriod * 86400000L

        // 判断是否在不可见时间
        val isInvisible = (finalInvisibleTimeContinuous > currentTime) || (finalInvisibleTimeSum > currentTime)

        if (isInvisible) {
            QuestionnaireLog.debug("FatigueStrategyCheck", "checkIfInInvisiblePeriod 该${spaceData.contentTypeId} 类型数据，在不可见时间内，不可用")
            return true
        } else {
            QuestionnaireLog.debug("FatigueStrategyCheck", "checkIfInInvisiblePeriod 该${spaceData.contentTypeId} 类型数据，可见，通过")
        }

        return false
    }
}
