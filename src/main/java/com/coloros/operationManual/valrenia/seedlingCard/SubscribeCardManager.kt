/*
 * Builds the JSON payloads for subscription seedling cards and decides when those cards should be
 * refreshed or report data. Callers typically gate work with isNeedRefresh and isNeedReportData,
 * fetch a response with updateCardDataBase2, then turn its first data item into card JSON with
 * getCardRefreshJson or getRecommendCardJson. Both JSON builders resolve remote image URLs into
 * shared local URIs through getImageUri and return null when a required image is missing. The
 * shared state is preference entries keyed by cardCode plus a fixed suffix, which hold the last
 * data type and id and the last refresh and report timestamps in milliseconds.
 */
package com.coloros.operationManual.valrenia.seedlingCard

import android.content.Context
import android.net.Uri
import app.util.CommonUtils as NetUtils
import com.coloros.operationManual.valrenia.bean.RequestControlData
import com.coloros.operationManual.valrenia.bean.SubscribeCardData
import com.coloros.operationManual.valrenia.bean.UMSAndNegativeScreenRespVO
import com.coloros.operationManual.valrenia.manager.GeneralRecommendManager
import com.coloros.operationManual.valrenia.utils.DownLoadImgUtils
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.coloros.operationManual.valrenia.utils.PrefUtil
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.bean.SeedlingCardSizeEnum
import com.oplus.pantanal.seedling.file.FileShareHelper
import extensions.getCardKey
import valrenia.util.SeedingCardUtil
import org.json.JSONException
import org.json.JSONObject

object SubscribeCardManager {

    private const val TAG = "SubscribeCardManager"

    /**
     * Chooses between two fetch paths and returns whatever GeneralRecommendManager gives back,
     * which may be null. needReport true reports and refreshes; false requests data using the last
     * stored data type and id for this card.
     */
    suspend fun updateCardDataBase2(
        context: Context,
        needReport: Boolean,
        cardCode: String
    ): UMSAndNegativeScreenRespVO? {
        val resultVo: UMSAndNegativeScreenRespVO?
        if (needReport) {
            LogUtils.info(TAG, "updateCardDataBase: 上报搬家等数据到服务端，拉取数据")
            resultVo = GeneralRecommendManager.reportAndRefreshDBData(context, cardCode)
        } else {
            LogUtils.info(TAG, "updateCardDataBase: 不上报搬家等数据到服务端，拉取卡片数据")
            // Keys are formed by appending a suffix to cardCode, so cardCode "abc" reads
            // "abc_last_datatype" and "abc_last_id". When nothing is stored, -1 is passed on to
            // the request.
            val lastDataType = PrefUtil.getIntPref(context, cardCode + "_last_datatype", -1)
            val lastDataId = PrefUtil.getIntPref(context, cardCode + "_last_id", -1)
            LogUtils.info(
                TAG,
                "updateCardDataBase():cardCode:" + cardCode + " --lastDataType:" + lastDataType + ";lastDataID:" + lastDataId
            )
            resultVo = GeneralRecommendManager.requestAndRefreshDBData(
                context,
                cardCode,
                lastDataType,
                lastDataId
            )
        }
        return resultVo
    }

    /**
     * Only the first item of dataList is used. Returns null for a null vo, an empty or null list,
     * or a 2x2 or 2x4 card missing its required images. All five image URIs are resolved before
     * the size check, so each one is downloaded even when that size's layout does not use it.
     */
    @Throws(JSONException::class)
    suspend fun getCardRefreshJson(
        context: Context,
        card: SeedlingCard,
        vo: UMSAndNegativeScreenRespVO?
    ): JSONObject? {
        vo ?: return null
        val dataList = vo.dataList
        if (dataList == null || dataList.isEmpty()) {
            return null
        }
        val data = vo.dataList?.get(0)
        val jsonData = JSONObject()
        // A null first element yields an empty JSON object rather than null, unlike an empty list,
        // which yields null.
        data ?: return jsonData
        //获取订阅卡片背景icon: bg_image_2x2
        val bgImage2x2Uri = getImageUri(context, data.bgImage2x2)
        //获取订阅卡片标题标签icon: card_bg_icon
        val cardBgIconUri = getImageUri(context, data.cardBgIcon)
        //获取订阅卡片按钮icon: button_icon
        val buttonIconUri = getImageUri(context, data.buttonIcon)
        //获取订阅卡片标题标签暗黑icon: dark_card_bg_icon
        val darkCardBgIconUri = getImageUri(context, data.darkCardBgIcon)
        //获取订阅卡片按钮暗黑icon: dark_button_icon
        val darkRButtonIconUri = getImageUri(context, data.darkButtonIcon)

        //输出背景色
        jsonData.put("bgColor", data.bgColorValue)
        //标题背景色
        jsonData.put("titleColor", data.titleBgColorValue)
        //描述/来源背景色
        jsonData.put("summaryColor", data.descColorValue)
        // tagColor takes the same value as summaryColor, and the dark pair below does the same.
        jsonData.put("tagColor", data.descColorValue)
        //输出暗黑模式颜色数据供对应尺寸卡片使用
        jsonData.put("bgColorDark", data.darkBgColorValue)
        jsonData.put("titleColorDark", data.darkTitleBgColorValue)
        jsonData.put("summaryColorDark", data.darkDescBgColorValue)
        jsonData.put("tagColorDark", data.darkDescBgColorValue)
        jsonData.put("dataId", data.dataId)
        jsonData.put("dataType", data.dataType)
        jsonData.put("moduleName", data.moduleName)
        jsonData.put("cardTitle", data.title)
        // tipsFrom is computed once and used both for the tipsFrom field and for building the jump
        // URL.
        val tipsFrom = SeedingCardUtil.getCardHostCode(card, 2)
        jsonData.put("tipsFrom", tipsFrom)
        jsonData.put("cardSize", SeedingCardUtil.getCardSizeCode(card))
        jsonData.put("sceneName", data.contentFrom)
        jsonData.put("cardCode", card.getCardKey())
        jsonData.put("cardJumpUrl", getJumpUrl(data, tipsFrom))
        //根据需要拼接卡片显示内容
        when (card.size) {
            SeedlingCardSizeEnum.TwoXTwo -> {
                jsonData.put("smallCardTitle", data.title)
                //若背景大图为空，则使用bg小图显示
                if (SeedingCardUtil.isEmptyUri(bgImage2x2Uri)) {
                    //判断背景小图是否为空
                    if (SeedingCardUtil.isEmptyUri(cardBgIconUri)
                        || SeedingCardUtil.isEmptyUri(darkCardBgIconUri)
                    ) {
                        LogUtils.info(
                            TAG,
                            "subscribe 2 x 2, the required image is null"
                        )
                        return null
                    }
                    jsonData.put("showSmallBgImage", false)
                    jsonData.put("showSmallDoudi", true)
                    jsonData.put("categoryIconUrl", cardBgIconUri)
                    jsonData.put("categoryIconUrlDark", darkCardBgIconUri)
                } else {
                    jsonData.put("showSmallBgImage", true)
                    jsonData.put("showSmallDoudi", false)
                    jsonData.put("bgImageUrl", bgImage2x2Uri)
                }
            }

            SeedlingCardSizeEnum.TwoXFour -> {
                //判断 bg和button小图是否为空，如果为空则不显示
                if (SeedingCardUtil.isEmptyUri(cardBgIconUri)
                    || SeedingCardUtil.isEmptyUri(buttonIconUri)
                    || SeedingCardUtil.isEmptyUri(darkCardBgIconUri)
                    || SeedingCardUtil.isEmptyUri(darkRButtonIconUri)
                ) {
                    LogUtils.info(
                        TAG,
                        "subscribe 4 x 2, the required image is null"
                    )
                    return null
                }
                jsonData.put("bigCardTitle", data.title)
                jsonData.put("bigCardSummary", data.summary)
                jsonData.put("categoryIconUrl", cardBgIconUri)
                jsonData.put("categoryIconUrlDark", darkCardBgIconUri)
                jsonData.put("buttonUrl", buttonIconUri)
                jsonData.put("buttonUrlDark", darkRButtonIconUri)
                // A null or empty summary switches the large layout to title-only, and the two
                // flags are always set as opposite values.
                if (data.summary.isNullOrEmpty()) {
                    jsonData.put("showSummary", false)
                    jsonData.put("showOnlyTitle", true)
                } else {
                    jsonData.put("showSummary", true)
                    jsonData.put("showOnlyTitle", false)
                }
            }

            else -> {
                // No layout keys are added here, but jsonData with the common fields is still
                // returned.
                LogUtils.warning(TAG, "[showCard] -> card type not support ")
            }
        }
        return jsonData
    }

    /**
     * 根据url链接下载图片并将其保存至本地
     *
     * @param context 上下文
     * @param url     图片链接
     * @return 本地图片的共享Uri
     */
    suspend fun getImageUri(context: Context, url: String?): Uri? {
        if (url == null || url.isEmpty() || !FeedbackUtils.isValidUrl(url)) {
            LogUtils.warning(TAG, "getImageUri， invalid imageUrl：$url")
            return null
        }
        val applicationContext = context.applicationContext
        var localImagePath = DownLoadImgUtils.getLocalImagePath(applicationContext, url)
        LogUtils.info(TAG, "update() : image url：$localImagePath")
        val imagePath = FileShareHelper.getShareFileUri(localImagePath, context)
        LogUtils.info(TAG, "update() :  image share URI：$imagePath")
        return imagePath
    }

    /**
     * Builds one payload holding both small and large layout keys, whatever the card size. Unlike
     * getCardRefreshJson, it always requires all four icons, and the background image only chooses
     * between the two small-layout flags. The caller supplies jumpUrl, which is stored under
     * "jumpUrl" rather than "cardJumpUrl".
     */
    suspend fun getRecommendCardJson(
        context: Context,
        vo: UMSAndNegativeScreenRespVO?,
        jumpUrl: String?
    ): JSONObject? {
        vo ?: return null
        val dataList = vo.dataList
        if (dataList == null || dataList.isEmpty()) {
            return null
        }
        var data = dataList[0]
        val jsonData = JSONObject()
        //获取订阅卡片背景icon: bg_image_2x2
        val bgImage2x2Uri: Uri? = getImageUri(context, data.bgImage2x2)
        //获取订阅卡片标题标签icon: card_bg_icon
        val cardBgIcon: Uri? = getImageUri(context, data.cardBgIcon)
        //获取订阅卡片按钮icon: button_icon
        val buttonIcon: Uri? = getImageUri(context, data.buttonIcon)
        //获取订阅卡片标题标签暗黑icon: dark_card_bg_icon
        val darkCardBgIcon: Uri? = getImageUri(context, data.darkCardBgIcon)
        //获取订阅卡片按钮暗黑icon: dark_button_icon
        val darkButtonIcon: Uri? = getImageUri(context, data.darkButtonIcon)

        //判断 bg和button小图是否为空，如果为空则不显示
        if (SeedingCardUtil.isEmptyUri(cardBgIcon)
            || SeedingCardUtil.isEmptyUri(buttonIcon)
            || SeedingCardUtil.isEmptyUri(darkCardBgIcon)
            || SeedingCardUtil.isEmptyUri(darkButtonIcon)
        ) {
            // A missing icon fails the whole card even when a background image is available.
            return null
        }
        //输出背景色
        jsonData.put("bgColor", data.bgColorValue)
        //标题背景色
        jsonData.put("titleColor", data.titleBgColorValue)
        //描述/来源背景色
        jsonData.put("summaryColor", data.descColorValue)
        jsonData.put("tagColor", data.descColorValue)
        //输出暗黑模式颜色数据供对应尺寸卡片使用
        jsonData.put("bgColorDark", data.darkBgColorValue)
        jsonData.put("titleColorDark", data.darkTitleBgColorValue)
        jsonData.put("summaryColorDark", data.darkDescBgColorValue)
        jsonData.put("tagColorDark", data.darkDescBgColorValue)
        jsonData.put("smallCardTitle", data.title)
        jsonData.put("bigCardTitle", data.title)
        jsonData.put("bigCardSummary", data.summary)
        jsonData.put("categoryIconUrl", cardBgIcon)
        jsonData.put("categoryIconUrlDark", darkCardBgIcon)
        jsonData.put("buttonUrl", buttonIcon)
        jsonData.put("buttonUrlDark", darkButtonIcon)
        if (data.summary.isNullOrEmpty()) {
            jsonData.put("showSummary", false)
            jsonData.put("showOnlyTitle", true)
        } else {
            jsonData.put("showSummary", true)
            jsonData.put("showOnlyTitle", false)
        }
        // When the background image is missing, only the flags change. The category icons needed
        // for that fallback were already added above.
        if (SeedingCardUtil.isEmptyUri(bgImage2x2Uri)) {
            jsonData.put("showSmallBgImage", false)
            jsonData.put("showSmallDoudi", true)
        } else {
            jsonData.put("showSmallBgImage", true)
            jsonData.put("showSmallDoudi", false)
            jsonData.put("bgImageUrl", bgImage2x2Uri)
        }
        jsonData.put("jumpUrl", jumpUrl)
        jsonData.put("dataId", data.dataId)
        jsonData.put("dataType", data.dataType)
        jsonData.put("moduleName", data.moduleName)
        jsonData.put("cardTitle", data.title)
        return jsonData
    }

    fun getJumpUrl(
        data: SubscribeCardData,
        tipsFrom: Int, // 进入插件的来源
    ): String {
        // dataType 3 means the card opens webPageLink directly, and a missing link becomes an
        // empty string rather than null. Every other type builds its URL from the ids.
        var jumpUrl = if (data.dataType == 3) { //3:为链接，卡片跳转链接取值webPageLink
            data.webPageLink ?: ""
        } else {
            SeedingCardUtil.buildCardUrlFromIds(
                data.dataId,
                data.moduleId,
                data.title,
                data.dataType
            )
        }
        return jumpUrl
    }

    /**
     * Both keys are prefixed with cardCode and hold millisecond timestamps. Only reads of them
     * appear here.
     */
    private const val SP_KEY_LAST_REFRESH_TIME = "sp_refresh_subscribe_card_time"
    private const val SP_KEY_LAST_DB_REPORT_TIME = "sp_last_report_time"

    /**
     * 检查时间戳记录，是否可以刷新
     *
     */
    fun isNeedRefresh(ctx: Context, data: RequestControlData?, cardCode: String): Boolean {
        // Without a network connection, refresh is refused before any interval or timestamp is
        // read.
        if (!NetUtils.isNetworkConnected(ctx)) {
            LogUtils.info(TAG, "[isNeedRefresh] :无网络")
            return false
        }
        // The interval is in hours. The apply block logs the raw server value, including null, and
        // a null or non-positive value falls back to 6.
        val cardRefreshInterval = data?.cardRefreshInterval.apply {
            LogUtils.info(
                TAG,
                "[isNeedRefresh] -> cardRefreshInterval from server:$this"
            )
        }?.takeIf { it > 0 } ?: 6 //若无法获取到有效的卡片刷新间隔时间，则设置默认间隔为6小时

        val lastAccountTime =
            PrefUtil.getLongPref(ctx, cardCode + SP_KEY_LAST_REFRESH_TIME)
        // A negative stored timestamp blocks refresh entirely rather than forcing one.
        if (lastAccountTime < 0) {
            return false
        }
        // Converts hours to milliseconds: 6 hours gives 6 * 60 * 60 * 1000 = 21,600,000 ms.
        // Refresh is allowed only when the elapsed time is strictly greater than this.
        val intervalHour: Long = cardRefreshInterval * 60 * 60 * 1000
        if (System.currentTimeMillis() - lastAccountTime > intervalHour) {
            LogUtils.info(TAG, "[isNeedRefresh] :刷新权限校验通过")
            return true
        }
        LogUtils.info(
            TAG,
            "[isNeedRefresh]:刷新时间小于时间间隔cardRefreshInterval $cardRefreshInterval hour"
        )
        return false
    }

    /**
     * Follows the same pattern as isNeedRefresh, but with no network check and a default interval
     * of 24 hours.
     */
    fun isNeedReportData(
        ctx: Context,
        data: RequestControlData?,
        cardCode: String
    ): Boolean {
        // A null or non-positive reportInterval from the server falls back to 24 hours after the
        // raw value is logged.
        val reportInterval = data?.reportInterval.apply {
            LogUtils.info(
                TAG,
                "[isNeedReportData] -> reportInterval from server:$this"
            )
        }?.takeIf { it > 0 } ?: 24 //若无法获取到有效的上报间隔时间，则设置默认间隔为24小时
        val lastTime =
            PrefUtil.getLongPref(
                ctx,
                cardCode + SP_KEY_LAST_DB_REPORT_TIME
            )
        // A negative stored report time means no report is due.
        if (lastTime < 0) {
            return false
        }
        // 24 hours gives 86,400,000 ms. A report is due only when the elapsed time exceeds this,
        // so exactly 24 hours still returns false.
        val intervalHour: Long = reportInterval * 60 * 60 * 1000
        if (System.currentTimeMillis() - lastTime > intervalHour) {
            return true
        }
        LogUtils.info(
            TAG,
            "[isNeedReportData] -> report time <= cardReportInterval $reportInterval hour"
        )
        return false
    }

}
