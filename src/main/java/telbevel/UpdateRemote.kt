package telbevel

import app.cdp.CdpConfig
import net.NetResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import questionnaire.QuestionnaireLog

/**
 * 更新远程
 */
suspend fun CoroutineScope.updateRemote() {
    QuestionnaireLog.debug(
        "CdpViewLog",
        "updateRemote:获取服务端数据，抗疲劳和展位数据同时请求 start"
    )

    val antiFatigueRemoteDeferred = async {
        runCatching {
            repository.value.fetchRemoteAntiFatigue(
                CdpConfig.cdpApplicationContext,
                CdpConfig.appId,
                CdpConfig.appSecret
            )
        }.onSuccess {
            // A NetResult.Failure is a normal return, not an exception, so it is handled here and
            // not in onFailure.
            if (it is NetResult.Success) {
                QuestionnaireLog.debug(
                    "CdpViewModel",
                    "updateAntiFatigue remote doSuccess:${it.data}"
                )
            }
            if (it is NetResult.Failure) {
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
            repository.value.fetchRemoteSpaceData(
                CdpConfig.cdpApplicationContext,
                CdpConfig.appId,
                CdpConfig.appSecret
            )
        }.onSuccess {
            // Only a successful space fetch replaces cachedSpaceData; a failure or exception keeps
            // the current cache.
            if (it is NetResult.Success) {
                cachedSpaceData = it.data
                QuestionnaireLog.debug(
                    "CdpViewModel",
                    "updateSpaceData remote doSuccess:${it.data}"
                )
            }
            if (it is NetResult.Failure) {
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

    // Both requests run at once, and the function returns only after both finish, whether they
    // succeed or fail.
    antiFatigueRemoteDeferred.await()
    spaceRemoteDeferred.await()

    QuestionnaireLog.debug(
        "CdpViewLog",
        "updateRemote:获取服务端数据，抗疲劳和展位数据同时请求 end"
    )
}
