/*
 * Loads anti-fatigue strategies and locally stored space data from the repository in parallel into
 * the shared CdpDataProcessor caches. It then stores in localSpaceData the first space entry that
 * passes the fatigue and ignore-list checks. Selection starts only after both loads are awaited,
 * because it reads cachedSpaceData. A failed load is logged and leaves its cache unchanged.
 */
package telbevel

import com.oplus.questionnaire.data.entity.SpaceDataEntity
import app.cdp.ui.FatigueStrategyChecker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import questionnaire.QuestionnaireLog
import telbevel.CdpDataProcessor.cachedAntiFatigueData
import telbevel.CdpDataProcessor.cachedSpaceData
import telbevel.CdpDataProcessor.localSpaceData
import telbevel.CdpDataProcessor.repository

/**
 * 更新本地data
 * 并发同时请求更新本地data，两个请求没有依赖
 * 校验全部展示数据，获取有效数据
 */
suspend fun CoroutineScope.updateLocal() {
    // 并发请求：抗疲劳和展位数据
    val antiFatigueLocalDeferred = async {
        // A non-null cache is never reloaded here, so strategies are read from the repository at
        // most once while the cache stays set.
        if (cachedAntiFatigueData == null) {
            runCatching {
                repository.value.getAllAntiFatigueStrategy()
            }.onSuccess {
                cachedAntiFatigueData = it
                QuestionnaireLog.debug(
                    "CdpViewModel",
                    "updateAntiFatigue local onSuccess:$it"
                )
            }.onFailure {
                QuestionnaireLog.error(
                    "CdpViewModel",
                    "updateAntiFatigue local exception:${it.message}"
                )
            }
        } else {
            QuestionnaireLog.debug(
                "CdpViewModel",
                "updateAntiFatigue local onSuccess:has cache"
            )
        }
    }

    val spaceLocalDeferred = async {
        // Space data is reloaded on every call. On failure, cachedSpaceData keeps its previous
        // value, which may be a list set by updateRemote.
        runCatching {
            repository.value.getLocalSpaceData()
        }.onSuccess {
            cachedSpaceData = it
            QuestionnaireLog.debug("CdpViewModel", "updateSpaceData local onSuccess:$it")
        }.onFailure {
            QuestionnaireLog.error(
                "CdpViewModel",
                "updateSpaceData local exception:${it.message}"
            )
        }
    }

    // 等待两个协程完成
    antiFatigueLocalDeferred.await()
    spaceLocalDeferred.await()

    // Returns the first entity whose spaceType is non-empty and that neither checker blocks. It
    // returns null for null or empty input, when nothing matches, or on an exception. Example:
    // entry 0 has an empty spaceType, entry 1 is blocked by fatigue and entry 2 passes, so entry 2
    // is returned and later entries are never examined.
    suspend fun findValidData(data: List<SpaceDataEntity>?): SpaceDataEntity? {
        return runCatching {
            QuestionnaireLog.debug("FatigueStrategyCheck", "送审的所有数据总共有${data?.size ?: 0}条，分别是：${data}")
            // 数据下标从0开始计数
            var index = 0
            val firstOrNull = data?.firstOrNull { entity ->
                val current = index++
                QuestionnaireLog.debug("FatigueStrategyCheck", "当前要检验第${current}条数据：$entity")
                when {
                    entity.spaceType.isEmpty() -> {
                        QuestionnaireLog.debug("FatigueStrategyCheck","第${current}条数据spaceType为空，不可用")
                        false
                    }
                    FatigueStrategyChecker.isBlockedByFatigue(entity) -> {
                        false
                    }

                    FatigueStrategyChecker.isBlockedByIgnoreList(entity) -> {
                        false
                    }

                    else -> {
                        QuestionnaireLog.debug("FatigueStrategyCheck","找到了，第${current}条数据符合要求:$entity")
                        true
                    }
                }
            }
            QuestionnaireLog.debug("FatigueStrategyCheck","最终选出的展示数据：$firstOrNull")

            // Reached only when the scan finishes without throwing; if a check throws, runCatching
            // skips this clear.
            FatigueStrategyChecker.antiFatigueCache.clear()
            firstOrNull
        }.onFailure {
            QuestionnaireLog.error("FatigueStrategyCheck","findValidData exception:${it.message}")
        }.getOrNull()
    }

    // Overwrites any earlier selection, so localSpaceData becomes null when nothing qualifies.
    localSpaceData = findValidData(cachedSpaceData)
}
