/*
 * Chooses and loads the page for an incoming intent in the supplied IWebView, and routes non-web
 * URLs to other activities. handleLoadUrl tries sources in a fixed order: a survey URL from the
 * "message_data" extra, which loads asynchronously; then a "cardUrl" extra; then the intent's data
 * as a deep link; and finally a generated care page. The deep-link and care paths share urlParams,
 * a device-parameter map that assembleParams fills once per presenter, keyed by the placeholder
 * tokens in the companion object.
 */
package com.coloros.operationManual.valrenia.presenter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.coloros.operationManual.valrenia.manager.ConnectivityState
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.coloros.operationManual.valrenia.utils.LogUtils
import app.util.CommonUtil
import identifier.IdentifierProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import h5update.OtaManager
import app.util.StatisticsUtils
import contract.IWebView
import contract.UrlHandler
import java.util.Locale

/**
 * 处理用于加载网页的intent
 */
class WebPresenter(webView: IWebView) : UrlHandler {

    private val iWebView by lazy { webView }
    private val urlParams by lazy { mutableMapOf<String, String>() }

    /**
     * A non-null survey result means handleSurveyUrl has already started a background load, so
     * returning here keeps a second URL from being loaded. buildCareUrl never returns null, so
     * some address is always loaded when no survey URL applies.
     */
    override fun handleLoadUrl(context: Context?, intent: Intent?) {
        val surveyUrl = getSurveyUrl(context, intent)
        if (surveyUrl != null) {
            return
        }
        var address = getCardUrl(intent)
        if (address == null) {
            address = getDpLinkUrl(context, intent)
            if (address == null) {
                address = buildCareUrl(context)
            }
        }
        LogUtils.d(TAG, "handleLoadUrl, address -> $address")
        iWebView?.loadUrl(address)
    }

    /**
     * Returns false for http and https URLs without acting on them. For null it returns true. For
     * any other scheme it tries to open the URL in an ACTION_VIEW activity and returns true even
     * when starting it fails, which is only logged.
     */
    override fun toValreNia(context: Context?, url: String?): Boolean {
        if (url == null) {
            return true
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false
        } else {
            LogUtils.d(TAG, "toValreNia, url: $url")
            kotlin.runCatching {
                var flags = Intent.FLAG_ACTIVITY_NEW_TASK
                var newUrl: String = url
                // This one exact URL is rewritten to a different target and opened with
                // FLAG_ACTIVITY_SINGLE_TOP instead of FLAG_ACTIVITY_NEW_TASK; every other URL
                // opens unchanged with NEW_TASK.
                if (newUrl == "vendorcommunity://community.example?url=www.community.example/app/skillsmain") {
                    newUrl = "fat://fb/home"
                    flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                }
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(newUrl))
                intent.addFlags(flags)
                context?.startActivity(intent)
            }.onFailure {
                LogUtils.e(TAG, "toValreNia: ${it.message}")
            }
        }
        return true
    }

    /**
     * 组装系统参数
     */
    private fun assembleParams(context: Context?) {
        // The map is filled only once per presenter, and later calls keep the first values, so a
        // first call with a null context leaves APP_VERSION as the text "null" from then on.
        if (urlParams.isNotEmpty()) {
            return
        }
        //系统版本
        val androidVersion = OtaManager.getInstance()?.androidVersion
        //手机型号
        val model = Build.MODEL
        //COS版本
        val cosv = OtaManager.getInstance()?.romVersion
        //区域,地区
        val locale = Locale.getDefault()
        val region = locale.country
        val lang = locale.toLanguageTag()
        val appVersion = context?.let { CommonUtil.getAppVersionCode(it) }
        // Missing OTA values become empty strings, so all six keys are always present for
        // buildCareUrl and the placeholder replacement.
        urlParams[ANDROID_VERSION] = androidVersion ?: ""
        urlParams[MODEL] = model
        urlParams[COSV] = cosv ?: ""
        urlParams[REGION] = region
        urlParams[LANG] = lang
        urlParams[APP_VERSION] = appVersion.toString()
        LogUtils.d(TAG, "assemblyParam, urlParams -> $urlParams")
    }

    /**
     * 获取参数 cardUrl
     */
    private fun getCardUrl(intent: Intent?): String? {
        return kotlin.runCatching {
            //从小卡片点击进入
            var url: String? = null
            // A card URL is accepted only when FeedbackUtils.isAllowedDomain passes and it is
            // non-empty. ConnectivityState.code is then set to 6 for the "subscribeCard" type and
            // 4 otherwise. Any exception while reading extras yields null, so handleLoadUrl falls
            // through to the deep link.
            intent?.getStringExtra("cardUrl")?.let {
                LogUtils.d(TAG, "getCardUrl, cardUrl -> $it")
                if (FeedbackUtils.isAllowedDomain(it) && it.isNotEmpty()) {
                    url = it
                    ConnectivityState.code = if ("subscribeCard" == intent?.getStringExtra("cardType")) 6 else 4
                } else {
                    LogUtils.d(TAG, "getCardUrl, checkDomain false")
                }
            }
            url
        }.getOrElse {
            LogUtils.e(TAG, "getCardUrl, getStringExtra error : ${it.message}")
            null
        }
    }

    /**
     * 从深度链接进入
     */
    private fun getDpLinkUrl(context: Context?, intent: Intent?): String? {
        val address = intent?.data
            ?: return null
        var url = address.toString()
        // Everything after the first "target=" is kept, or the whole string if that text is
        // absent. Only %23 and %26 are decoded, so a data of "...?target=page%23top%26x" becomes
        // "page#top&x".
        url = url.substringAfter("target=")
            .replace("%23", "#")
            .replace("%26", "&")
        if (url.isEmpty() || !FeedbackUtils.isAllowedDomain(url)) {
            LogUtils.d(TAG, "getDpLinkUrl, checkDomain false")
            return null
        }
        ConnectivityState.mode = 7
        assembleParams(context)
        // Each placeholder token is replaced at every occurrence; for example "__LANG__" becomes
        // the default locale's language tag, such as "en-US".
        urlParams.forEach {
            url = url.replace(it.key, it.value)
        }
        return url
    }

    /**
     * 调查类url
     */
    private fun getSurveyUrl(context: Context?, intent: Intent?): String? {
        var url: String? = null
        val surveyUrl = intent?.getStringExtra("message_data")
        if (surveyUrl != null) {
            // A rejected survey URL returns null, letting handleLoadUrl try the other sources.
            if (surveyUrl.isEmpty() || !FeedbackUtils.isAllowedDomain(surveyUrl)) {
                LogUtils.d(TAG, "getSurveyUrl, checkDomain false")
            } else {
                handleSurveyUrl(context, surveyUrl)
                url = surveyUrl
            }
        }
        return url
    }

    /**
     * The parameter values are inserted as they are, without URL encoding.
     */
    private fun buildCareUrl(context: Context?): String {
        assembleParams(context)
        val androidVersion = urlParams[ANDROID_VERSION]
        val model = urlParams[MODEL]
        val cosv = urlParams[COSV]
        val region = urlParams[REGION]
        val lang = urlParams[LANG]
        val appVersion = urlParams[APP_VERSION]
        return "https://tips-h5.vendor.example/care/index?ov=$androidVersion" +
            "&dv=$model&cosv=$cosv&region=$region&lang=$lang&cvn=$appVersion"
    }

    /**
     * 处理调查类url
     */
    private fun handleSurveyUrl(context: Context?, surveyUrl: String) {
        LogUtils.d(TAG, "handleSurveyUrl, url: $surveyUrl")
        IdentifierProvider.prepare(context)
        val appendUrl = StringBuilder(surveyUrl)
        // If the view has no lifecycle owner, nothing is launched and no page loads, even though
        // handleLoadUrl has already returned. The query always starts with "?". With a null
        // context all three values stay empty, giving "?os=&ouid=&client=", and a null osVersion
        // from OtaManager appears as "os=null".
        iWebView?.getLifecycleOwner()?.launch(Dispatchers.IO) {
            var osVersion: String? = ""
            var ouid: String? = ""
            var client: String? = ""
            context?.let {
                osVersion = OtaManager.getInstance()?.osVersion
                ouid = kotlin.runCatching {
                    FeedbackUtils.getOuid(context)
                }.getOrDefault("")
                client = kotlin.runCatching {
                    val version = context.packageManager
                        .getPackageInfo(context.packageName, 0).versionName
                    "${context.packageName}@${version ?: ""}"
                }.getOrDefault("")
            }
            appendUrl.append("?os=$osVersion")
            appendUrl.append("&ouid=$ouid")
            appendUrl.append("&client=$client")
            StatisticsUtils.reportOpenSurveyFromSettings(context, osVersion.orEmpty(), appendUrl.toString())
            // The statistics report runs on the IO dispatcher first; only the loadUrl call is
            // switched to the main dispatcher.
            withContext(Dispatchers.Main) {
                iWebView?.loadUrl(appendUrl.toString())
            }
        }
    }

    companion object {
        private const val TAG = "WebPresenter"
        /**
         * These tokens serve both as urlParams keys and as the literal text replaced inside
         * deep-link URLs.
         */
        private const val ANDROID_VERSION = "__ANDROIDVERSION__"
        private const val MODEL = "__MODEL__"
        private const val COSV = "__COSV__"
        private const val REGION = "__REGION__"
        private const val LANG = "__LANG__"
        private const val APP_VERSION = "__APPVERSION__"
    }
}
