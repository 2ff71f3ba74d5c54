/*
 * Turns clicks on seedling cards into navigation and statistics. Each handle method null-checks
 * the activity and intent, reads string extras, resets stored refresh timestamps where it needs
 * to, and reports the click. It then opens a web page, an activity or another app, and usually
 * passes a page tag to the caller's callback. The get methods map card fields and scene flags to
 * the codes and type strings used in reporting. buildCardUrl assembles a detail-page query from
 * device and app version data, with buildCardUrlFromIds and getDetailPageBase feeding into it. The
 * object keeps no state of its own, and stored values go through PrefUtil.
 */
package valrenia.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.util.ApplicationHolder
import app.util.DefaultUiUtils
import app.util.PackageUtil
import app.util.StatisticsUtils
import app.util.VersionUtil
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.coloros.operationManual.valrenia.utils.AppInfoUtils
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.coloros.operationManual.valrenia.utils.PrefUtil
import com.coloros.operationManual.valrenia.utils.TipsStatistics
import com.coloros.operationManual.feedbackandtips.view.activity.WebActivity
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.bean.SeedlingCardSizeEnum
import com.oplus.pantanal.seedling.bean.SeedlingHostEnum
import extensions.startActivitySafe
import valrenia.FlavorHelper
import app.util.CommonUtil
import h5update.OtaManager

/**
 * <p>
 * 种子卡片点击处理及链接构建工具
 * </p>
 */
object SeedingCardUtil {
    private const val TAG = "SeedingCardUtil"

    /**
     * 根据pageType构建跳转链接，pageType为1构建技巧详情页链接，为2构建视频详情页链接，其余返回空串
     *
     * @param dataType 数据类型
     * @param pageType 页面类型
     * @param dataId 数据ID
     * @param name 页面名称
     * @param tipsFrom 来源
     */
    @JvmStatic
    fun resolveTipsPage(dataType: Int?, pageType: Int?, dataId: Int?, name: String?, tipsFrom: Int): String {
        // Only pageType 1 and 2 yield a link; null or any other value returns an empty string, so
        // callers must check for emptiness. The two builders take dataId and pageType in different
        // argument orders.
        return when (pageType) {
            1 -> HomeJumpUtils.buildTipDetailUrl(dataType, name, dataId, pageType, tipsFrom)
            2 -> HomeJumpUtils.buildVideoDetailUrl(dataType, name, pageType, dataId, tipsFrom)
            else -> ""
        }
    }

    /**
     * 统计信息-获取tipsType
     *
     * @param enableScene 是否启用场景
     * @param params 参数
     */
    @JvmStatic
    fun getTipsType(enableScene: Boolean, params: String?): String {
        // The order of the branches decides the result. enableScene wins even if params mention
        // OS_UPGRADE. With enableScene false, null or "" gives SUBSTITUTE, and "x_OS_UPGRADE"
        // gives VIEW_TIPS_UPGRADE. The null check smart-casts params, so contains runs on a
        // non-null string.
        return when {
            enableScene -> "SCENE_TIPS"
            params.isNullOrEmpty() -> "SUBSTITUTE"
            params.contains("OS_UPGRADE") -> "VIEW_TIPS_UPGRADE"
            else -> "VIEW_TIPS"
        }
    }

    /**
     * 统计信息-获取卡片尺寸
     *
     * @param card 建议卡片
     */
    @JvmStatic
    fun getCardSizeCode(card: SeedlingCard?): Int {
        // 2x2 maps to 0, 1x2 to 1 and 2x4 to 2; a null card or any other size gives -1.
        return when (card?.size) {
            SeedlingCardSizeEnum.TwoXTwo -> 0
            SeedlingCardSizeEnum.OneXTwo -> 1
            SeedlingCardSizeEnum.TwoXFour -> 2
            else -> -1
        }
    }

    /**
     * 统计信息-获取卡片host
     *
     * @param card 建议卡片
     */
    @JvmStatic
    fun getCardHostCode(card: SeedlingCard?, code: Int): Int {
        // The result depends on both host and code: code 2 gives 3 on Launcher but 4 on Assistant,
        // and code 3 gives 20 or 21. A null card, any other host, or a code outside 1..3 all give
        // 0.
        return when (card?.host) {
            SeedlingHostEnum.Launcher -> {
                when (code) {
                    1 -> 1
                    2 -> 3
                    3 -> 20
                    else -> 0
                }
            }

            SeedlingHostEnum.Assistant -> {
                when (code) {
                    1 -> 2
                    2 -> 4
                    3 -> 21
                    else -> 0
                }
            }

            else -> 0
        }
    }

    /**
     * Returns the tag only when VersionUtil reports OS 15.0.0 or later; on older versions callers
     * receive an empty string.
     */
    @JvmStatic
    fun getPageCardTag(): String {
        if (VersionUtil.isAboveOS15Point0Point0()) {
            return "PAGE_TIPS_CARD"
        }
        return ""
    }

    /**
     * 构建卡片链接
     *
     * @param pageId 页面ID
     * @param moduleId 模块ID
     * @param dataType 数据类型
     */
    @JvmStatic
    fun buildCardUrlFromIds(pageId: Int, moduleId: Int, cardTag: String?, dataType: Int?): String {
        // Converts the numeric ids to text and delegates, so the result matches buildCardUrl
        // called with those ids as strings.
        return buildCardUrl(pageId.toString(), moduleId.toString(), cardTag, dataType)
    }

    /**
     * 构建卡片链接
     *
     * @param pageId 页面ID
     * @param moduleId 模块ID
     * @param cardTag 卡片tag
     * @param dataType 数据类型
     */
    @JvmStatic
    fun buildCardUrl(pageId: String?, moduleId: String?, cardTag: String?, dataType: Int?): String {
        val context = ApplicationHolder.application
        // getInstance may give null here. In that case all four version values are null, and
        // Kotlin string templates write each one as the text null.
        val ota: OtaManager? = OtaManager.getInstance()
        val osVersion: String? = ota?.osVersion
        val cosVersion: String? = ota?.romVersion
        val deviceVersion: String? = ota?.displayId
        val region: String? = ota?.region
        // A null version code falls back to 0, so cvn is always a number.
        val cvn: Int = (CommonUtil.getAppVersionCode(context) ?: 0)
        // Night mode is encoded as 1 and day mode as 0.
        val darkMode = if (FeedbackUtils.isNightMode()) 1 else 0
        // Values are inserted verbatim into the query. The prefix from getDetailPageBase ends with
        // a question mark, so the first parameter needs no separator.
        val base: String = getDetailPageBase() +
                "pageId=$pageId" +
                "&groupNo=1" +
                "&moduleId=$moduleId" +
                "&name=$cardTag" +
                "&ov=$osVersion" +
                "&dv=$deviceVersion" +
                "&cvn=$cvn" +
                "&cosv=$cosVersion" +
                "&region=$region" +
                "&mv=$deviceVersion" +
                "&darkmode=$darkMode" +
                "&tags=fbandtips_seedingcard"
        // dataType is appended only when non-null; for example, 3 adds &dataType=3, while null
        // returns the base unchanged.
        dataType?.let {
            return "$base&dataType=$it"
        }
        return base
    }

    /**
     * 获取技巧详情页链接前缀
     */
    @JvmStatic
    fun getDetailPageBase(): String {
        // The fragment path is joined directly to the H5 base URL, so the result depends on how
        // that base ends.
        return AppInfoUtils.getH5BaseUrl() + "#/skillList/detailPages?"
    }

    /**
     * 处理共创卡片
     * @param activity 当前Activity
     * @param intent Intent
     * @param cardTag 卡片Tag回调
     */
    @JvmStatic
    fun handleDorbeFenCard(
        activity: Activity?,
        intent: Intent?,
        cardTag: (String) -> Unit
    ) {
        LogUtils.d(TAG, "handleDorbeFenCard")
        // A null activity or intent ends the method with no report and no callback.
        activity ?: return
        intent ?: return
        val cardUrl = intent.getStringExtra("cardUrl")
        // A missing or empty cardUrl stops before any statistics are reported.
        if (cardUrl.isNullOrEmpty()) {
            LogUtils.d(TAG, "handleDorbeFenCard card Url is null or empty")
            return
        }

        // Statistics come from stored preferences, not from the intent, and are destructured in
        // dataId, dataType, name order.
        val (dataId, dataType, name) = PrefUtil.getDorbeFenStatisticsInfo(activity)
        StatisticsUtils.exposeDorbeFenCard(
            activity, "co_create_click",
            dataType, dataId, name
        )
        // The literal otaPage launches another package's appointment action instead of a web page.
        // It then finishes this activity and returns without calling cardTag.
        if (cardUrl == "otaPage") {
            val intent = Intent("oplus.intent.action.ota_appointment")
            intent.setPackage("com.oplus.ota")
            PackageUtil.startActivitySafe(activity, intent)
            activity.finish()
            return
        }
        // Any other cardUrl goes to FlavorHelper, and the callback receives an empty tag rather
        // than getPageCardTag().
        FlavorHelper.openDorbeFenUrl(activity, cardUrl)
        cardTag("")
    }

    /**
     * 处理系统介绍卡片
     *
     * @param activity 当前Activity
     * @param intent Intent
     * @param cardTag 卡片Tag回调
     */
    @JvmStatic
    fun handleOsIntroductionCard(
        activity: Activity?,
        intent: Intent?,
        cardTag: (String) -> Unit
    ) {
        LogUtils.d(TAG, "handleOsIntroductionCard")
        activity ?: return
        intent ?: return
        // A missing policyName is reported as an empty string.
        val policyName = intent.getStringExtra("policyName")
        StatisticsUtils.reportOsIntroductionCard(
            activity,
            "osIntroductionClick", policyName ?: ""
        )
        // The action is bound to this app's own package, so only a handler inside this app can
        // receive it. The tag then follows the version check in getPageCardTag.
        val osIntentAction = Intent("com.oplus.operationManual.OS_INTRODUCTION").apply {
            setPackage(activity.packageName)
        }
        activity.startActivitySafe(osIntentAction)
        cardTag(getPageCardTag())
    }

    /**
     * 处理技巧订阅卡片
     * @param activity 当前Activity
     * @param intent Intent
     * @param cardTag 卡片Tag回调
     */
    @JvmStatic
    fun handleSubscribeCard(
        activity: Activity?,
        intent: Intent?,
        cardTag: (String) -> Unit
    ) {
        LogUtils.d(TAG, "handleSubscribeCard")
        activity ?: return
        intent ?: return
        // The refresh-time key is the card code followed by a fixed suffix. It is reset to 0 only
        // when a code is present, so a key made of the suffix alone is never written.
        val cardCode = intent.getStringExtra("cardCode")
        if (cardCode.isNullOrEmpty().not()) {
            PrefUtil.putLongPref(activity, cardCode + "sp_refresh_subscribe_card_time", 0L)
        }
        val cardUrl = intent.getStringExtra("cardUrl")
        // Without cardUrl nothing is reported. On OS 15.0.0 or later, a fixed page is opened,
        // chosen by whether the device is a large screen. Otherwise the method returns silently.
        if (cardUrl.isNullOrEmpty()) {
            LogUtils.d(TAG, "handleSubscribeCard card Url is null or empty")
            if (VersionUtil.isAboveOS15Point0Point0()) {
                FlavorHelper.openTipWeb(
                    activity,
                    if (DefaultUiUtils.isLargeScreenDevice()) {
                        "https://h5-cdn.example/download/H5/tips_11_34_1371/dist/index.html"
                    } else {
                        "https://h5-cdn.example/download/H5/\u4f7f\u7528\u6280\u5de7_11_34_792/dist/index.html"
                    }
                )
                cardTag(getPageCardTag())
            }
            return
        }

        val dataId = intent.getStringExtra("dataId")
        val dataType = intent.getStringExtra("dataType")
        val cardTitle = intent.getStringExtra("cardTitle")
        // A missing or non-numeric tipsFrom defaults to 3 and cardSize to 0; for example, "abc"
        // becomes 3.
        val tipsFrom = intent.getStringExtra("tipsFrom")?.toIntOrNull() ?: 3
        val cardSize = intent.getStringExtra("cardSize")?.toIntOrNull() ?: 0
        val sceneName = intent.getStringExtra("sceneName")
        TipsStatistics.reportSuggestedCardClick(
            activity, dataId, dataType, cardTitle, cardSize,
            sceneName, tipsFrom
        )
        // dataType "3" gets an extra topic-detail report on top of the click report.
        if (dataType == "3") {
            TipsStatistics.reportSkillTopicDetail(activity, dataId, cardTitle, tipsFrom)
        }
        FlavorHelper.openTipWeb(activity, cardUrl)
        cardTag(getPageCardTag())
    }

    /**
     * 处理技巧推荐卡片
     *
     * @param activity 当前Activity
     * @param intent Intent
     * @param cardTag 卡片Tag回调
     */
    @JvmStatic
    fun handleTipsRecommendCard(
        activity: Activity?,
        intent: Intent?,
        cardTag: (String) -> Unit
    ) {
        LogUtils.d(TAG, "handleTipsRecommendCard")
        activity ?: return
        intent ?: return
        // Both stored timestamps are reset to 0 before the URL check, so they are cleared even
        // when the click opens nothing.
        PrefUtil.putLongPref(activity, "updateCardTime", 0L)
        PrefUtil.putLongPref(activity, "recommendsp_refresh_subscribe_card_time", 0L)
        val cardUrl = intent.getStringExtra("cardUrl")

        if (cardUrl.isNullOrEmpty()) {
            LogUtils.d(TAG, "handleTipsRecommendCard card Url is null or empty")
            if (VersionUtil.isAboveOS15Point0Point0()) {
                FlavorHelper.openTipWeb(
                    activity,
                    if (DefaultUiUtils.isLargeScreenDevice()) {
                        "https://h5-cdn.example/download/H5/tips_11_34_1371/dist/index.html"
                    } else {
                        "https://h5-cdn.example/download/H5/\u4f7f\u7528\u6280\u5de7_11_34_792/dist/index.html"
                    }
                )
                cardTag(getPageCardTag())
            }
            return
        }
        val dataId = intent.getStringExtra("dataId")
        val dataType = intent.getStringExtra("dataType")
        val cardTitle = intent.getStringExtra("cardTitle")
        // The defaults differ from handleSubscribeCard: tipsFrom becomes 0 and cardSize -1 when
        // absent or non-numeric.
        val tipsFrom = intent.getStringExtra("tipsFrom")?.toIntOrNull() ?: 0
        val sceneName = intent.getStringExtra("sceneName")
        val cardSize = intent.getStringExtra("cardSize")?.toIntOrNull() ?: -1
        TipsStatistics.reportSuggestedCardClick(
            activity, dataId, dataType, cardTitle, cardSize,
            sceneName, tipsFrom
        )
        if (dataType == "3") {
            TipsStatistics.reportSkillTopicDetail(activity, dataId, cardTitle, tipsFrom)
        }

        // A null, empty or "0" dataType opens WebActivity in-app with the URL and type
        // recommendCard. It is started for a result with request code 1048577, which the calling
        // activity can match. Any other dataType goes to FlavorHelper.
        if (dataType.isNullOrEmpty() || dataType == "0") {
            val webIntent = Intent(activity, WebActivity::class.java)
            webIntent.putExtra("cardUrl", cardUrl)
            webIntent.putExtra("cardType", "recommendCard")
            activity.startActivityForResult(
                webIntent,
                1048577
            )
        } else {
            FlavorHelper.openTipWeb(activity, cardUrl)
        }

        cardTag(getPageCardTag())
    }

    @JvmStatic
    fun isEmptyUri(uri: Uri?): Boolean {
        // Both null and the Uri.EMPTY constant count as empty.
        return uri == null || uri == Uri.EMPTY
    }
}
