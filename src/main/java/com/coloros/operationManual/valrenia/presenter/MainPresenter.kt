/*
 * Routes the main activity's start-up work, web page callbacks, back presses and incoming
 * deep-link intents to helper utilities. initData sets up the theme and then reports disabled
 * features to statistics. handleIntent picks one private handler per flag string. Each handler
 * reads the intent's URI or extras, opens a web page or activity, and calls block to tell the
 * caller the link was handled; two handlers also write a mode number into the shared
 * ConnectivityState. On a back press, the page is asked whether it is on its home route, and
 * either routes inside the page or the activity is finished.
 */
package com.coloros.operationManual.valrenia.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import callback.CallbackListener
import com.coloros.operationManual.valrenia.manager.ConnectivityState
import com.coloros.operationManual.valrenia.utils.AppInfoUtils
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.coloros.operationManual.valrenia.utils.JumpUtils
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.coloros.operationManual.valrenia.utils.PrefUtil
import com.coloros.operationManual.feedbackandtips.view.activity.MainActivity
import config.UrlConfig
import contract.PresenterContract
import extensions.startActivitySafe
import valrenia.FlavorHelper
import resources.ResIds
import app.util.StatisticsUtils
import theme.ThemeColors
import util.ResUtils

class MainPresenter : PresenterContract {
    /**
     * Held weakly so the presenter does not keep a destroyed activity alive.
     */
    private var activityRef: java.lang.ref.WeakReference<MainActivity>? = null

    override fun attach(activity: MainActivity) {
        activityRef = java.lang.ref.WeakReference(activity)
    }

    /**
     * Theme setup runs before the statistics report.
     */
    override fun initData(context: Context?) {
        onAppCreate(context)
        onCommonTabSwitch(context)
    }

    override fun handleBack(activity: MainActivity?) {
        onHomeBack(activity)
    }

    /**
     * Web page callbacks are passed through unchanged, so the what/key/value rules of
     * onSettingChanged apply to them.
     */
    override fun onH5Callback(context: Context?, what: Int, type: String?, message: String?) {
        onSettingChanged(context, what, type, message)
    }

    /**
     * A what of 1 registers a new forwarder on every call. Any other what only acts on key
     * "showAIAssistant", where toBoolean gives true only for "true" in any case: "TRUE" enables
     * it, while "yes" or null disables it.
     */
    override fun onSettingChanged(context: Context?, what: Int, key: String?, value: String?) {
        if (what == 1) {
            FlavorHelper.addAccountListener(CallbackForwarder())
        } else {
            if (key == "showAIAssistant") {
                PrefUtil.setAssistantEnabled(context, value.toBoolean())
            }
        }
    }

    override fun onHomeBack(activity: MainActivity?) {
        // With no activity or no WebView the back press is ignored and the activity stays open.
        if (activity == null) return
        val webView = activity.getWebView()
        if (webView == null) {
            return
        }
        LogUtils.debug(TAG, "")
        // The script runs asynchronously, so the decision to route or finish is made later in the
        // result callback.
        webView.evaluateJavascript("javascript:isHome()") { value: String? ->
            handleIsHomeResult(webView, activity, value)
        }
    }

    override fun onAppCreate(context: Context?) {
        val region = FlavorHelper.getRegion()
        // For the matched regions (case-insensitive) ThemeColors is left untouched.
        if ("EUEX".equals(region, ignoreCase = true) || "".equals(
                region,
                ignoreCase = true
            )
        ) {
            return
        }
        val colorsBuilder = ThemeColors
        colorsBuilder.setTitle(ResUtils.getString(context, ResIds.titleRes))
        // Maps the region to the theme type passed to setTheme; any region not listed falls back
        // to 3.
        val type = when (region) {
            "" -> 0
            "" -> 1
            "" -> 2
            else -> 3
        }
        colorsBuilder.setTheme(type)
        // The application context is passed so the theme holder does not keep the calling
        // activity; a null context passes null.
        colorsBuilder.init(context?.applicationContext, null)
        colorsBuilder.setVersion(AppInfoUtils.getAppVersion())
        colorsBuilder.setEnabled(true)
    }

    override fun onFlagJump(activity: Activity?, flag: String, page: String) {
        // A second tap in quick succession is dropped. Unknown flags do nothing, and page is used
        // only by the notice and feedback jumps.
        if (FeedbackUtils.isFastDoubleClick()) return
        when (flag) {
            "notice_page" -> JumpUtils.jumpToNoticePage(activity, page)
            "settings_page" -> JumpUtils.jumpToSettings(activity)
            "feed_back_page" -> JumpUtils.jumpToPage(activity, page)
        }
    }

    override fun onCommonTabSwitch(context: Context?) {
        // A LinkedHashMap keeps the report in the order the keys are passed, creators then
        // assistant.
        val recordMap: MutableMap<String, String> = LinkedHashMap()
        recordInstallStatus(context, recordMap, "creators", "assistant")
        // The report is sent only if at least one feature is off. For example, creators off and
        // assistant on reports {creators=false}.
        if (recordMap.isNotEmpty()) {
            LogUtils.debug(TAG, "onCommonTabSwitch, statisticMap:$recordMap")
            StatisticsUtils.reportTipsFunctionsItem(context, recordMap)
        }
    }

    override fun handleIntent(
        activity: AppCompatActivity?,
        flag: String,
        intent: Intent?,
        block: ((String) -> Unit)
    ) {
        LogUtils.debug(TAG, "handleIntent: flag -> $flag")
        // An unknown flag matches no branch, so nothing opens and block is never called.
        when (flag) {
            "card_intent_flag" -> {
                FlavorHelper.handleSeedingCardIntent(intent, activity, block)
            }

            "co_create_intent_flag" -> {
                handleDorbeFenIntent(intent, activity, block)
            }

            "faq_detail_intent_flag" -> {
                handleFaqDetailIntent(intent, activity, block)
            }

            "faq_catalogue_intent_flag" -> {
                handleFaqCatalogueIntent(intent, activity, block)
            }

            "custom_launcher_flag" -> {
               handleCustomLauncherIntent(intent, activity, block)
            }

            "faq_list_intent_flag" -> {
                handleFaqListIntent(intent, activity, block)
            }

            "fat_new_tips_flag" -> {
                handleNewTipsIntent(intent, activity, block)
            }

            "backup_restore_flag" -> {
                handleBackupRestoreIntent(intent, activity, block)
            }
        }
    }

    private fun handleBackupRestoreIntent(
        intent: Intent?,
        activity: Activity?,
        block: ((String) -> Unit)
    ) {
        // Any exception while parsing or opening is logged and swallowed, and block is then
        // skipped.
        runCatching {
            if (intent == null) return@runCatching
            val uri = intent.data ?: return@runCatching
            val target = uri.getQueryParameter("target")
            LogUtils.debug(TAG, "handleBackupRestoreIntent, TARGET -> $target")
            // Kotlin's nullable equals gives false for a missing target. block runs once the
            // target matches, whether or not a brand was accepted.
            if (target.equals("backuprestore")) {
                val brand = uri.getQueryParameter("brand")
                if (brand != null && !brand.isEmpty()) {
                    // Two brands are accepted
                    val firstBrand = FeedbackUtils.xorTransform("")
                    val secondBrand = FeedbackUtils.xorTransform("")
                    // contains is a substring test, so a brand is accepted if it appears anywhere
                    // inside either transformed string.
                    if (firstBrand.contains(brand) || secondBrand.contains(brand)) {
                        val path = "backuprestore?brand=$brand"
                        val url = UrlConfig.getBaseUrl() + "#" + path
                        FlavorHelper.openTipWeb(activity, url)
                    }
                }
                block("")
            }
        }.onFailure { LogUtils.error(TAG, "handleBackupRestoreIntent, error : ${it.message}") }
    }

    private fun handleDorbeFenIntent(
        intent: Intent?,
        activity: Activity?,
        block: ((String) -> Unit)
    ) {
        // The creators preference defaults to true. When it is off, the link is ignored without
        // calling block, even before the intent is checked.
        if (!PrefUtil.getBooleanPref(
                activity,
                "creators",
                true
            )
        ) {
            return
        }
        if (intent == null) return
        val uri = intent.data ?: return
        runCatching {
            val target = uri.getQueryParameter("target") ?: ""
            val urlDorbeFen = uri.toString()
            // The link to open follows the activityLink= marker
            val url = urlDorbeFen.substringAfter("activityLink=", "")
            LogUtils.debug(TAG, "handleDorbeFenDpIntent, URL -> $target $url")
            // A substring match, so any target containing "home/dorbeFen" is accepted.
            if (target.contains("home/dorbeFen")) {
                FlavorHelper.openDorbeFenUrl(activity, url)
                block("")
            }
        }.onFailure {
            LogUtils.error(TAG, "handleDorbeFenDpIntent, error:" + it.message)
        }
    }

    private fun handleCustomLauncherIntent(intent: Intent?, activity: AppCompatActivity?, block: ((String) -> Unit)) {
        // A null intent also fails this check, because a null action never equals the expected
        // string.
        if (intent?.action != "com.oplus.operationManual.CUSTOM_LAUNCH") return
        // A missing extra gives 0, which matches no branch.
        val childFlag = intent.getIntExtra("OperationType", 0)
        LogUtils.debug(TAG, "handleCustomLauncherIntent: type = $childFlag")
        when(childFlag) {
            1001 -> {
                // The same creators gate as the deep-link handler guards this launch path.
                if (!PrefUtil.getBooleanPref(activity, "creators", true)) {
                    return
                }
                val activityId = intent.getStringExtra("activity_id")
                LogUtils.debug(TAG, "handleCustomLauncherIntent: activityId = $activityId")
                FlavorHelper.openCreatorsPage(activity, activityId)
                block("PAGE_CO_CREATE_TASTING")
            }
            1002 -> {
                if (activity == null) return
                // -1 is forwarded as-is when the caller sent no upgrade type.
                val upgradeType = intent.getIntExtra("upgradeType", -1)
                LogUtils.debug(TAG, "handleCustomLauncherIntent: upgradeType = $upgradeType")
                val p = Intent("com.oplus.operationManual.OTA_OS_INTRODUCTION")
                p.putExtra("upgradeType", upgradeType)
                // Restricting the intent to this app's package keeps the action from resolving to
                // another app.
                p.setPackage(activity.packageName)
                activity.startActivitySafe(p)
                block("PAGE_OTA_OS_INTRODUCTION")
            }
        }
    }

    private fun handleFaqCatalogueIntent(
        intent: Intent?,
        activity: Activity?,
        block: ((String) -> Unit)
    ) {
        runCatching {
            if (intent == null) return@runCatching
            val uri = intent.data ?: return@runCatching
            val target = uri.getQueryParameter("target")
            val id = uri.getQueryParameter("detailID")
            LogUtils.debug(TAG, "handleFaqCatalogueIntent, faq_catalogue -> $target")
            if (target.equals("FAQCataloguePage")) {
                    val path = "/catalogue?id=$id"
                    val url = UrlConfig.getBaseUrl() + "#" + path
                    FlavorHelper.openTipWeb(activity, url)
                // Records that the page was opened from a catalogue link; the detail handler
                // records 5 instead.
                ConnectivityState.mode = 6
                block("")
            }
        }.onFailure { LogUtils.error(TAG, "handleFaqCatalogueIntent, error : ${it.message}") }
    }

    private fun handleFaqDetailIntent(
        intent: Intent?,
        activity: Activity?,
        block: ((String) -> Unit)
    ) {
        runCatching {
            if (intent == null) return@runCatching
            val uri = intent.data ?: return@runCatching
            val target = uri.getQueryParameter("target")
            val id = uri.getQueryParameter("detailID")
            LogUtils.debug(TAG, "handleFaqIntent, faq_detail -> $target $id")
            // The page opens only with a non-empty detailID. An empty or missing id leaves the
            // activity as it is and skips block.
            if (target.equals("FAQDetailPage") && id != null && !id.isEmpty()) {
                val path = "/detail?homePage=detail&detailId=$id"
                JumpUtils.jumpToPage(activity, path)
                val directBack = uri.getQueryParameter("directBack")
                // Only the exact string "1" closes the launching activity after the jump.
                if ("1" == directBack && activity != null) {
                    activity.finish()
                }
                ConnectivityState.mode = 5
                block("")
            }
        }.onFailure { LogUtils.error(TAG, "handleFaqIntent, error : ${it.message}") }
    }

    private fun handleFaqListIntent(
        intent: Intent?,
        activity: Activity?,
        block: ((String) -> Unit)
    ) {
        runCatching {
            if (intent == null) return@runCatching
            val uri = intent.data ?: return@runCatching
            val target = uri.getQueryParameter("target")
            if (target.equals("FAQListPage")) {
                val catalogueId = uri.getQueryParameter("catalogueId")
                val moduleId = uri.getQueryParameter("moduleId")
                val menuId = uri.getQueryParameter("menuId")
                // Uri.getBooleanQueryParameter returns false only for "false" or "0"
                // (case-insensitive). When the parameter is absent, the default of true applies,
                // so the activity is finished unless the link says directBack=false or
                // directBack=0.
                val directBack = uri.getBooleanQueryParameter("directBack", true)
                val baseUrl = UrlConfig.getBaseUrl()

                LogUtils.debug(
                    TAG, "handleFaqListIntent, target=$target" + " catalogueId=" + catalogueId +
                            " moduleId=" + moduleId +
                            " menuId=" + menuId + " directBack=" + directBack
                )

                // This path carries its own "#" and is appended directly to the base URL, unlike
                // the other handlers, which insert "#" between them.
                val path = "#/levelTwoCatalogue?FirstMenuId=$catalogueId&secondTypeId=$moduleId&secondMenuId=$menuId"
                FlavorHelper.openTipWeb(activity, baseUrl + path)
                if (directBack && activity != null) {
                    activity.finish()
                }
                block("")
            } else {
                LogUtils.info(TAG, "handleFaqListIntent, target=$target")
            }
        }.onFailure { LogUtils.error(TAG, "handleFaqListIntent, error : ${it.message}") }
    }

    private fun handleNewTipsIntent(
        intent: Intent?,
        activity: Activity?,
        block: ((String) -> Unit)
    ) {
        runCatching {
            // block runs only when the tips page reports it opened. A null intent passes null data
            // through.
            if (FlavorHelper.openTipsPage(activity, intent?.data)) {
                block("")
            }
        }.onFailure { LogUtils.error(TAG, "handleNewTipsIntent, error : ${it.message}") }
    }

    companion object {
        private const val TAG = "MainPresenter"

        /**
         * WebView returns the script's result as JSON, so a boolean false arrives as false and
         * matches case-insensitively. Any other result, including null, finishes the activity.
         */
        private fun handleIsHomeResult(webView: WebView, activity: MainActivity, value: String?) {
            LogUtils.debug(TAG, "backByH5, isHome result -> $value")
            if ("FALSE".equals(value, ignoreCase = true)) {
                val map: MutableMap<String, Boolean> = HashMap()
                map["h5Route"] = true
                // The page's iframe receives the h5Route callback before h5Route() itself is run,
                // both without waiting for a result.
                webView.evaluateJavascript(
                    FeedbackUtils.makeCallbackToIframeJS(
                        "h5Route",
                        map
                    ), null
                )
                webView.evaluateJavascript("javascript:h5Route()", null)
            } else {
                activity.finish()
            }
        }

        /**
         * Only disabled features are recorded, and a missing preference counts as enabled because
         * the default is true.
         */
        private fun recordInstallStatus(
            context: Context?,
            recordMap: MutableMap<String, String>,
            vararg keyArray: String
        ) {
            for (key in keyArray) {
                val enable = PrefUtil.getBooleanPref(context, key, true)
                if (!enable) {
                    recordMap[key] = enable.toString()
                }
            }
        }
    }

    /**
     * Passes each account callback result straight to ThemeColors.setResult.
     */
    private class CallbackForwarder : CallbackListener {
        override fun onCallback(result: String) {
            ThemeColors.setResult(result)
        }
    }
}
