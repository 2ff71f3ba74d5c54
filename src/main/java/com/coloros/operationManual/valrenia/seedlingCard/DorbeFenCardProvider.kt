/*
 * Feeds a card from commands that arrive through onUpdateData and are drawn on the next onShow.
 * onUpdateData only stores the incoming type, data, status and title strings in preferences.
 * onShow then calls obtainData, which picks one of three renderers by the stored type, unless the
 * user statement still has to be shown. The activity renderer parses the stored JSON list, merges
 * it into the shared repository on a background coroutine, and shows the entry whose id matches
 * the repository's minimum id for today, deleting expired entries as it goes. When a renderer
 * draws a card it builds one JSONObject for updateData, clears the stored type and saves the
 * statistics values that onShow reports as an exposure.
 */
package com.coloros.operationManual.valrenia.seedlingCard

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.coloros.operationManual.valrenia.bean.DorbeFenCardData
import com.coloros.operationManual.valrenia.repos.DorbeFenRepository
import com.coloros.operationManual.valrenia.seedlingCard.response.DorbeFenServerData
import com.coloros.operationManual.valrenia.utils.DownLoadImgUtils
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.coloros.operationManual.valrenia.utils.PrefUtil
import com.google.gson.Gson
import com.oplus.pantanal.seedling.SeedlingCardWidgetProvider
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.file.FileShareHelper
import app.util.CommonUtil
import app.util.StatisticsUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

class DorbeFenCardProvider : SeedlingCardWidgetProvider() {
    /**
     * The parsed local date-time is read as UTC and returned as epoch milliseconds. Text that does
     * not parse throws, and updateActivityCard's catch handles it.
     */
    private fun convertIsoDateToTimestamp(isoDate: String): Long {
        // A missing time arrives here as an empty string and maps to 0. An end time of 0 makes
        // updateActivityCardData treat the entry as expired and delete it.
        if (isoDate.isEmpty()) {
            return 0
        }
        val localDateTime = LocalDateTime.parse(isoDate, DateTimeFormatter.ISO_DATE_TIME)
        return localDateTime.toInstant(ZoneOffset.UTC).toEpochMilli()
    }

    /**
     * Maps the Gson result's cardList one to one, turning null text fields into empty strings;
     * triggerDate always starts empty. An empty payload makes Gson return null, and the exception
     * from reading cardList on it is caught in updateActivityCard.
     */
    private fun deserializeToList(data: String): List<DorbeFenCardData> {
        val serverData = Gson().fromJson(data, DorbeFenServerData::class.java)
        LogUtils.info(TAG, "deserializeToList  serverData: $serverData")
        return serverData.cardList.map { cardData ->
            DorbeFenCardData(
                cardId = cardData.cardId,
                activityType = cardData.activityType.orEmpty(),
                activityId = cardData.activityId.orEmpty(),
                cardTitle = cardData.cardTitle.orEmpty(),
                cardIcon = cardData.cardIcon.orEmpty(),
                pushStartTime = convertIsoDateToTimestamp(cardData.pushStartTime.orEmpty()),
                pushEndTime = convertIsoDateToTimestamp(cardData.pushEndTime.orEmpty()),
                triggerDate = ""
            )
        }
    }

    /**
     * Resolves the card icon to the locally stored image path from DownLoadImgUtils, then turns
     * that path into a share Uri with FileShareHelper. It returns null when the icon is not a
     * valid URL.
     */
    private suspend fun getBackgroundUri(
        context: Context,
        data: DorbeFenCardData
    ): Uri? {
        if (!FeedbackUtils.isValidUrl(data.cardIcon)) {
            return null
        }
        val localIconImgPath =
            DownLoadImgUtils.getLocalImagePath(context.applicationContext, data.cardIcon)
        LogUtils.info(TAG, "update() : icon url：$localIconImgPath")
        val iconShareUri = FileShareHelper.getShareFileUri(localIconImgPath, context)
        LogUtils.info(TAG, "update() :  icon share URI：$iconShareUri")
        return iconShareUri
    }

    /**
     * Returns today's date in the device's default zone, such as a string in yyyy-MM-dd form. The
     * repository calls getMinCardId and updateIsTriggered use this string as their date key.
     */
    fun getCurrentDate(): String {
        return LocalDate.now().format(DateTimeFormatter.ofPattern(DATE_DEFAULT_PATTERN))
    }

    /**
     * Dispatches on the type stored by onUpdateData. An empty or unknown type matches no branch,
     * so nothing is drawn.
     */
    private fun obtainData(context: Context, card: SeedlingCard) {
        val type = PrefUtil.getStringPref(context, TYPE)
        LogUtils.info(TAG, "obtainData TYPE: $type")
        // The stored type is not cleared on this early return, so the pending command is drawn on
        // a later onShow once the statement no longer needs showing.
        if (CommonUtil.shouldShowStatement(context)) {
            LogUtils.info(TAG, "[obtainData] -> not agree user notes")
            return
        }
        when (type) {
            CO_CREATE_ACTIVITY -> {
                updateActivityCard(context, card)
            }

            CO_CREATE_ACTIVITY_STATUS -> {
                updateActivityStatusCard(card)
            }

            OTA_ACTIVITY_STATUS -> {
                updateOTAStatusCard(card)
            }
        }
    }

    /**
     * Parses the stored card payload before the launch; a payload that does not parse is logged
     * on the calling thread and the card is left as it is.
     */
    private fun updateActivityCard(
        context: Context,
        card: SeedlingCard
    ) {
        val stringPref =
            PrefUtil.getStringPref(context, DATA)
        val deserializeList = try {
            deserializeToList(stringPref)
        } catch (e: Exception) {
            LogUtils.error(TAG, "deserializeToList failed: $e")
            return
        }
        LogUtils.info(TAG, "CO_CREATE_ACTIVITY: $deserializeList")
        // The scope is new and has no owner, so obtainData returns before the card changes. Any
        // exception inside is logged, and the card stays as it was.
        CoroutineScope(Dispatchers.Default).launch {
            try {
                // The list is merged before querying, so getMinCardId already sees the newest
                // payload.
                dorbeFenRepository.insertOrUpdateDorbeFenCardData(deserializeList)
                val minCardId = dorbeFenRepository.getMinCardId(getCurrentDate())
                LogUtils.info(TAG, "minCardId: $minCardId")
                // A null minimum means no entry qualifies for today. In that case neither the
                // drawing nor the expiry cleanup in updateActivityCardData runs.
                if (minCardId == null) {
                    return@launch
                }
                val cardList = dorbeFenRepository.queryDorbeFenCardDataList()
                updateActivityCardData(context, cardList, minCardId, card)
            } catch (e: Exception) {
                LogUtils.error(TAG, "Error in coroutine: $e")
            }
        }
    }

    /**
     * Walks every stored entry. Entries whose pushEndTime has passed are deleted, and among live
     * entries only the one whose cardId equals minCardId is drawn. Example: at now = 1000 with
     * entries (id 3, end 500), (id 5, end 2000) and (id 7, end 2000) and minCardId 5, id 3 is
     * deleted, id 5 is drawn and id 7 is skipped.
     */
    suspend fun updateActivityCardData(
        context: Context,
        cardList: List<DorbeFenCardData>?,
        minCardId: Int,
        card: SeedlingCard
    ) {
        // A null list ends the call with no deletions and no card update.
        if (cardList == null) {
            LogUtils.info(TAG, "No active co create activity")
            return
        }
        for (data in cardList) {
            if (System.currentTimeMillis() < data.pushEndTime) {
                LogUtils.info(TAG, "System.currentTimeMillis() < data.pushEndTime")
                if (minCardId != data.cardId) {
                    continue
                }
                LogUtils.info(TAG, "carId == data.cardId : ${data.cardId} activityType: ${data.activityType}")
                val isRecruit = data.activityType == "recruit"
                val backgroundUri: Uri? = getBackgroundUri(context, data)
                // Entries of type recruit keep the ota_bg drawable and jump to otaPage. Other
                // types use the downloaded icon's share Uri, or co_create_bg when getBackgroundUri
                // gives null or Uri.EMPTY.
                var backgroundUrl = "@drawable/ota_bg"
                if (!isRecruit) {
                    backgroundUrl = if (backgroundUri == null || backgroundUri == Uri.EMPTY) {
                        "@drawable/co_create_bg"
                    } else {
                        backgroundUri.toString()
                    }
                }
                updateSeedlingCardData(
                    card = card,
                    smallTitle = "ColorOS 共创",
                    smallSummary = data.cardTitle,
                    middleTitle = "ColorOS 共创",
                    middleSummary1 = data.cardTitle,
                    middleSummary2 = "",
                    imageUrl = backgroundUrl,
                    isShowMessage = false,
                    nativeUri = "nativeapp://com.oplus.operationManual.FEEDBACK_AND_TIPS",
                    h5Uri = if (isRecruit) "otaPage" else "https://activity-h5.example/#/activityDetail?activityId=${data.activityId}&from=fanzai"
                )
                // Marks the entry triggered under today's date. It then clears TYPE so later
                // onShow calls do not draw the same command again, and stores the values onShow
                // reads for the exposure report.
                dorbeFenRepository.updateIsTriggered(data.cardId, getCurrentDate())
                PrefUtil.putStringPref(context, TYPE, "")
                PrefUtil.saveDorbeFenStatisticsInfo(
                    context,
                    data.activityId,
                    data.activityType,
                    data.cardTitle
                )
            } else {
                dorbeFenRepository.deleteDorbeFenCardData(data)
            }
        }
    }

    private fun updateActivityStatusCard(card: SeedlingCard) {
        val title = PrefUtil.getStringPref(context, AUDIT_TITLE)
        // isShowMessage is true only when the stored title is non-empty.
        val hasSize = title.isNotEmpty()
        LogUtils.info(TAG, "CO_CREATE_ACTIVITY_STATUS: $title")
        updateSeedlingCardData(
            card = card,
            smallTitle = "报名通过",
            smallSummary = title,
            middleTitle = "ColorOS 共创",
            middleSummary1 = "报名通过",
            middleSummary2 = title,
            imageUrl = "@drawable/co_create_bg",
            isShowMessage = hasSize,
            nativeUri = "nativeapp://com.oplus.operationManual.FEEDBACK_AND_TIPS",
            h5Uri = "https://activity-h5.example/#/participateActive?from=fanzai"
        )
        PrefUtil.putStringPref(context, TYPE, "")
        // An empty activity id plus a fixed type label mark this audit card in the exposure
        // statistics.
        PrefUtil.saveDorbeFenStatisticsInfo(context, "", "共创活动审核", title)
    }

    private fun updateOTAStatusCard(card: SeedlingCard) {
        val statusString: String
        val activityShowNameString: String
        // A stored status equal to OTA_PASS_VALUE selects the passed texts. Any other value,
        // including the empty string stored when no status was sent, selects the rejected texts.
        if (PrefUtil.getStringPref(context, OTA_STATUS) == OTA_PASS_VALUE) {
            statusString = "申请通过"
            activityShowNameString = "恭喜你，本次申请已通过"
        } else {
            statusString = "申请未通过"
            activityShowNameString = "非常遗憾，本次申请未通过"
        }
        LogUtils.info(TAG, "OTA_ACTIVITY_STATUS: $OTA_STATUS")
        updateSeedlingCardData(
            card = card,
            smallTitle = statusString,
            smallSummary = "ColorOS 升级招募",
            middleTitle = "升级招募",
            middleSummary1 = activityShowNameString,
            middleSummary2 = "",
            imageUrl = "@drawable/ota_bg",
            isShowMessage = false,
            nativeUri = "nativeapp://com.oplus.operationManual.FEEDBACK_AND_TIPS",
            h5Uri = "otaPage"
        )
        PrefUtil.putStringPref(context, TYPE, "")
        PrefUtil.saveDorbeFenStatisticsInfo(context, "", "OTA招募审核", activityShowNameString)
    }

    /**
     * Packs the texts under the key names the card layout reads, with h5Uri stored under jumpUrl,
     * and pushes the object through updateData.
     */
    private fun updateSeedlingCardData(
        card: SeedlingCard,
        smallTitle: String,
        smallSummary: String,
        middleTitle: String,
        middleSummary1: String,
        middleSummary2: String,
        imageUrl: String,
        isShowMessage: Boolean,
        nativeUri: String,
        h5Uri: String
    ) {
        val jsonObject = JSONObject()
        jsonObject.put("small_title", smallTitle)
        jsonObject.put("small_summary", smallSummary)
        jsonObject.put("imageUrl", imageUrl)
        jsonObject.put("middle_title", middleTitle)
        jsonObject.put("middle_summary1", middleSummary1)
        jsonObject.put("middle_summary2", middleSummary2)
        jsonObject.put("isShowMessage", isShowMessage)
        jsonObject.put("nativeUri", nativeUri)
        jsonObject.put("jumpUrl", h5Uri)
        LogUtils.info(TAG, "[businessData] -> : update cardID : ${card.cardId}")
        updateData(card, jsonObject, null)
    }

    /**
     * 卡片创建回调
     *
     * @param card 被操作的卡片
     */
    override fun onCardCreate(context: Context, card: SeedlingCard) {}

    /**
     * 订阅到事件的卡片集合
     *
     * @param cards 卡片集合
     */
    override fun onCardObserve(context: Context, cards: List<SeedlingCard>) {}

    /**
     * 卡片销毁回调
     *
     * @param card 被操作的卡片
     */
    override fun onDestroy(context: Context, card: SeedlingCard) {}

    /**
     * 卡片隐藏回调
     *
     * @param card 被操作的卡片
     */
    override fun onHide(context: Context, card: SeedlingCard) {}

    /**
     * 卡片展示回调，根据缓存数据更新卡片并上报曝光。
     *
     * @param card 被操作的卡片
     */
    override fun onShow(context: Context, card: SeedlingCard) {
        // For CO_CREATE_ACTIVITY, obtainData returns before the coroutine finishes. The statistics
        // read below are then those saved by the last render that had already completed.
        obtainData(context, card)

        val statisticsValue = PrefUtil.getDorbeFenStatisticsInfo(context)
        val activityId = statisticsValue.first
        val activityType = statisticsValue.second
        val cardTitle = statisticsValue.third
        StatisticsUtils.exposeDorbeFenCard(context, "co_create_exposed", activityType, activityId, cardTitle)
    }

    /**
     * 卡片被订阅回调
     *
     * @param card 被操作的卡片
     */
    override fun onSubscribed(context: Context, card: SeedlingCard) {}

    /**
     * 订阅者取消对当前卡片的订阅回调
     *
     * @param card 被操作的卡片
     */
    override fun onUnSubscribed(context: Context, card: SeedlingCard) {}

    /**
     * 客户端对卡片进行数据更新操作
     *
     * @param card 被操作的卡片
     * @param data bundle数据
     */
    override fun onUpdateData(context: Context, card: SeedlingCard, data: Bundle) {
        // Stores the payload only, and nothing is drawn until the next onShow. A key missing from
        // the bundle is stored as an empty string, which overwrites any earlier value.
        LogUtils.info(TAG, "onUpdateData type: ${data.getString("type")}")
        PrefUtil.putStringPref(context, TYPE, data.getString(TYPE).orEmpty())
        PrefUtil.putStringPref(context, DATA, data.getString(DATA).orEmpty())
        PrefUtil.putStringPref(context, OTA_STATUS, data.getString(OTA_STATUS).orEmpty())
        PrefUtil.putStringPref(context, AUDIT_TITLE, data.getString(AUDIT_TITLE).orEmpty())
    }

    /**
     * TYPE, DATA, OTA_STATUS and AUDIT_TITLE are used both as bundle keys in onUpdateData and as
     * preference keys in the renderers.
     */
    companion object {
        private const val TAG = "DorbeFenCardProvider"
        private const val CO_CREATE_ACTIVITY = "CO_CREATE_ACTIVITY"
        private const val CO_CREATE_ACTIVITY_STATUS = "CO_CREATE_ACTIVITY_STATUS"
        private const val TYPE = "type"
        private const val DATA = "data"
        private const val OTA_STATUS = "status"
        private const val OTA_PASS_VALUE = "1"
        private const val OTA_ACTIVITY_STATUS = "OTA_ACTIVITY_STATUS"
        private const val AUDIT_TITLE = "title"
        private const val DATE_DEFAULT_PATTERN = "yyyy-MM-dd"

        /**
         * Because it lives in the companion object, every provider instance and every launched
         * coroutine share this one repository. It is created on first use.
         */
        private val dorbeFenRepository: DorbeFenRepository by lazy {
            DorbeFenRepository()
        }
    }
}
