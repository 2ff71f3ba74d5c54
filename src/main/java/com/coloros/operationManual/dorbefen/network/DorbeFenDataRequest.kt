/*
 * Wraps the server calls of the DorbeFen feature as suspend functions that each follow one path:
 * return null at once when the network is down, build the request data, hand RetrofitManager a
 * lambda that calls one DorbeFenRequestService method against a base URL, then log and return the
 * result. The shared constants fill the leading app id, version and source arguments. Calls that
 * carry the account's ssoid encrypt it with a fresh AES key and send that key RSA-wrapped beside
 * it. Every call except the OTA one signs its query parameters, its JSON body or neither, together
 * with the same timestamp it sends.
 */
package com.coloros.operationManual.dorbefen.network

import app.util.ApplicationHolder
import app.util.Logger2
import com.coloros.operationManual.valrenia.utils.NetworkUtils
import app.util.SystemPropertiesNativeUtils
import com.coloros.operationManual.dorbefen.data.AuthUserReqVO
import com.coloros.operationManual.dorbefen.data.DorbeFenAuthUserData
import com.coloros.operationManual.dorbefen.data.DorbeFenCheckUserData
import com.coloros.operationManual.dorbefen.data.DorbeFenNews
import com.coloros.operationManual.dorbefen.data.EventCenterData
import com.coloros.operationManual.dorbefen.data.MyDorbeFenEventData
import com.coloros.operationManual.dorbefen.data.OperationRecommendCard
import com.coloros.operationManual.dorbefen.data.OtaRecruitPlanData
import com.coloros.operationManual.dorbefen.data.RecruitPlanReq
import com.coloros.operationManual.dorbefen.data.TastingReq
import com.coloros.operationManual.dorbefen.util.DorbeFenUtil
import com.coloros.operationManual.dorbefen.util.ServerUrls
import com.coloros.operationManual.libnetwork.RetrofitManager
import com.coloros.operationManual.libnetwork.response.DorbeFenResponse
import com.coloros.operationManual.libnetwork.response.IResponse
import com.coloros.operationManual.libnetwork.util.CryptoUtils
import com.google.gson.Gson
import com.heytap.msp.sdk.AccountSdk
import java.util.Locale

/**
 * Holds no mutable state: each function makes its own key, timestamp, Gson and request, so
 * concurrent calls share only the constants.
 */
object DorbeFenDataRequest {

    private const val TAG : String = "DorbeFenDataRequest"
    /**
     * Passed as the app id, version and source arguments; CO_CREATE_SRC is also the first field of
     * the OTA request body.
     */
    private const val CO_CREATE_APP_ID : String = "YOUR_APP_ID"
    private const val CO_CREATE_SV : String = "1.0.0"
    private const val CO_CREATE_SRC : Int = 1

    /**
     * System property keys read for the auth request; a missing property yields DEFAULT_VALUE,
     * which is then encrypted and sent like any real value.
     */
    private const val MARKET_NAME = "ro.vendor.oplus.market.name"
    private const val PRODUCT_NAME = "ro.product.name"
    private const val DEFAULT_VALUE = ""

    /**
     * Sends the account's ssoid, location, product name, ROM version and market name, each
     * AES-encrypted, and returns the server's auth result, or null when there is no network.
     */
    @JvmStatic
    suspend fun authDorbeFenUser(): DorbeFenAuthUserData? {
        val context = ApplicationHolder.application
        // The network check comes before any account read or key generation, so an offline call
        // touches neither the account nor the crypto code.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Logger2.debug(TAG, "authDorbeFenUser, network is not available")
            return null
        }
        // One key per call: all five fields are encrypted with it and the same key is wrapped in
        // the request, so the fields and the wrapped key must all come from this single value.
        val aesSecretKey = CryptoUtils.generateAesKey()
        val ssoid = AccountSdk.getAccountEntity().ssoid
        val encryptSsoid = CryptoUtils.aesEncrypt(aesSecretKey, ssoid)
        val latitudeAndLongitude = DorbeFenUtil.getLocation(context)
        val locationInfo = CryptoUtils.aesEncrypt(aesSecretKey, latitudeAndLongitude)
        val productName = SystemPropertiesNativeUtils.getSystemPropertyWithDefault(PRODUCT_NAME, DEFAULT_VALUE)
        val encryptProductName = CryptoUtils.aesEncrypt(aesSecretKey, productName)
        val romVersion = DorbeFenUtil.getRomVersion()
        val encryptRomVersion = CryptoUtils.aesEncrypt(aesSecretKey, romVersion)
        val marketName = SystemPropertiesNativeUtils.getSystemPropertyWithDefault(MARKET_NAME, DEFAULT_VALUE)
        val encryptMarketName = CryptoUtils.aesEncrypt(aesSecretKey, marketName)
        val authUserData = AuthUserReqVO(encryptSsoid, locationInfo, encryptProductName, encryptRomVersion, encryptMarketName)
        val gson = Gson()
        // Read once so that the timestamp argument and the one given to sign agree; a second clock
        // reading could differ by a millisecond.
        val timestamp = System.currentTimeMillis()
        // The signed JSON and the sent body are both made from the same authUserData object, with
        // sign's last argument 0 as for every body-signed call.
        val res = RetrofitManager.instance.doRequest<DorbeFenRequestService, DorbeFenAuthUserData>(
            DorbeFenRequestService::class.java,
            ServerUrls.apiBaseUrl!!
        ) {
            // the AES key is wrapped with the server's RSA public key
            authUser(CO_CREATE_APP_ID, timestamp, CO_CREATE_SV,
                CryptoUtils.sign(null, gson.toJson(authUserData), timestamp, 0),
                CO_CREATE_SRC, CryptoUtils.randomString(), AccountSdk.getToken(),
                CryptoUtils.rsaEncrypt(aesSecretKey,
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDcFfHVlxKlNWg9ARP3+XcjPV2ADkjYxkmeFjrkqi6nJVCUjFmfGZAOhMd9PMkyzWqjIkMA8WXV5Yz/X+3fqvTPwXVlfzYzHf7vvSIfkDEv53O+iI0mMgqeLfUmwfCI/edsOolPVmUorvsvEiAASskF0gQuPVmVqmF1khk6W6HDlQIDAQAB"),
                authUserData)
        }
        Logger2.debug(TAG, "authDorbeFenUser data: $res")
        return res
    }

    /**
     * Asks whether the current account is authorised, sending only the encrypted ssoid; returns
     * null when there is no network.
     */
    @JvmStatic
    suspend fun checkUserAuthStatus(): DorbeFenCheckUserData? {
        if (!NetworkUtils.isNetworkAvailable(ApplicationHolder.application)) {
            Logger2.debug(TAG, "checkUserAuthStatus, network is not available")
            return null
        }
        val aesSecretKey = CryptoUtils.generateAesKey()
        val ssoid = AccountSdk.getAccountEntity().ssoid
        val encryptSsoid = CryptoUtils.aesEncrypt(aesSecretKey, ssoid)
        Logger2.debug(TAG, "checkUserAuthStatus encrypt ssoid: $encryptSsoid")
        // The map holds the same encrypted ssoid that is passed as the last argument, so the
        // normalized parameters that are signed match what is sent.
        val queryParamMap = LinkedHashMap<String, String>()
        queryParamMap["ssoId"] = encryptSsoid
        val timestamp = System.currentTimeMillis()
        val res = RetrofitManager.instance.doRequest<DorbeFenRequestService, DorbeFenCheckUserData>(
            DorbeFenRequestService::class.java,
            ServerUrls.apiBaseUrl!!
        ) {
            // This is the only call that signs normalized query parameters instead of a body, and
            // the only one that passes 1 as sign's last argument.
            checkUserPermission(CO_CREATE_APP_ID, timestamp, CO_CREATE_SV,
                CryptoUtils.sign(CryptoUtils.normalizeParams(queryParamMap), null, timestamp, 1),
                CO_CREATE_SRC, CryptoUtils.randomString(), AccountSdk.getToken(),
                CryptoUtils.rsaEncrypt(aesSecretKey,
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDcFfHVlxKlNWg9ARP3+XcjPV2ADkjYxkmeFjrkqi6nJVCUjFmfGZAOhMd9PMkyzWqjIkMA8WXV5Yz/X+3fqvTPwXVlfzYzHf7vvSIfkDEv53O+iI0mMgqeLfUmwfCI/edsOolPVmUorvsvEiAASskF0gQuPVmVqmF1khk6W6HDlQIDAQAB"),
                encryptSsoid)
        }
        Logger2.debug(TAG, "checkUserAuthStatus data: $res")
        return res
    }

    /**
     * Fetches the news list for this device's brand and OS name; the TastingReq is both sent as
     * the body and signed as Gson JSON.
     */
    @JvmStatic
    suspend fun requestDorbeFenNewsList(): IResponse<List<DorbeFenNews?>>? {
        if (!NetworkUtils.isNetworkAvailable(ApplicationHolder.application)) {
            Logger2.debug(TAG, "requestDorbeFenNewsList, network is not available")
            return null
        }
        val timestamp = System.currentTimeMillis()
        val reqVo = TastingReq(DorbeFenUtil.getProductBrand(), DorbeFenUtil.getColorOsName())
        val res = RetrofitManager.instance.doRequestWithResponse(
            DorbeFenRequestService::class.java,
            ServerUrls.apiBaseUrl!!
        ) {
            requestDorbeFenNews(CO_CREATE_APP_ID, timestamp, CO_CREATE_SV,
                CryptoUtils.sign(null, Gson().toJson(reqVo), timestamp, 0),
                CO_CREATE_SRC, reqVo)
        }
        Logger2.debug(TAG, "requestDorbeFenNewsList data: $res")
        // Only the IResponse type is checked at run time; its type argument is not, so a wrong
        // element type would surface only where callers read the list.
        @Suppress("UNCHECKED_CAST")
        return res as IResponse<List<DorbeFenNews?>>?
    }

    /**
     * Fetches event centre data; no parameters, body or token are sent.
     */
    @JvmStatic
    suspend fun requestEventCenterData(): EventCenterData? {
        if (!NetworkUtils.isNetworkAvailable(ApplicationHolder.application)) {
            Logger2.debug(TAG, "eventCenterDataRequest, network is not available")
            return null
        }
        val timestamp = System.currentTimeMillis()
        val res = RetrofitManager.instance.doRequest<DorbeFenRequestService, EventCenterData>(
            DorbeFenRequestService::class.java,
            ServerUrls.apiBaseUrl!!
        ) {
            // sign gets null for both parameters and body, leaving the timestamp as its only
            // varying input.
            reportEventCenterInfo(CO_CREATE_APP_ID, timestamp, CO_CREATE_SV,
                CryptoUtils.sign(null, null, timestamp, 0), CO_CREATE_SRC)
        }
        Logger2.debug(TAG, "requestEventCenterData data: $res")
        return res
    }

    /**
     * Fetches the user's own event data, signing like the event centre call but also sending a
     * random string and the account token.
     */
    @JvmStatic
    suspend fun requestMyDorbeFenData(): DorbeFenResponse<MyDorbeFenEventData>? {
        if (!NetworkUtils.isNetworkAvailable(ApplicationHolder.application)) {
            Logger2.debug(TAG, "requestMyDorbeFenData, network is not available")
            return null
        }
        val timestamp = System.currentTimeMillis()
        val res = RetrofitManager.instance.doRequestWithResponse(
            DorbeFenRequestService::class.java,
            ServerUrls.apiBaseUrl!!
        ) {
            reportMyDorbeFenInfo(CO_CREATE_APP_ID, timestamp, CO_CREATE_SV,
                CryptoUtils.sign(null, null, timestamp, 0),
                CO_CREATE_SRC, CryptoUtils.randomString(), AccountSdk.getToken())
        }
        Logger2.debug(TAG, "requestMyDorbeFenData data: $res")
        // The safe cast turns any result that is not a DorbeFenResponse into null, so that case
        // looks the same to callers as having no network.
        return res as? DorbeFenResponse<MyDorbeFenEventData>
    }

    /**
     * Fetches the recommendation card with the same TastingReq body and the same signing as the
     * news list.
     */
    @JvmStatic
    suspend fun requestOperationRecommendCard(): IResponse<OperationRecommendCard?>? {
        if (!NetworkUtils.isNetworkAvailable(ApplicationHolder.application)) {
            Logger2.debug(TAG, "requestOperationRecommendCard, network is not available")
            return null
        }
        val timestamp = System.currentTimeMillis()
        // Built once and used for both the signed JSON and the body, so the two cannot drift
        // apart.
        val reqVo = TastingReq(DorbeFenUtil.getProductBrand(), DorbeFenUtil.getColorOsName())
        val res = RetrofitManager.instance.doRequestWithResponse(
            DorbeFenRequestService::class.java,
            ServerUrls.apiBaseUrl!!
        ) {
            requestOperationRecommendationCard(CO_CREATE_APP_ID, timestamp, CO_CREATE_SV,
                CryptoUtils.sign(null, Gson().toJson(reqVo), timestamp, 0),
                CO_CREATE_SRC, reqVo)
        }
        Logger2.debug(TAG, "requestOperationRecommendCard data: $res")
        @Suppress("UNCHECKED_CAST")
        return res as IResponse<OperationRecommendCard?>?
    }

    /**
     * Checks the OTA recruit plan against ServerUrls.otaUrl rather than apiBaseUrl, sending no
     * timestamp, signature or token.
     */
    @JvmStatic
    suspend fun requestOtaRecruitPlan(): OtaRecruitPlanData? {
        if (!NetworkUtils.isNetworkAvailable(ApplicationHolder.application)) {
            Logger2.debug(TAG, "requestOtaRecruitPlan, network is not available")
            return null
        }
        val res = RetrofitManager.instance.doRequest<DorbeFenRequestService, OtaRecruitPlanData>(
            DorbeFenRequestService::class.java,
            ServerUrls.otaUrl!!
        ) {
            // The body carries the source constant, the brand and the default locale's language
            // code, such as "en" on an English device.
            checkOtaRecruitPlan(RecruitPlanReq(CO_CREATE_SRC,
                DorbeFenUtil.getBrand(), Locale.getDefault().language))
        }
        Logger2.debug(TAG, "requestOtaRecruitPlan data: $res")
        return res
    }
}
