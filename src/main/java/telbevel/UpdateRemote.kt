/*
 * Syncs anti-fatigue strategies and space data from the server in parallel, passing CdpConfig's
 * context, app id and secret to the repository, and returns only after both requests settle. Only
 * the space result changes shared state here: a DataResult.Success replaces cachedSpaceData, which
 * updateLocal reads. This function only logs the anti-fatigue result. Any failure result or
 * exception is logged without touching the cache.
 */
package telbevel

import app.cdp.CdpConfig
import result.DataResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import questionnaire.QuestionnaireLog
import telbevel.CdpDataProcessor.cachedSpaceData
import telbevel.CdpDataProcessor.repository

/**
 * 更新远程
 */
suspend fun CoroutineScope.updateRemote() {
    QuestionnaireLog.debug(
        "CdpViewLog",
        "updateRemote:获取服务端数据，抗疲劳和展位数据同时请求 start"
    )

    // runCatching keeps an exception in one request from escaping the async, so it cannot cancel
    // the sibling request or the enclosing scope.
    val antiFatigueRemoteDeferred = async {
        runCatching {
            repository.value.syncAntiFatigueStrategy(
                CdpConfig.cdpApplicationContext,
                CdpConfig.cdpAppId,
                CdpConfig.cdpAppSecret
            )
        }.onSuccess {
            // A DataResult.Failure is a normal return, not an exception, so it is handled here and
            // not in onFailure.
            if (it is DataResult.Success) {
                QuestionnaireLog.debug(
                    "CdpViewModel",
                    "updateAntiFatigue remote doSuccess:${it.data}"
                )
            }
            if (it is DataResult.Failure) {
                QuestionnaireLog.error(
                    "CdpViewModel",
                    "updateAntiFatigue remote doFailure:${it.throwable?.message}"
                )
            }
        }.onFailure {
            QuestionnaireLog.error(
                "CdpViewModel",
                "updateAntiFatigue remote exception:${it.message}"
            )
        }
    }

    val spaceRemoteDeferred = async {
        runCatching {
            repository.value.syncSpaceData(
                CdpConfig.cdpApplicationContext,
                CdpConfig.cdpAppId,
                CdpConfig.cdpAppSecret
            )
        }.onSuccess {
            if (it is DataResult.Success) {
                // The server list replaces the cached list outright rather than merging with it.
                cachedSpaceData = it.data
                QuestionnaireLog.debug(
                    "CdpViewModel",
                    "updateSpaceData remote doSuccess:${it.data}"
                )
            }
            if (it is DataResult.Failure) {
                QuestionnaireLog.error(
                    "CdpViewModel",
                    "updateSpaceData remote  doFailure:${it.throwable?.message}"
                )
            }
        }.onFailure {
            QuestionnaireLog.error(
                "CdpViewModel",
                "updateSpaceData remote exception:${it.message}"
            )
        }
    }

    // Once both awaits return, cachedSpaceData already holds this sync's space data if the sync
    // succeeded.
    antiFatigueRemoteDeferred.await()
    spaceRemoteDeferred.await()

    QuestionnaireLog.debug(
        "CdpViewLog",
        "updateRemote:获取服务端数据，抗疲劳和展位数据同时请求 end"
    )
}
