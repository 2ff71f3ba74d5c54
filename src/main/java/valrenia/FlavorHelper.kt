/*
 * Routes app-level actions through one stateless object: opening the co-creation and tips web
 * pages from URLs or deep links, choosing the home fragment and tab layout, reporting device and
 * account details, requesting notification permission, and sharing. Most methods hand straight off
 * to account, share, preference and utility helpers. For some URLs the co-creation flow does not
 * open a page; it only writes DorbeFenUtil.savedId. openTipsPage passes its resolved URL on to
 * openTipWeb. The tab preferences named by the three constants drive openDorbeFenUrl,
 * isOfficialOrAssistant and getTabsJson, and each read defaults to true when unset.
 */
package valrenia

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import app.account.AccountHelper
import device.DeviceUtils
import app.dialog.AlertDialogBuilder
import app.listener.LoginStateListener
import app.listener.RequestAccountListener
import h5update.OtaManager
import app.permission.PermissionsUtil
import app.res.ids.IntegerIds
import app.res.ids.StringIds
import base.BaseFragment
import app.util.ServerSetting
import app.util.StatisticsUtils
import app.util.VersionUtil
import com.coloros.operationManual.dorbefen.fragment.DorbeFenFragment
import com.coloros.operationManual.dorbefen.util.DorbeFenUtil
import com.coloros.operationManual.dorbefen.util.ServerUrls
import com.coloros.operationManual.valrenia.bean.ShareContent
import com.coloros.operationManual.valrenia.bean.Tab
import com.coloros.operationManual.valrenia.bean.TabResult
import com.coloros.operationManual.valrenia.manager.ConnectivityState
import com.coloros.operationManual.valrenia.seedlingCard.response.DorbeFenCardReqVO
import com.coloros.operationManual.valrenia.seedlingCard.service.SeedingCardService
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.coloros.operationManual.valrenia.utils.NetworkUtils
import com.coloros.operationManual.valrenia.utils.PrefUtil
import com.coloros.operationManual.libnetwork.RetrofitManager
import com.coloros.operationManual.libnetwork.await
import com.coloros.operationManual.libnetwork.util.CryptoUtils
import com.google.gson.Gson
import deeplink.DeepLinkUtil
import valrenia.fragment.FeedbackFragment
import valrenia.fragment.HomePageFragment
import valrenia.share.ShareManager
import valrenia.survey.TipsMessageSender
import valrenia.util.HomeJumpUtils
import valrenia.util.SeedingCardUtil

object FlavorHelper {
    /**
     * Preference keys for the tab switches. The same strings are also used as tab names in
     * getTabsJson.
     */
    private const val TAB_KEY_CREATORS = "creators"

    private const val TAB_KEY_ASSISTANT = "assistant"

    private const val TAB_KEY_OFFICIAL_SERVICE = "official_service"

    fun clearSession() {
        AccountHelper.clearSession()
    }

    /**
     * Treats dorbeFenUrl as a numeric activity id, so "42" becomes the detail URL for 42. A null
     * or non-numeric value passes null, which openDorbeFenUrl records as savedId 1 if it gets past
     * its early returns. The assignment of 3 after the call then overwrites whatever
     * openDorbeFenUrl stored.
     */
    fun openCreatorsPage(context: Activity?, dorbeFenUrl: String?) {
        val url: String? = dorbeFenUrl?.toIntOrNull()?.let { DorbeFenUtil.getActivityDetailUrl(it) }
        openDorbeFenUrl(context, url)
        DorbeFenUtil.savedId = 3
    }

    /**
     * Either opens openUrl as a page or only records a value in DorbeFenUtil.savedId. It stores 1
     * for empty input, for the bare service URL with or without one trailing slash, and for a URL
     * ending in "/#/" or containing "/#/createIndex". It stores 2 for "/#/myCoCreation". Any other
     * URL is opened with the flag true. Nothing happens for a null activity or when the creators
     * preference is stored as false.
     */
    fun openDorbeFenUrl(context: Activity?, openUrl: String?) {
        if (context == null) {
            return
        }
        if (!PrefUtil.getBooleanPref(context, TAB_KEY_CREATORS, true)) {
            return
        }
        if (openUrl.isNullOrEmpty()) {
            DorbeFenUtil.savedId = 1
            return
        }
        val newUrl: String = openUrl
        // Strips one trailing slash so that "<service URL>/" matches the service URL. The later
        // equality check compares the unstripped string.
        if (newUrl.endsWith("/")) {
            val newUrlStr: String = newUrl.substring(0, newUrl.length - 1)
            if (newUrlStr == ServerUrls.dorbeFenUrl) {
                DorbeFenUtil.savedId = 1
                return
            }
        }
        // The checks run in order, so a URL containing both "/#/createIndex" and "/#/myCoCreation"
        // yields 1.
        if (openUrl == ServerUrls.dorbeFenUrl ||
            openUrl.endsWith("/#/") ||
            openUrl.contains("/#/createIndex")) {
            DorbeFenUtil.savedId = 1
        } else if (openUrl.contains("/#/myCoCreation")) {
            DorbeFenUtil.savedId = 2
        } else {
            DorbeFenUtil.openDorbeFenPage(context, openUrl, true)
        }
    }

    /**
     * Accepts only non-empty URLs that are local file URLs or pass FeedbackUtils.isAllowedDomain.
     * Anything else returns silently before any page is opened.
     */
    fun openTipWeb(context: Activity?, dorbeFenUrl: String?) {
        if (context == null ||
            dorbeFenUrl.isNullOrEmpty() ||
            (!dorbeFenUrl.startsWith("file://") && !FeedbackUtils.isAllowedDomain(dorbeFenUrl))) {
            return
        }
        val baseUrl = HomeJumpUtils.getBaseUrl()
        var newUrl = dorbeFenUrl
        // Local file URLs outside the base URL are re-rooted onto it, keeping the detail route
        if (newUrl.startsWith("file://") && !newUrl.startsWith(baseUrl)) {
            var currentIndex = -1
            if (newUrl.contains("/tipDetailUrl?")) {
                currentIndex = newUrl.indexOf("/tipDetailUrl?")
            } else if (newUrl.contains("/videoDetail?")) {
                currentIndex = newUrl.indexOf("/videoDetail?")
            }
            LogUtils.debug("FlavorHelper", "toTipWeb index = $currentIndex")
            if (currentIndex > -1) {
                val reversion = newUrl.substring(currentIndex)
                newUrl = "$baseUrl#${reversion}"
            }
        }
        LogUtils.debug("FlavorHelper", "toTipWeb newUrl = $newUrl")
        HomeJumpUtils.openTipsWeb(context, newUrl)
    }

    /**
     * Returns true only when the URI is a tips deep link that resolves to a non-empty URL, after
     * handing that URL to openTipWeb, which may still decline it. With directBack=1 in the query
     * the calling activity is finished afterwards; any other or non-numeric value keeps it open.
     * Any throwable along the way is logged and yields false.
     */
    fun openTipsPage(activity: Activity?, uri: Uri?): Boolean {
        if (activity == null || uri == null) {
            return false
        }
        val willHandleUri: Boolean
        var allowCurrentBack: Int? = null
        try {
            willHandleUri = DeepLinkUtil.isFatTipsUri(uri)
            if (!willHandleUri) {
                return false
            }
            val allowCurrentBackStr: String = uri.toString()
            if (allowCurrentBackStr.contains("directBack")) {
                allowCurrentBack = uri.getQueryParameter("directBack")?.toIntOrNull()
            }

            val uriToUrl: String = DeepLinkUtil.resolveUriToUrl(uri)
            if (uriToUrl.isEmpty()) {
                return false
            }
            openTipWeb(activity, uriToUrl)
            if (allowCurrentBack != null &&
                allowCurrentBack == 1) {
                activity.finish()
            }
            return true
        } catch (e: Throwable) {
            LogUtils.error("FlavorHelper", "toTipsPage, error : ${e.message}")
        }
        return false
    }

    fun getDorbeFenFragment(): Fragment {
        return DorbeFenFragment()
    }

    /**
     * Sends device and account details to the reporting service through RetrofitManager. It gives
     * up early without network, without a user identity or without a device id. Fields read from
     * OtaManager become null when it has no instance.
     */
    fun postDorbeFenInfo(context: Context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            LogUtils.debug("FlavorHelper", "postDorbeFenInfo network is not available")
            return
        }
        val ssoid = getUserIdentity()
        if (ssoid.isNullOrEmpty() ||
            FeedbackUtils.getDuid(context).isNullOrEmpty()) {
            LogUtils.debug("FlavorHelper", "postDorbeFenInfo ssoud or duid is empty")
            return
        }
        val requestBody = DorbeFenCardReqVO(
            osVersion = OtaManager.getInstance()?.osVersion,
            androidVersion = OtaManager.getInstance()?.androidVersion,
            model = OtaManager.getInstance()?.model,
            userIp = null,
            appVersion = OtaManager.getInstance()?.appVersionName,
            brand = "acme",
            otaVersion = OtaManager.getInstance()?.otaVersion,
            ssoId = getSsoid(),
            duId = FeedbackUtils.getDuid(context)
        )
        val gson = Gson()
        // One timestamp is used both inside the signature and as its own argument, so the two
        // match. The signature covers the JSON form of the same body object that is sent.
        val currentMillis = System.currentTimeMillis()
        RetrofitManager.instance.doRequest(
            SeedingCardService::class.java,
            ServerUrls.apiBaseUrl!!,
        ) { s2: SeedingCardService ->
            val creators = s2.reportDorbeFenInfo(
                "creators-planet-service",
                currentMillis,
                "1.0.0",
                CryptoUtils.sign(null, gson.toJson(requestBody), currentMillis, 0) ?: "",
                1,
                CryptoUtils.randomString(),
                getUserIdentity() ?: "",
                requestBody,
            )
            // Only a non-null resolved response is logged; the result is otherwise unused.
            creators.await().resolveData()?.let { msg ->
                LogUtils.debug("FlavorHelper", "postDorbeFenInfo msg: $msg")
            }
        }
    }

    fun showSurvey(context: Context) {
        TipsMessageSender.deleteFeedbackTipsMessage(context)
    }

    fun removeSettingOsIntroductionCard(context: Context) {
        LogUtils.info("FlavorHelper", "removeSettingOsIntroductionCard")
        TipsMessageSender.deleteOsIntroMessage(context)
    }

    /**
     * Does nothing without an activity. The outcome arrives in PermissionCallback, which keeps
     * type for reporting and for choosing the message.
     */
    fun requestPermission(activity: Activity?, type: Int) {
        activity ?: return
        PermissionsUtil.requestNotificationPermission(activity, PermissionCallback(type, activity))
    }

    /**
     * Reports the system prompt outcome only when permissions is non-null. Granted reports true,
     * denied with doNotAsk reports false, and a plain denial reports nothing. Whenever the result
     * is denied with doNotAsk, even with null permissions, a dialog offers the settings screen.
     * Type 1 selects its own message and every other type the default one. Each button reports the
     * user's choice.
     */
    class PermissionCallback(val type: Int, val activity: Activity) : app.permission.PermissionCallback {
        override fun onResult(permissions: MutableList<String>?, success: Boolean, doNotAsk: Boolean) {
            if (permissions != null) {
                if (success) {
                    StatisticsUtils.reportNotificationPermissionSystem(activity, true, type)
                } else if (doNotAsk) {
                    StatisticsUtils.reportNotificationPermissionSystem(activity, false, type)
                }
            }
            if (!success && doNotAsk) {
                val messageId = if (type == 1) {
                    StringIds.notification_permission_message_type_one
                } else {
                    StringIds.notification_permission_message_default
                }
                AlertDialogBuilder(activity).apply {
                    setTitle(StringIds.notification_permission_title)
                    setMessage(messageId)
                    setNegativeButton(StringIds.cancel) { _, _ ->
                        StatisticsUtils.reportNotificationPermissionCustom(activity, false, type)
                    }
                    setPositiveButton(StringIds.go_to_settings) { _, _ ->
                        PermissionsUtil.navigateToNotificationPermission(activity)
                        StatisticsUtils.reportNotificationPermissionCustom(activity, true, type)
                    }
                }.show()
            }
        }
    }

    fun shareWithInfo(activity: Activity, flags: Int, shareInfo: String) {
        ShareManager.shareToChannel(activity, flags, shareInfo)
    }

    fun shareToApp(activity: Activity) {
        ShareManager.shareApp(activity)
    }

    fun shareTips(
        activity: Activity,
        shareContent: ShareContent
    ) {
        ShareManager.showShareDialog(activity, shareContent)
    }

    fun shareTipsPoster(
        activity: Activity,
        shareContent: ShareContent
    ) {
        ShareManager.shareToSystem(activity, shareContent)
    }

    /**
     * Both preferences default to true, so this is false only when both have been stored as false.
     */
    fun isOfficialOrAssistant(context: Context): Boolean {
        val isOfficial = PrefUtil.getBooleanPref(context, TAB_KEY_OFFICIAL_SERVICE, true)
        val isMaintenance = PrefUtil.getBooleanPref(context, TAB_KEY_ASSISTANT, true)
        return isOfficial || isMaintenance
    }

    /**
     * The assistant tab gets the true flag only when assistant is on and official service is off;
     * otherwise home gets it. Example: assistant true and official false gives home false and
     * assistant true, while both unset gives home true. Creators and official service always get
     * false.
     */
    fun getTabsJson(context: Context): String {
        val isAssistant: Boolean = PrefUtil.getBooleanPref(context, TAB_KEY_ASSISTANT, true) &&
            !PrefUtil.getBooleanPref(context, TAB_KEY_OFFICIAL_SERVICE, true)
        val tabList: MutableList<Tab> = ArrayList()
        tabList.add(Tab("home", !isAssistant))
        tabList.add(Tab(TAB_KEY_CREATORS, false))
        tabList.add(Tab(TAB_KEY_OFFICIAL_SERVICE, false))
        tabList.add(Tab(TAB_KEY_ASSISTANT, isAssistant))
        return FeedbackUtils.makeTabListJson(TabResult(tabList))
    }

    fun getRegion(): String {
        return "CN"
    }

    fun getSsoid(): String? {
        return AccountHelper.getAccountEntity()?.ssoid
    }

    fun getCrypBaseUrl(context: Context?): String {
        return ServerSetting.url("https://feedback-api.example")
    }

    fun getH5BaseUrl(context: Context?): String {
        return ServerSetting.url("https://h5.example")
    }

    fun getOfficialServiceUrl(): String {
        return "https://support.example/cn/app0/home-setting/#/?interruptbackkey=true&isHideToolbar=true"
    }

    /**
     * Returns null for a null context, the resource value normally, and 1 when reading it throws.
     */
    fun getLocalDistVersion(context: Context?): Int? {
        return try {
            context?.resources?.getInteger(IntegerIds.local_dist_version)
        } catch (e: Throwable) {
            LogUtils.debug("FlavorHelper", "getLocalDistVersion, error message\uff1a${e.message}")
            1
        }
    }

    /**
     * Returns FeedbackFragment when VersionUtil.isAboveOS15Point0Point0 holds and HomePageFragment
     * otherwise.
     */
    fun getHomeFragment(): BaseFragment {
        if (VersionUtil.isAboveOS15Point0Point0()) {
            return FeedbackFragment()
        }
        return HomePageFragment()
    }

    fun addAccountListener(loginStateListener: LoginStateListener) {
        AccountHelper.addAccountListener(loginStateListener)
    }

    fun loginWithCallback(
        requestType: String?,
        requestInfo: String?,
        requestAccountListener: RequestAccountListener
    ) {
        AccountHelper.loginWithCallback(requestType, requestInfo, requestAccountListener)
    }

    fun getLoginState(): Boolean {
        return AccountHelper.isLogin()
    }

    fun getUserIdentity(): String? {
        return AccountHelper.getUserIdentity()
    }

    fun getTipsH5BaseUrl(): String {
        return "https://tips-h5.example/"
    }

    fun getTipsBaseUrl(): String {
        return ServerSetting.url("https://tips-api.example/")
    }

    /**
     * Returns the integer fromPage query parameter of a tips deep link. It returns -1 when the URI
     * is null or not a tips link, when the parameter is missing or not an integer, or when reading
     * it throws.
     */
    fun getTipsDpFrom(uri: Uri?): Int {
        var fromPage = -1
        if (uri != null && DeepLinkUtil.isFatTipsUri(uri)) {
            try {
                val fromStr: String = uri.toString()
                if (fromStr.contains("fromPage")) {
                    fromPage = uri.getQueryParameter("fromPage")?.toIntOrNull() ?: -1
                }
            } catch (e: Throwable) {
                LogUtils.error("FlavorHelper", "getTipsDpFrom error: ${e.message}")
            }
        }
        return fromPage
    }

    /**
     * Dispatches on the cardType extra to the matching SeedingCardUtil handler and passes block
     * through. Recommend cards set ConnectivityState.mode to 1 and subscribe cards set it to 3
     * before handling; the other two types leave it unchanged. A null intent or missing extra does
     * nothing, an unknown type only logs a warning, and any throwable is logged.
     */
    fun handleSeedingCardIntent(
        intent: Intent?,
        context: Activity?,
        block: Function1<String, Unit>,
    ) {
        try {
            val cardType = intent?.getStringExtra("cardType")
            cardType?.let {
                LogUtils.debug("FlavorHelper", "handleSeedingCardIntent, cardType -> $it")
                when (it) {
                    "recommendCard" -> {
                        ConnectivityState.mode = 1
                        SeedingCardUtil.handleTipsRecommendCard(context, intent, block)
                    }
                    "dorbeFenCard" -> {
                        SeedingCardUtil.handleDorbeFenCard(context, intent, block)
                    }
                    "subscribeCard" -> {
                        ConnectivityState.mode = 3
                        SeedingCardUtil.handleSubscribeCard(context, intent, block)
                    }
                    "OsIntroductionCard" -> {
                        SeedingCardUtil.handleOsIntroductionCard(context, intent, block)
                    }
                    else -> {
                        LogUtils.warn("FlavorHelper", "ignore the card type")
                    }
                }
            }
        } catch (e: Throwable) {
            LogUtils.error("FlavorHelper", "handleSeedingCardIntent, error : ${e.message}")
        }
    }

    fun initActivity(activity: Activity) {
        FeedbackUtils.setStatusBarDefault(activity)
    }

    /**
     * Returns 1 in night mode and 0 otherwise.
     */
    fun getThemeConfig(): Int = if (FeedbackUtils.isNightMode()) 1 else 0

    fun initAccountSdk(context: Context) {
        AccountHelper.init(context)
    }
}
