/*
 * Builds the tasting screen's data by running four requests at once in one coroutine scope: an OTA
 * recruit state resolved from local settings, plus three DorbeFenDataRequest calls. The OTA state
 * comes from up to three JSON strings in secure settings. They are checked in a fixed priority
 * order and mapped to one of four state codes with localized texts. A combined result is produced
 * only when both the recommend card and the news responses report success. Otherwise the caller
 * gets null.
 */
package com.coloros.operationManual.dorbefen.viewmodel

import android.provider.Settings
import com.coloros.operationManual.dorbefen.data.DorbeFenOtaStateData
import com.coloros.operationManual.dorbefen.data.OtaRecruitData
import com.coloros.operationManual.dorbefen.data.TastingData
import com.coloros.operationManual.dorbefen.network.DorbeFenDataRequest
import com.google.gson.Gson
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import resourceids.StringRes
import app.util.ApplicationHolder
import app.util.Logger2
import app.util.SystemPropertiesNativeUtils

class TastingRepository {
    suspend fun loadData(): TastingData? {
        // coroutineScope waits for all four async children, and a failure in any one cancels the
        // rest and is rethrown to the caller.
        return coroutineScope {
            val requestOtaState = async { resolveOtaState() }
            val requestRecruitPlan = async { DorbeFenDataRequest.requestOtaRecruitPlan() }
            val requestRecommendCard = async { DorbeFenDataRequest.requestOperationRecommendCard() }
            val requestDorbeFenNews = async { DorbeFenDataRequest.requestDorbeFenNewsList() }

            val stateData = requestOtaState.await()
            val planData = requestRecruitPlan.await()
            // A null plan response or a null or empty title both give false.
            val hasPlan: Boolean = !planData?.recruitPlanTitle.isNullOrEmpty()
            val recommendCardData = requestRecommendCard.await()
            val newsListData = requestDorbeFenNews.await()

            // The OTA state and the recruit plan never decide whether a result is built; only
            // these two success flags do.
            if (recommendCardData?.isSuccess() == true && newsListData?.isSuccess() == true) {
                TastingData(
                    stateData,
                    hasPlan,
                    recommendCardData.resolveData(),
                    newsListData.resolveData()?.filterNotNull()
                )
            } else {
                null
            }
        }
    }

    /**
     * Priority is publicBeta, then closedBeta, then newVersionTaste, and a later key is read only
     * when the earlier ones are not in state 5. Example: publicBeta in state 3 with the other two
     * unset is not all null, so it falls through to the no-recruit state.
     */
    private fun resolveOtaState(): DorbeFenOtaStateData {
        val publicBetaData = readOtaRecruitData("publicBeta")
        if (publicBetaData?.recruitState == 5) {
            return buildOtaState(publicBetaData)
        } else {
            val closedBetaData = readOtaRecruitData("closedBeta")
            if (closedBetaData?.recruitState == 5) {
                return buildOtaState(closedBetaData)
            } else {
                val newVersionData = readOtaRecruitData("newVersionTaste")
                if (newVersionData?.recruitState == 5) {
                    return buildOtaState(newVersionData)
                } else if (newVersionData?.recruitState == 1) {
                    return DorbeFenOtaStateData(
                        CO_CREATE_APPLYING_FOR_TASTER,
                        ApplicationHolder.application.getString(StringRes.APPLY_TASTER),
                        ApplicationHolder.application.getString(StringRes.COMPLETE_DEVICE_INFORMATION),
                        null
                    )
                } else if (publicBetaData == null && closedBetaData == null && newVersionData == null) {
                    return DorbeFenOtaStateData(
                        CO_CREATE_PAUSED_BETA,
                        null,
                        ApplicationHolder.application.getString(StringRes.BETA_TEST_RECRUITMENT_HAS_BEGUN),
                        null
                    )
                }
            }
        }
        return DorbeFenOtaStateData(
            CO_CREATE_NO_RECRUIT_STATE,
            ApplicationHolder.application.getString(StringRes.ALL_TAST_REGISTERED),
            ApplicationHolder.application.getString(StringRes.HIGH_PERFORMANCE_TASTING),
            null
        )
    }

    /**
     * 公测版/封测版/新版尝鲜
     */
    private fun readOtaRecruitData(key: String): OtaRecruitData? {
        val contentResolver = ApplicationHolder.application.contentResolver
        // An unset key gives null from getString, which Gson turns into null; any parse error is
        // logged and also becomes null.
        return try {
            val json = Settings.Secure.getString(contentResolver, key)
            Gson().fromJson(json, OtaRecruitData::class.java)
        } catch (e: Throwable) {
            Logger2.error("TastingRepository", "Gson().fromJson error: $e")
            null
        }
    }

    private fun buildOtaState(data: OtaRecruitData): DorbeFenOtaStateData {
        // The market name comes from a system property and falls back to the given default when
        // the property is not set.
        val productName =
            SystemPropertiesNativeUtils.getSystemPropertyWithDefault("ro.vendor.oplus.market.name", "")
        return DorbeFenOtaStateData(
            CO_CREATE_TASTERED,
            data.recruitTitle ?: ApplicationHolder.application.getString(StringRes.SOMEBODY),
            ApplicationHolder.application.getString(StringRes.OTA_TITLE, productName),
            data.recruitActivityID
        )
    }

    /**
     * State codes placed in DorbeFenOtaStateData, one per branch of resolveOtaState.
     */
    companion object {
        private const val CO_CREATE_NO_RECRUIT_STATE = 1
        private const val CO_CREATE_APPLYING_FOR_TASTER = 2
        private const val CO_CREATE_TASTERED = 3
        private const val CO_CREATE_PAUSED_BETA = 4
    }
}
