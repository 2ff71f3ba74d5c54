/*
 * Fetches home-page content (banners, modules, hot tips, an OS introduction link, search keys and
 * tiles) through suspend functions that follow one pattern. Each checks network availability
 * first, reads a timestamp and device info on the caller's context, then switches to
 * Dispatchers.IO, gets a HomeFeedbackApi from RetrofitManager and awaits the call, signing the
 * request body with SkillSignUtils in all but requestSearchKey. Any exception inside the IO block
 * is logged and becomes a null result. Most methods therefore return the same null for no network,
 * a missing service and a failed call. requestOsIntroduceData instead reports these outcomes as
 * WrapperData status codes.
 */
package valrenia.network

import android.os.Build
import com.coloros.operationManual.valrenia.utils.AppInfoUtils
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.coloros.operationManual.libnetwork.RetrofitManager
import com.coloros.operationManual.libnetwork.await
import com.coloros.operationManual.libnetwork.response.SkillResponse
import com.coloros.operationManual.libnetwork.util.SkillSignUtils
import app.util.ApplicationHolder
import app.util.Logger2
import app.util.ServerSetting
import com.coloros.operationManual.valrenia.utils.NetworkUtils
import device.DeviceInfoModel
import valrenia.data.HomeBannerData
import valrenia.data.HomeBannerReqVO
import valrenia.data.HomeModuleData
import valrenia.data.HomeModuleReqVO
import valrenia.data.HotTipsData
import valrenia.data.HotTipsReqVO
import valrenia.data.OsIntroduceData
import valrenia.data.OsIntroduceReqVO
import valrenia.data.SearchKey
import valrenia.data.TilesData
import valrenia.data.TilesReqVO
import valrenia.data.WrapperData
import valrenia.util.HomePageUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no fields, so calls share nothing except the singletons they read (ApplicationHolder,
 * DeviceInfoModel, RetrofitManager, the tiles cache).
 */
object HomePageDataRequest {

    /**
     * Returns null when offline, when the service cannot be obtained, or when any step throws.
     * Otherwise it returns whatever resolveData yields from the awaited response.
     */
    suspend fun requestHomeBannerData(): List<HomeBannerData>? {
        Logger2.info("HomePageDataRequest", "requestHomeBannerData")
        val application = ApplicationHolder.application
        // The check runs once before any work and there is no retry, so a network that drops later
        // shows up as a caught exception instead of this early return.
        if (!NetworkUtils.isNetworkAvailable(application)) {
            Logger2.info("HomePageDataRequest", "requestHomeBannerData, network is not available")
            return null
        }
        // Captured once so the exact value that goes into the signature is also the one sent with
        // the call. Reading the clock again for the call would let the two differ.
        val timestamp = System.currentTimeMillis()
        // Every getter below is called through a safe call, so a null instance yields a request
        // whose device fields are all null instead of throwing.
        val deviceInfoModel = DeviceInfoModel.getInstance()
        val retrofitManager = RetrofitManager.instance
        // getService, signing and the awaited network call all run on the IO dispatcher. The
        // network check and the logging around this block stay on the caller's dispatcher.
        val data = withContext(Dispatchers.IO) {
            var homeBannerData: List<HomeBannerData>? = null
            // Catches a throw from any step (service lookup, signing, await, resolveData). The
            // variable then keeps its initial null, and that null is what the block returns.
            runCatching {
                val feedbackApi: HomeFeedbackApi? =
                    retrofitManager.getService(HomeFeedbackApi::class.java, AppInfoUtils.getHostUrl())
                // A null service skips the request without logging, so the method returns null
                // just as it does on a failure.
                if (feedbackApi != null) {
                    // The signature input is the request object, the path literal, the timestamp,
                    // the sign key and the sign secret. Changing any of these changes the
                    // signature.
                    val signature = SkillSignUtils.buildSignature(
                        HomeBannerReqVO(
                            deviceInfoModel?.getOsVersion(),
                            deviceInfoModel?.getModel(),
                            deviceInfoModel?.getLanguage(),
                            deviceInfoModel?.getFotaVersion(),
                            deviceInfoModel?.getSotaVersion()
                        ),
                        "/home/banner",
                        timestamp,
                        AppInfoUtils.getSignKey(),
                        AppInfoUtils.getSignSecret()
                    )
                    val signKey = AppInfoUtils.getSignKey()
                    // The body sent here is a second HomeBannerReqVO built from the same getters
                    // as the signed one. Both must stay identical field for field, so edit them
                    // together.
                    val call = feedbackApi.fetchHomeBanner(
                        timestamp, signature, signKey, HomeBannerReqVO(
                            deviceInfoModel?.getOsVersion(),
                            deviceInfoModel?.getModel(),
                            deviceInfoModel?.getLanguage(),
                            deviceInfoModel?.getFotaVersion(),
                            deviceInfoModel?.getSotaVersion()
                        )
                    )
                    // This is the only place the result is set, and await suspends until the
                    // response arrives.
                    homeBannerData = call.await().resolveData()
                }
            }.onFailure { throwable ->
                Logger2.error("RetrofitManager", "suspend doRequest get result fail: ${throwable.message}")
            }
            homeBannerData
        }
        Logger2.info("HomePageDataRequest", "requestHomeBannerData data: $data")
        return data
    }

    /**
     * Same flow as requestHomeBannerData, but it signs and sends a HomeModuleReqVO for the module
     * list.
     */
    suspend fun requestHomeModuleData(): List<HomeModuleData>? {
        Logger2.info("HomePageDataRequest", "requestHomeModuleData")
        val application = ApplicationHolder.application
        if (!NetworkUtils.isNetworkAvailable(application)) {
            Logger2.info("HomePageDataRequest", "requestHomeModuleData, network is not available")
            return null
        }
        val timestamp = System.currentTimeMillis()
        val deviceInfoModel = DeviceInfoModel.getInstance()
        val retrofitManager = RetrofitManager.instance
        val data = withContext(Dispatchers.IO) {
            var homeModuleData: List<HomeModuleData>? = null
            runCatching {
                val feedbackApi: HomeFeedbackApi? =
                    retrofitManager.getService(HomeFeedbackApi::class.java, AppInfoUtils.getHostUrl())
                if (feedbackApi != null) {
                    // Here the path literal in the signed input is the versioned module path.
                    val signature = SkillSignUtils.buildSignature(
                        HomeModuleReqVO(
                            deviceInfoModel?.getOsVersion(),
                            deviceInfoModel?.getModel(),
                            deviceInfoModel?.getLanguage(),
                            deviceInfoModel?.getFotaVersion(),
                            deviceInfoModel?.getSotaVersion()
                        ),
                        "/home/v2/module",
                        timestamp,
                        AppInfoUtils.getSignKey(),
                        AppInfoUtils.getSignSecret()
                    )
                    val signKey = AppInfoUtils.getSignKey()
                    // The sent body mirrors the signed HomeModuleReqVO, so any field added to one
                    // must be added to the other.
                    val call = feedbackApi.fetchHomeModule(
                        timestamp, signature, signKey, HomeModuleReqVO(
                            deviceInfoModel?.getOsVersion(),
                            deviceInfoModel?.getModel(),
                            deviceInfoModel?.getLanguage(),
                            deviceInfoModel?.getFotaVersion(),
                            deviceInfoModel?.getSotaVersion()
                        )
                    )
                    homeModuleData = call.await().resolveData()
                }
            }.onFailure { throwable ->
                Logger2.error("RetrofitManager", "suspend doRequest get result fail: ${throwable.message}")
            }
            homeModuleData
        }
        Logger2.info("HomePageDataRequest", "requestHomeModuleData data: $data")
        return data
    }

    /**
     * Same flow again, with a HotTipsReqVO and the hot-tips path in the signed input.
     */
    suspend fun requestHotTipsData(): List<HotTipsData>? {
        Logger2.info("HomePageDataRequest", "requestHotTipsData")
        val application = ApplicationHolder.application
        if (!NetworkUtils.isNetworkAvailable(application)) {
            Logger2.info("HomePageDataRequest", "requestHotTipsData, network is not available")
            return null
        }
        val timestamp = System.currentTimeMillis()
        val deviceInfoModel = DeviceInfoModel.getInstance()
        val retrofitManager = RetrofitManager.instance
        val data = withContext(Dispatchers.IO) {
            var hotTipsData: List<HotTipsData>? = null
            runCatching {
                val feedbackApi: HomeFeedbackApi? =
                    retrofitManager.getService(HomeFeedbackApi::class.java, AppInfoUtils.getHostUrl())
                if (feedbackApi != null) {
                    val signature = SkillSignUtils.buildSignature(
                        HotTipsReqVO(
                            deviceInfoModel?.getOsVersion(),
                            deviceInfoModel?.getModel(),
                            deviceInfoModel?.getLanguage(),
                            deviceInfoModel?.getFotaVersion(),
                            deviceInfoModel?.getSotaVersion()
                        ),
                        "/hot-tips/list",
                        timestamp,
                        AppInfoUtils.getSignKey(),
                        AppInfoUtils.getSignSecret()
                    )
                    val signKey = AppInfoUtils.getSignKey()
                    // This body must stay equal to the HotTipsReqVO passed to buildSignature
                    // above.
                    val call = feedbackApi.fetchHotTips(
                        timestamp, signature, signKey, HotTipsReqVO(
                            deviceInfoModel?.getOsVersion(),
                            deviceInfoModel?.getModel(),
                            deviceInfoModel?.getLanguage(),
                            deviceInfoModel?.getFotaVersion(),
                            deviceInfoModel?.getSotaVersion()
                        )
                    )
                    // A failure at this step leaves hotTipsData null, and the caller receives that
                    // null.
                    hotTipsData = call.await().resolveData()
                }
            }.onFailure { throwable ->
                Logger2.error("RetrofitManager", "suspend doRequest get result fail: ${throwable.message}")
            }
            hotTipsData
        }
        Logger2.info("HomePageDataRequest", "requestHotTipsData data: $data")
        return data
    }

    // Status codes: 0 success, 1 failure, 2 no network, 3 no content
    suspend fun requestOsIntroduceData(): WrapperData<String?> {
        // Unlike the list methods, this keeps the whole SkillResponse instead of resolved data, so
        // the outcome can be sorted into a status code after the IO block.
        Logger2.info("HomePageDataRequest", "requestOsIntroduceData")
        val application = ApplicationHolder.application
        if (!NetworkUtils.isNetworkAvailable(application)) {
            Logger2.info("HomePageDataRequest", "requestOsIntroduceData, network is not available")
            // When offline, code 2 is returned before any service lookup or signing.
            return WrapperData(2, null)
        }
        val timestamp = System.currentTimeMillis()
        val deviceInfoModel = DeviceInfoModel.getInstance()
        val retrofitManager = RetrofitManager.instance
        val osIntroduce = withContext(Dispatchers.IO) {
            // Stays null if the service is missing or any step throws, and that later maps to code
            // 1.
            var skillResponse: SkillResponse<OsIntroduceData>? = null
            runCatching {
                val feedbackApi: HomeFeedbackApi? =
                    retrofitManager.getService(HomeFeedbackApi::class.java, AppInfoUtils.getHostUrl())
                if (feedbackApi != null) {
                    val signature = SkillSignUtils.buildSignature(
                        OsIntroduceReqVO(
                            deviceInfoModel?.getOsVersion(),
                            deviceInfoModel?.getModel(),
                            deviceInfoModel?.getLanguage(),
                            deviceInfoModel?.getFotaVersion(),
                            deviceInfoModel?.getSotaVersion()
                        ),
                        "/related-tips/ums-new-phone",
                        timestamp,
                        AppInfoUtils.getSignKey(),
                        AppInfoUtils.getSignSecret()
                    )
                    val signKey = AppInfoUtils.getSignKey()
                    val call = feedbackApi.fetchOsIntroduce(
                        timestamp, signature, signKey, OsIntroduceReqVO(
                            deviceInfoModel?.getOsVersion(),
                            deviceInfoModel?.getModel(),
                            deviceInfoModel?.getLanguage(),
                            deviceInfoModel?.getFotaVersion(),
                            deviceInfoModel?.getSotaVersion()
                        )
                    )
                    // The raw response is stored without resolveData, so isSuccess and isNoContent
                    // can still be checked below.
                    skillResponse = call.await()
                }
            }.onFailure { throwable ->
                Logger2.error("RetrofitManager", "suspend doRequest get result fail: ${throwable.message}")
            }
            skillResponse
        }
        Logger2.info("HomePageDataRequest", "requestOsIntroduceData data: $osIntroduce")
        // Success is checked first. A successful response whose data or webPageLink is null still
        // yields code 0, with a null link.
        if (osIntroduce != null && osIntroduce.isSuccess()) {
            val data = osIntroduce.resolveData()
            return WrapperData(0, data?.webPageLink)
        }
        // The is-check also rules out null, so a missing response never reaches isNoContent. This
        // branch runs only when the response exists but is not a success.
        if (osIntroduce is SkillResponse<*> && osIntroduce.isNoContent()) {
            return WrapperData(3, null)
        }
        // Covers every other case. For example, a timeout thrown by await leaves skillResponse
        // null, neither branch above matches, and the result is WrapperData(1, null).
        return WrapperData(1, null)
    }

    /**
     * Unlike the others, this request is neither signed nor timestamped. It passes only
     * query-style arguments.
     */
    suspend fun requestSearchKey(): List<SearchKey>? {
        Logger2.info("HomePageDataRequest", "requestSearchKey")
        val application = ApplicationHolder.application
        if (!NetworkUtils.isNetworkAvailable(application)) {
            Logger2.info("HomePageDataRequest", "requestSearchKey, network is not available")
            return null
        }
        val deviceInfoModel = DeviceInfoModel.getInstance()
        val retrofitManager = RetrofitManager.instance
        val list = withContext(Dispatchers.IO) {
            var homeBannerData: List<SearchKey>? = null
            runCatching {
                // The base URL comes from ServerSetting.url with a fixed default instead of
                // AppInfoUtils.getHostUrl(), so this request can target a different host from the
                // signed ones.
                val serviceUrl = ServerSetting.url("https://rest-cn-feedback.example/")
                val feedbackApi: HomeFeedbackApi? =
                    retrofitManager.getService(HomeFeedbackApi::class.java, serviceUrl)
                if (feedbackApi != null) {
                    // The model comes from Build.MODEL directly, not from DeviceInfoModel. The
                    // version name falls back to "V1.0.0" when the instance is null or
                    // getVersionName returns null.
                    val call = feedbackApi.fetchSearchKey(
                        Build.MODEL,
                        deviceInfoModel?.getVersionName() ?: "V1.0.0",
                        5,
                        1,
                        0
                    )
                    // A null or failed response leaves the list null, and the caller cannot tell
                    // this apart from being offline.
                    homeBannerData = call.await().resolveData()
                }
            }.onFailure { throwable ->
                Logger2.error("RetrofitManager", "suspend doRequest get result fail: ${throwable.message}")
            }
            homeBannerData
        }
        Logger2.info("HomePageDataRequest", "requestSearchKey data: $list")
        return list
    }

    /**
     * tileType is passed unchanged into both TilesReqVO objects and also feeds the signature.
     */
    suspend fun requestTilesData(tileType: Int): TilesData? {
        Logger2.info("HomePageDataRequest", "requestTilesData")
        val context = ApplicationHolder.application
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Logger2.info("HomePageDataRequest", "requestTilesData, network is not available")
            return null
        }
        // The cache is read on the caller's dispatcher before the IO switch. Its three tile
        // property fields are sent back to the server, and a null cache makes all three null.
        val localTilesData = HomePageUtils.getHomeTilesCache()
        Logger2.info("HomePageDataRequest", "requestTilesData localTilesData:$localTilesData")
        // As in the other signed requests, this one timestamp is both signed and sent.
        val timestamp = System.currentTimeMillis()
        val deviceInfoModel = DeviceInfoModel.getInstance()
        val retrofitManager = RetrofitManager.instance
        val data = withContext(Dispatchers.IO) {
            var tilesData: TilesData? = null

            runCatching {
                val feedbackApi: HomeFeedbackApi? =
                    retrofitManager.getService(HomeFeedbackApi::class.java, AppInfoUtils.getHostUrl())
                if (feedbackApi != null) {
                    // getDuid is called here for the signed body and again for the sent body. Both
                    // calls must return the same value, or the body no longer matches what was
                    // signed.
                    val signature = SkillSignUtils.buildSignature(
                        TilesReqVO(
                            tileType,
                            FeedbackUtils.getDuid(context),
                            deviceInfoModel?.getOsVersion(),
                            deviceInfoModel?.getModel(),
                            deviceInfoModel?.getLanguage(),
                            deviceInfoModel?.getFotaVersion(),
                            deviceInfoModel?.getSotaVersion(),
                            localTilesData?.tilePropertiesVO1,
                            localTilesData?.tilePropertiesVO2,
                            localTilesData?.tilePropertiesVO3
                        ),
                        "/home/tile",
                        timestamp,
                        AppInfoUtils.getSignKey(),
                        AppInfoUtils.getSignSecret()
                    )
                    val signKey = AppInfoUtils.getSignKey()
                    // This body mirrors the signed TilesReqVO field for field, including the three
                    // cached tile property fields.
                    val call = feedbackApi.fetchTiles(
                        timestamp, signature, signKey, TilesReqVO(
                            tileType,
                            FeedbackUtils.getDuid(context),
                            deviceInfoModel?.getOsVersion(),
                            deviceInfoModel?.getModel(),
                            deviceInfoModel?.getLanguage(),
                            deviceInfoModel?.getFotaVersion(),
                            deviceInfoModel?.getSotaVersion(),
                            localTilesData?.tilePropertiesVO1,
                            localTilesData?.tilePropertiesVO2,
                            localTilesData?.tilePropertiesVO3
                        )
                    )
                    // The fetched tiles are only returned. Nothing in this method writes them back
                    // to the cache read above.
                    tilesData = call.await().resolveData()
                }
            }.onFailure { throwable ->
                Logger2.error("RetrofitManager", "suspend doRequest get result fail: ${throwable.message}")
            }
            tilesData
        }
        Logger2.info("HomePageDataRequest", "requestTilesData data: $data")
        // Returns null for no network, a missing service or any caught failure, and otherwise the
        // resolved TilesData.
        return data
    }
}
