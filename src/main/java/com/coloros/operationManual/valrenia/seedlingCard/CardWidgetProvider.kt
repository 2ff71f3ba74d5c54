/*
 * Fills a seedling recommendation card with content fetched from a server, using preferences as
 * the shared state between callbacks. onUpdateData only stores a pending tag and flags from the
 * incoming Bundle. onShow reports an exposure event for the item saved by the last update, then
 * obtainData reads that tag and picks one of three paths: the new-skill API, the Metis skill API
 * (which falls back to the random path on null or exception), or random card data from
 * SubscribeCardManager. Every path that produces content ends in updateSeedlingCardData, which
 * pushes a JSONObject to the card, saves the shown item's ids, consumes the tag and stamps the
 * update time. Server requests carry a SHA-256 signature built over sorted parameters plus the app
 * secret.
 */
package com.coloros.operationManual.valrenia.seedlingCard

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import app.util.CommonUtil
import app.util.Logger2
import com.coloros.operationManual.valrenia.utils.NetworkUtils
import com.coloros.operationManual.valrenia.bean.SubscribeCardData
import com.coloros.operationManual.valrenia.bean.UMSAndNegativeScreenRespVO
import com.coloros.operationManual.valrenia.repos.BackupRestoreRepository
import com.coloros.operationManual.valrenia.seedlingCard.response.CardPromoteV1
import com.coloros.operationManual.valrenia.seedlingCard.response.FanzaiReqV3
import com.coloros.operationManual.valrenia.seedlingCard.response.UMSRecommendCardPageReqV1
import com.coloros.operationManual.valrenia.seedlingCard.service.SeedingCardService
import com.coloros.operationManual.valrenia.utils.AppInfoUtils
import com.coloros.operationManual.valrenia.utils.DownLoadImgUtils
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.coloros.operationManual.valrenia.utils.PrefUtil
import com.coloros.operationManual.valrenia.utils.TipsStatistics
import com.coloros.operationManual.libnetwork.RetrofitManager
import com.coloros.operationManual.libnetwork.await
import com.google.gson.Gson
import com.oplus.pantanal.seedling.SeedlingCardWidgetProvider
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.file.FileShareHelper
import valrenia.util.SeedingCardUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import h5update.OtaManager
import org.json.JSONObject
import java.security.MessageDigest
import java.util.Locale
import java.util.TreeMap

/**
 * Of the lifecycle callbacks, onCardObserve, onSubscribed and onUnSubscribed do nothing, and
 * onHide only logs.
 */
class CardWidgetProvider : SeedlingCardWidgetProvider() {
    companion object {
        private const val TAG = "CardWidgetProvider"
        /**
         * Preference key for the pending tag: written in onUpdateData, read in obtainData, and
         * reset to "" after a successful card update.
         */
        private const val FUNCTION_TAG = "function_tag"
        /**
         * Milliseconds, compared against the time elapsed since the stored updateCardTime in
         * isHavePermission.
         */
        private const val MAX_UPDATE_TIME = 3600_000 // 1 hour
        /**
         * Preference key for a flag that is true when the tag came from the bundle's "scene_name"
         * key rather than its "type" key; it selects the new-skill API.
         */
        private const val IS_NEW_SKILL_TAG = "is_new_tag"
        const val CARD_CODE = "recommend"
        private const val TYPE = "type"
        private const val VALUE = "value"
        /**
         * Used both as a bundle key in onUpdateData and as a preference key; -1 is written back
         * once a card update completes.
         */
        private const val KEY_OTA_EVENT_TYPE = "ota_event_type"
        /**
         * The four SP_SUGGEST_* keys are written by saveRecommendToSP, read by onShow for the
         * exposure report and removed in onCardCreate.
         */
        private const val SP_SUGGEST_CARD_DATA_ID = "sp_suggest_card_data_id"
        private const val SP_SUGGEST_CARD_DATA_TYPE = "sp_suggest_card_data_type"
        private const val SP_SUGGEST_CARD_PAGE_NAME = "sp_suggest_card_data_PAGE_NAME"
        private const val SP_SUGGEST_CARD_POLICY = "sp_suggest_card_policy"
    }

    /**
     * Holds the latest coroutine from requestMetisSkillCard or requestNewSkillCard; each call
     * replaces it, and onDestroy cancels whichever is current.
     */
    private var job: Job? = null

    /**
     * Created on first use; only updateRandomCardData reads request control data from it.
     */
    private val subscribeRepository by lazy { BackupRestoreRepository() }

    override fun onCardObserve(context: Context, cards: MutableList<SeedlingCard>) {

    }

    override fun onHide(context: Context, card: SeedlingCard) {
        LogUtils.log(TAG, "onHide()")
    }

    override fun onSubscribed(context: Context, card: SeedlingCard) {
    }

    override fun onUnSubscribed(context: Context, card: SeedlingCard) {
    }

    override fun onCardCreate(context: Context, card: SeedlingCard) {
        LogUtils.log(TAG, "onCardCreate()")
        // Clearing the saved item ids means onShow for a newly created card does not report an
        // item that was saved for an earlier card.
        PrefUtil.removePref(context, SP_SUGGEST_CARD_DATA_ID)
        PrefUtil.removePref(context, SP_SUGGEST_CARD_DATA_TYPE)
        PrefUtil.removePref(context, SP_SUGGEST_CARD_PAGE_NAME)
        PrefUtil.removePref(context, SP_SUGGEST_CARD_POLICY)
    }

    override fun onDestroy(context: Context, card: SeedlingCard) {
        LogUtils.log(TAG, "onDestroy()")
        // Cancels only the most recent request coroutine stored in job.
        job?.cancel()
    }

    override fun onShow(context: Context, card: SeedlingCard) {
        LogUtils.log(TAG, "[onShow] -> cardId:${card.cardId}")
        // 卡片曝光时上报数据
        TipsStatistics.reportSuggestedCardVisit(context,
            PrefUtil.getStringPref(context, SP_SUGGEST_CARD_DATA_ID),
            PrefUtil.getStringPref(context, SP_SUGGEST_CARD_DATA_TYPE),
            PrefUtil.getStringPref(context, SP_SUGGEST_CARD_PAGE_NAME),
            SeedingCardUtil.getCardSizeCode(card),
            PrefUtil.getStringPref(context, SP_SUGGEST_CARD_POLICY),
            SeedingCardUtil.getCardHostCode(card, 1)
        )
        // The report runs before obtainData, so it uses the ids of the content already on screen;
        // obtainData overwrites them later, from a coroutine.
        obtainData(context, card)
    }

    /**
     * 卡片更新数据
     * @param context
     * @param card 卡片对象
     */
    private fun obtainData(context: Context, card: SeedlingCard) {
        // Ends here while CommonUtil.shouldShowStatement is true, which the log treats as the user
        // not having agreed; no request is made.
        if (CommonUtil.shouldShowStatement(context)) {
            LogUtils.log(TAG, "[obtainData] -> not agree user notes")
            return
        }
        val functionTag: String = PrefUtil.getStringPref(context, FUNCTION_TAG)
        val isNewSkillTag = PrefUtil.getBooleanPref(context, IS_NEW_SKILL_TAG, false)
        LogUtils.log(TAG, "[obtainData] -> request with functionTag = $functionTag")
        // A missing network stops every path; a non-empty tag skips the one-hour throttle.
        if (!isHavePermission(context, functionTag)) {
            LogUtils.log(TAG, "[obtainData] -> not permission")
            return
        }
        // May be null; the requests then send null device fields through the safe calls.
        val deviceInfoModel: OtaManager? = OtaManager.getInstance()
        // Only the "SJGZ" scene sends the stored otaEventType (-1 when none was saved); every
        // other new-skill scene sends null.
        if (isNewSkillTag) {
            when (functionTag) {
                "SJGZ" -> {
                    val otaEventType = PrefUtil.getIntPref(context, KEY_OTA_EVENT_TYPE, -1)
                    LogUtils.log(TAG, "[obtainData] -> otaEventType:$otaEventType")
                    requestNewSkillCard(context, functionTag, deviceInfoModel, card, otaEventType)
                }
                else -> {
                    requestNewSkillCard(context, functionTag, deviceInfoModel, card, null)
                }
            }
        } else {
            // An empty tag goes to the random path, which SubscribeCardManager throttles; a
            // non-empty tag from the "type" key goes to the Metis API.
            if (functionTag.isEmpty()) {
                updateRandomCardData(context, functionTag, card)
            } else {
                requestMetisSkillCard(deviceInfoModel, context, card, functionTag)
            }
        }
    }

    private fun requestMetisSkillCard(deviceInfoModel: OtaManager?, context: Context, card: SeedlingCard, functionTag: String) {
        // Read once so the same value goes into both the signature and the service call.
        val timestamp = System.currentTimeMillis()
        // Ids from the previous Metis response, saved at the response below and defaulting to 0,
        // are sent back with the next request.
        val dataType = PrefUtil.getIntPref(context, "data_type", 0)
        val dataId = PrefUtil.getIntPref(context, "data_id", 0)
        val retrofitManager = RetrofitManager.instance
        val url = AppInfoUtils.getHostUrl()
        job = CoroutineScope(Dispatchers.IO).launch {
            try {
                // A null service ends the coroutine without the random fallback.
                val seedingCardService = retrofitManager.getService(SeedingCardService::class.java, url) ?: return@launch
                val request = FanzaiReqV3(
                    dataType, dataId, functionTag, deviceInfoModel?.osVersion, Build.MODEL,
                    deviceInfoModel?.locale, deviceInfoModel?.otaVersion, deviceInfoModel?.sotaVersion
                )
                // The signature covers this path literal, the Gson JSON of request, the timestamp
                // and the app id.
                val shaSign = genSha256Sign(request, "/related-tips/ums-metis/v1", timestamp)
                val appId = AppInfoUtils.getAppId()
                val responseBody: CardPromoteV1? =
                    seedingCardService.getMetisSkillCardInfo(timestamp, shaSign, appId, request).await().resolveData()
                LogUtils.log(TAG, "get CardPromoteV3: $responseBody")
                // A non-null response stores its ids for the next request and updates the card; a
                // null one falls back to the random path.
                if (responseBody != null) {
                    PrefUtil.putIntPref(context, "data_type", responseBody.dataType)
                    PrefUtil.putIntPref(context, "data_id", responseBody.dataId)
                    updateSkillCardData(false, functionTag, responseBody, context, card)
                } else {
                    // 网络请求为空时，走旧接口
                    LogUtils.log(TAG, "requestSubscribeCard: return null, request the old interface")
                    updateRandomCardData(context, functionTag, card)
                }
            } catch (e: Exception) {
                Logger2.error("RetrofitManager", "doRequest fail: ${e.message}")
                LogUtils.log(TAG, "get CardPromoteV3: null")
                // 网络请求为空时，走旧接口
                LogUtils.log(TAG, "requestSubscribeCard: return null, request the old interface")
                updateRandomCardData(context, functionTag, card)
            }
        }
    }

    /**
     * Unlike the Metis path there is no fallback: a null response or an exception leaves the tag
     * stored, so the next onShow sends the same request again.
     */
    private fun requestNewSkillCard(
        context: Context, sceneName: String,
        deviceInfoModel: OtaManager?, card: SeedlingCard,
        otaEventType: Int?
    ) {
        val timestamp = System.currentTimeMillis()
        val retrofitManager = RetrofitManager.instance
        val url = AppInfoUtils.getHostUrl()
        job = CoroutineScope(Dispatchers.IO).launch {
            try {
                val seedingCardService = retrofitManager.getService(SeedingCardService::class.java, url)
                    ?: return@launch
                // Uses the model from OtaManager rather than Build.MODEL, and sceneName is the
                // stored tag.
                val request = UMSRecommendCardPageReqV1(
                    sceneName, deviceInfoModel?.osVersion, deviceInfoModel?.model, deviceInfoModel?.locale,
                    deviceInfoModel?.region, deviceInfoModel?.otaVersion, deviceInfoModel?.sotaVersion,
                    otaEventType
                )
                val shaSign = genSha256Sign(request, "/ums-recommend-card/v2/page", timestamp)
                val appId = AppInfoUtils.getAppId()
                val responseBody: CardPromoteV1? =
                    seedingCardService.getNewSkillCardInfo(timestamp, shaSign, appId, request).await().resolveData()
                if (responseBody != null) {
                    updateSkillCardData(true, sceneName, responseBody, context, card)
                }
            } catch (e: Exception) {
                Logger2.error("RetrofitManager", "doRequest fail: ${e.message}")
            }
        }
    }

    /**
     * Launches its own IO coroutine, separate from job; it is called from obtainData and from
     * inside the Metis coroutine.
     */
    private fun updateRandomCardData(context: Context, functionTag: String, card: SeedlingCard) {
        CoroutineScope(Dispatchers.IO).launch {
            val controlData = subscribeRepository.queryRequestControlData()
            // SubscribeCardManager decides from the control data whether the recommend card is due
            // for a refresh; if not, nothing changes.
            if (!SubscribeCardManager.isNeedRefresh(context, controlData, CARD_CODE)) {
                return@launch
            }
            val needReport = SubscribeCardManager.isNeedReportData(context, controlData, CARD_CODE)
            var data: UMSAndNegativeScreenRespVO? = null
            // The async block is awaited at once, so it behaves like a direct call that sets data.
            val deferred = async {
                data = SubscribeCardManager.updateCardDataBase2(context, needReport, CARD_CODE)
            }
            deferred.await()
            if (data == null) {
                return@launch
            }
            if (data?.dataList.isNullOrEmpty()) {
                return@launch
            }
            // Only the first list item drives the click URL and the saved ids; the whole response
            // goes to getRecommendCardJson.
            val cardData: SubscribeCardData = data?.dataList?.get(0) ?: return@launch
            val fromCode = SeedingCardUtil.getCardHostCode(card, 1)
            val androidUrl = getCardClickUrlV1(cardData, fromCode)
            val businessData: JSONObject = SubscribeCardManager.getRecommendCardJson(
                context, data, androidUrl) ?: return@launch
            // Passes false as the UMS-skill flag, so getTipsType gets the same flag as the stored
            // policy.
            updateSeedlingCardData(card, functionTag, cardData, businessData, false, fromCode)
        }
    }

    /**
     * Common end point for all three paths; data is a CardPromoteV1 or a SubscribeCardData and is
     * used only for the saved ids.
     */
    private fun updateSeedlingCardData(card: SeedlingCard,
           functionTag: String, data: Any, businessData: JSONObject, isUmsSkill: Boolean, fromCode: Int) {
        businessData.put("cardSize", SeedingCardUtil.getCardSizeCode(card))
        businessData.put("tipsFrom", fromCode)
        // The same getTipsType value is saved as the policy in saveRecommendToSP.
        businessData.put("sceneName", SeedingCardUtil.getTipsType(isUmsSkill, functionTag))
        LogUtils.log(TAG, "[businessData] -> : update cardID : ${card.cardId}")
        LogUtils.log(TAG, "[businessData] -> : $businessData")
        // Sends the finished JSON to the card through the base provider.
        updateData(card, businessData, null)
        // 保存使用到的推荐内容数据到sp对象
        saveRecommendToSP(data, isUmsSkill, functionTag, card)

        // Resetting the tag, the flag and the OTA event type consumes the tag once; the next
        // obtainData then takes the random path and is subject to the one-hour throttle.
        PrefUtil.putStringPref(context, FUNCTION_TAG, "") // 清除实时更新的 function tag 数据
        PrefUtil.putBooleanPref(context, IS_NEW_SKILL_TAG, false)
        PrefUtil.putIntPref(context, KEY_OTA_EVENT_TYPE, -1)
        LogUtils.log(TAG, "[obtainData] -> : clear function tag")
        // isHavePermission reads this stamp to throttle updates when no tag is pending.
        PrefUtil.putLongPref(context, "updateCardTime", System.currentTimeMillis())
    }

    /**
     * If prepareBusinessData returns null, the method returns before any update, so the tag stays
     * pending.
     */
    private suspend fun updateSkillCardData(isNewSkill: Boolean, functionTag: String,
                cardPromoteV1: CardPromoteV1, context: Context, card: SeedlingCard) {
        val fromCode = SeedingCardUtil.getCardHostCode(card, 1)
        val androidUrl = getCardClickUrlV1(cardPromoteV1, fromCode)
        LogUtils.log(TAG, "[obtainData] -> update seeding card url: $androidUrl")
        val businessData: JSONObject = prepareBusinessData(context, cardPromoteV1, androidUrl) ?: return
        updateSeedlingCardData(card, functionTag, cardPromoteV1, businessData, isNewSkill, fromCode)
    }

    /**
     * 获取更新卡片所需要的对象
     */
    private suspend fun prepareBusinessData(context: Context, cardPromoteV1: CardPromoteV1,
                                    androidUrl: String): JSONObject? {
        // The five images are downloaded one after another, each suspending until it finishes.
        val businessData = JSONObject()
        val cardBgImage = getImageUri(context, cardPromoteV1.cardImage)
        val buttonIconUri = getImageUri(context, cardPromoteV1.buttonIcon)
        val cardBgIcon = getImageUri(context, cardPromoteV1.cardBgIcon)
        val darkButtonIcon = getImageUri(context, cardPromoteV1.darkButtonIcon)
        val darkCardBgIcon = getImageUri(context, cardPromoteV1.darkCardBgIcon)
        val isEmptyButtonIcon = SeedingCardUtil.isEmptyUri(buttonIconUri)
        val isEmptyCardBg = SeedingCardUtil.isEmptyUri(cardBgIcon)
        val isEmptyDarkButtonIcon = SeedingCardUtil.isEmptyUri(darkButtonIcon)
        val isEmptyDarkCardBg = SeedingCardUtil.isEmptyUri(darkCardBgIcon)
        // All four icon images (light and dark button, light and dark category) are required; a
        // missing one cancels the update. The card image is optional.
        if (isEmptyButtonIcon || isEmptyCardBg || isEmptyDarkButtonIcon || isEmptyDarkCardBg) {
            return null
        }

        val isCardBgImageEmpty = SeedingCardUtil.isEmptyUri(cardBgImage)
        // Without a card image the card shows its fallback in place of the background image, and
        // bgImageUrl is left out.
        if (isCardBgImageEmpty) {
            businessData.put("showSmallBgImage", false)
            businessData.put("showSmallDoudi", true)
        } else {
            businessData.put("showSmallBgImage", true)
            businessData.put("showSmallDoudi", false)
            businessData.put("bgImageUrl", cardBgImage)
        }
        // A null or empty summary shows only the title and omits bigCardSummary.
        if (cardPromoteV1.summary.isNullOrEmpty()) {
            businessData.put("showSummary", false)
            businessData.put("showOnlyTitle", true)
        } else {
            businessData.put("showSummary", true)
            businessData.put("showOnlyTitle", false)
            businessData.put("bigCardSummary", cardPromoteV1.summary)
        }
        businessData.put("buttonUrl", buttonIconUri)
        businessData.put("buttonUrlDark", darkButtonIcon)
        businessData.put("smallCardTitle", cardPromoteV1.title)
        businessData.put("bigCardTitle", cardPromoteV1.title)
        businessData.put("categoryIconUrl", cardBgIcon)
        businessData.put("categoryIconUrlDark", darkCardBgIcon)
        businessData.put("bgColor", cardPromoteV1.bgColorValue)
        // descColorValue serves as both the tag and summary colour, and darkDescBgColorValue does
        // the same in dark mode.
        businessData.put("tagColor", cardPromoteV1.descColorValue)
        businessData.put("titleColor", cardPromoteV1.titleBgColorValue)
        businessData.put("summaryColor", cardPromoteV1.descColorValue)
        businessData.put("bgColorDark", cardPromoteV1.darkBgColorValue)
        businessData.put("tagColorDark", cardPromoteV1.darkDescBgColorValue)
        businessData.put("titleColorDark", cardPromoteV1.darkTitleBgColorValue)
        businessData.put("summaryColorDark", cardPromoteV1.darkDescBgColorValue)
        businessData.put("dataId", cardPromoteV1.dataId)
        businessData.put("dataType", cardPromoteV1.dataType)
        businessData.put("moduleName", cardPromoteV1.moduleName)
        businessData.put("cardTitle", cardPromoteV1.title)
        businessData.put("jumpUrl", androidUrl)
        return businessData
    }

    /**
     * 下载图片，返回本地 Uri
     */
    private suspend fun getImageUri(context: Context, url: String?): Uri? {
        // Returns null for a null, empty or invalid URL; otherwise it downloads to a local path
        // and converts that path with FileShareHelper into the Uri placed in the card JSON.
        if (url.isNullOrEmpty() || !FeedbackUtils.isValidUrl(url)) { return null }
        val downloadUrl = DownLoadImgUtils.getLocalImagePath(context.applicationContext, url)
        LogUtils.log(TAG, "update() : image url：$downloadUrl")
        val shareFileUri = FileShareHelper.getShareFileUri(downloadUrl, context)
        LogUtils.log(TAG, "update() :  image URI：$shareFileUri")
        return shareFileUri
    }

    /**
     * 美化推荐数据保存到 SP 中
     * @param isUmsSkill 是否使用UMS技能
     */
    private fun saveRecommendToSP(data: Any, isUmsSkill: Boolean, functionTag: String, card: SeedlingCard) {
        // Values are stored as strings; a type other than the two known beans stores "-1", "-1"
        // and "".
        val dataId: Int
        val dataType: Int
        val moduleName: String
        when (data) {
            is CardPromoteV1 -> {
                dataId = data.dataId
                dataType = data.dataType
                // The page-name key holds the item's title, or "" when the title is null.
                moduleName = data.title ?: ""
            }
            is SubscribeCardData -> {
                dataId = data.dataId
                dataType = data.dataType
                moduleName = data.title ?: ""
            }
            else -> {
                dataId = -1
                dataType = -1
                moduleName = ""
            }
        }
        PrefUtil.putStringPref(context, SP_SUGGEST_CARD_DATA_ID, dataId.toString())
        PrefUtil.putStringPref(context, SP_SUGGEST_CARD_DATA_TYPE, dataType.toString())
        PrefUtil.putStringPref(context, SP_SUGGEST_CARD_PAGE_NAME, moduleName)
        PrefUtil.putStringPref(context, SP_SUGGEST_CARD_POLICY, SeedingCardUtil.getTipsType(isUmsSkill, functionTag))
    }

    /**
     * 解析跳转的链接
     */
    private fun getCardClickUrlV1(cardInfo: Any?, fromCode: Int): String {
        // Returns "" for null or for any type other than CardPromoteV1 and SubscribeCardData.
        LogUtils.log(TAG, "getCardClickUrlV1 cardInfo: $cardInfo")
        var url = ""
        val dataType: Int
        val webPageLink: String?
        val dataId: Int
        val moduleId: Int
        val moduleName: String?
        val title: String?
        if (cardInfo is CardPromoteV1) {
            dataType = cardInfo.dataType
            webPageLink = cardInfo.webPageLink
            dataId = cardInfo.dataId
            moduleId = cardInfo.moduleId
            moduleName = cardInfo.moduleName
            title = cardInfo.title
        } else if (cardInfo is SubscribeCardData) {
            dataType = cardInfo.dataType
            webPageLink = cardInfo.webPageLink
            dataId = cardInfo.dataId
            moduleId = cardInfo.moduleId
            moduleName = cardInfo.moduleName
            title = cardInfo.title
        } else {
            return url
        }
        // dataType 0 builds a URL from the ids; 3 uses webPageLink directly (so "" when it is
        // null); any other value goes through resolveTipsPage with fromCode.
        when (dataType) {
            0 -> {
                url = SeedingCardUtil.buildCardUrlFromIds(dataId, moduleId, moduleName, 0)
            }
            3 -> {
                //跳转到H5页面
                if (webPageLink != null) {
                    url = webPageLink
                }
            }
            else -> {
                url = SeedingCardUtil.resolveTipsPage(dataId, dataType, moduleId, title, fromCode)
            }
        }
        return url
    }

    /**
     * TreeMap sorts the keys, so the string is always
     * "appId=..&body=..&path=..&ts=..&urlParam=&secret=..", with each value trimmed. The whole
     * string, body and secret included, is lowercased before hashing.
     */
    private fun genSha256Sign(parcelable: Parcelable, path: String, timestamp: Long): String {
        val sha256Sign = StringBuilder()
        val sortedMap: MutableMap<String, String> = TreeMap()
        sortedMap["appId"] = AppInfoUtils.getAppId()
        sortedMap["ts"] = timestamp.toString()
        sortedMap["body"] = genJsonBody(parcelable)
        sortedMap["path"] = path
        // 传参为空
        sortedMap["urlParam"] = ""
        for ((key, value) in sortedMap) {
            sha256Sign.append(key).append("=").append(value.trim()).append("&")
        }
        sha256Sign.append("secret=").append(AppInfoUtils.getAppSecret().trim())
        return sha256Hex(sha256Sign.toString().lowercase(Locale.ROOT))
    }

    private fun genJsonBody(obj: Parcelable): String {
        return Gson().toJson(obj)
    }

    // 计算sha256的签名
    private fun sha256Hex(source: String): String {
        // Kotlin's toByteArray encodes as UTF-8; the 32-byte digest becomes 64 lowercase hex
        // characters, two per byte with zero padding.
        val sha256 = MessageDigest.getInstance("SHA-256").digest(source.toByteArray())
        return sha256.joinToString(separator = "") { "%02x".format(it) }
    }

    /**
     * Only stores state; nothing is fetched until the next onShow calls obtainData.
     */
    override fun onUpdateData(context: Context, card: SeedlingCard, data: Bundle) {
        LogUtils.log(TAG, "[onUpdateData] -> bundle： $data")
        // The "type" key takes precedence; "scene_name" is read only when "type" is missing or
        // empty, and it marks the tag as new-skill.
        var functionTag = data.getString(TYPE).orEmpty()
        LogUtils.log(TAG, "[onUpdateData] old skill card tag -> functionTag： $functionTag")
        var isNewTag = false
        if (functionTag.isEmpty()) {
            functionTag = data.getString("scene_name").orEmpty()
            if (functionTag.isNotEmpty()) {
                isNewTag = true
                when (functionTag) {
                    "SJGZ" -> {
                        // Example: scene_name "SJGZ" with ota_event_type "2" stores 2. toInt
                        // throws NumberFormatException on a non-numeric value, and nothing here
                        // catches it.
                        val otaEventType = data.getString(KEY_OTA_EVENT_TYPE).orEmpty()
                        LogUtils.log(TAG, "[onUpdateData] otaEventType： $otaEventType")
                        if (otaEventType.isNotEmpty()) {
                            PrefUtil.putIntPref(context, KEY_OTA_EVENT_TYPE, otaEventType.toInt())
                        }
                    }
                    else -> {}
                }
            }
            LogUtils.log(TAG, "[onUpdateData] new skill card tag -> functionTag： $functionTag")
        }

        // Appends the VALUE string, e.g. "NEW_ACTIVATION" with value "1" gives "NEW_ACTIVATION1";
        // a missing value appends "null".
        if (functionTag == "NEW_ACTIVATION") {
            functionTag += data.getString(VALUE)
        }
        if (functionTag == "OS_UPGRADE") {
            functionTag += data.getString(VALUE)
        }
        // Both preferences are overwritten on every call, so a later bundle replaces a tag not yet
        // consumed, and a bundle without either key clears it.
        PrefUtil.putBooleanPref(context, IS_NEW_SKILL_TAG, isNewTag)
        PrefUtil.putStringPref(context, FUNCTION_TAG, functionTag)
        LogUtils.log(TAG, "[onUpdateData] -> save tag:$functionTag")
    }

    /**
     * 判断是否可以更新数据
     */
    private fun isHavePermission(context: Context, functionTag: String): Boolean {
        // Checks run in order: network first, then a pending tag, then the time since the last
        // update.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            LogUtils.log(TAG, "[isHavePermission] -> no network")
            return false
        }
        if (functionTag.isNotEmpty()) { // 优先判断是否有特殊标签，若有则需要立刻更新
            return true
        }
        val updateCardTime: Long = PrefUtil.getLongPref(this.context, "updateCardTime")
        // Example: with no tag and a last update 1,800,000 ms ago, the result is false; a stamp of
        // 0 or more than 3,600,000 ms old allows the update.
        if (updateCardTime > 0 && System.currentTimeMillis() - updateCardTime <= MAX_UPDATE_TIME) {
            LogUtils.log(TAG, "[isHavePermission] -> update time <= 1 hour")
            return false
        }
        return true
    }

}
