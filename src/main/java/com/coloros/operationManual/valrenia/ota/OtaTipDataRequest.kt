/*
 * Fetches OTA tip data from a remote endpoint for one upgrade type and reports the outcome as a
 * status code plus optional data. The network is checked first. Then a request body is built from
 * OtaManager device fields, signed, and sent through the Retrofit service on the IO dispatcher.
 * The code is 0 for success with resolved data, 1 for any other failure, 2 for no network and 3
 * for a no-content response.
 */
package com.coloros.operationManual.valrenia.ota

import app.util.ApplicationHolder
import app.util.Logger2
import com.coloros.operationManual.valrenia.utils.NetworkUtils
import com.coloros.operationManual.valrenia.utils.AppInfoUtils
import com.coloros.operationManual.libnetwork.RetrofitManager
import com.coloros.operationManual.libnetwork.await
import com.coloros.operationManual.libnetwork.response.SkillResponse
import com.coloros.operationManual.libnetwork.util.SkillSignUtils
import h5update.OtaManager
import valrenia.data.WrapperData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object OtaTipDataRequest {
    private const val TAG = "OtaTipDataRequest"

    @JvmStatic
    suspend fun requestOtaTipData(upgradeType: Int): WrapperData<OtaTip?> {
        Logger2.info(TAG, "requestOtaTipData")
        // With no network, code 2 is returned without building or sending any request.
        if (NetworkUtils.isNetworkAvailable(ApplicationHolder.application).not()) {
            Logger2.info(TAG, "requestOtaTipData, network is not available")
            return WrapperData(2, null)
        }
        // This one timestamp goes both into the signature and into the ts header.
        val timestamp = System.currentTimeMillis()
        // If this is null, every device field in the request body becomes null.
        val deviceInfoModel = OtaManager.getInstance()
        val retrofitManager = RetrofitManager.instance
        val hostUrl = AppInfoUtils.getHostUrl()
        // Any failure of the request is logged and treated as a missing response
        val response = withContext(Dispatchers.IO) {
            // A null service from getService, or a thrown exception, leaves response null, which
            // later maps to code 1. The signature covers a second OtaTipReqVO with the same
            // values, and the path "/related-tips/ota", which matches the service's POST path.
            runCatching {
                retrofitManager.getService(OtaTipRequestService::class.java, hostUrl)
                    ?.getOtaTipInfo(timestamp, SkillSignUtils.buildSignature(
                        OtaTipReqVO(
                            upgradeType,
                            deviceInfoModel?.osVersion,
                            deviceInfoModel?.model,
                            deviceInfoModel?.locale,
                            deviceInfoModel?.otaVersion,
                            deviceInfoModel?.sotaVersion
                        ), "/related-tips/ota",
                            timestamp, AppInfoUtils.getAppId(), AppInfoUtils.getAppSecret()
                        ), AppInfoUtils.getAppId(), OtaTipReqVO(
                            upgradeType,
                            deviceInfoModel?.osVersion,
                            deviceInfoModel?.model,
                            deviceInfoModel?.locale,
                            deviceInfoModel?.otaVersion,
                            deviceInfoModel?.sotaVersion)
                    )?.await()
            }.onFailure {
                Logger2.error("RetrofitManager", "suspend doRequest get result fail: ${it.message}")
            }.getOrNull()
        }
        Logger2.info(TAG, "requestOtaTipData data: $response")
        return if (response?.isSuccess() == true) {
            WrapperData(0, response?.resolveData())
        } else {
            // A no-content reply gets its own code 3, so callers can tell it apart from a failure.
            if (response is SkillResponse && response.isNoContent()) {
                WrapperData(3, null)
            } else {
                WrapperData(1, null)
            }
        }
    }
}
