/*
 * Bridges JavaScript running in the web pages to the hosting MainActivity, through methods the
 * page calls on a WebView binder thread. Color setters parse light and dark color pairs up front,
 * then pick one by night mode on the UI thread and pass it to the activity's service-fragment
 * scroll notifications. Navigation calls are posted to the UI thread and go to the activity's
 * presenter, its webViewTabs or JumpUtils. Query methods answer directly and fall back to "",
 * false, 1.0f or 0 when the activity is null.
 */
package com.coloros.operationManual.valrenia.web

import com.coloros.operationManual.feedbackandtips.web.BaseJSInterface
import android.graphics.Color
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.coloros.operationManual.valrenia.utils.PrefUtil
import com.coloros.operationManual.valrenia.utils.AppInfoUtils
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.coloros.operationManual.valrenia.utils.JumpUtils
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.coloros.operationManual.valrenia.utils.ktxRunOnUi
import com.coloros.operationManual.feedbackandtips.view.activity.MainActivity

import app.util.CommonUtil
import app.util.FlavorsUtil

import valrenia.FlavorHelper

/**
 * 纯JS调native的接口类
 */
class HomeJSInterface(private var activity2: MainActivity?, private var webView2: WebView?) :
    BaseJSInterface(activity2, webView2) {

    companion object {
        private const val TAG = "HomeJSInterface"
    }

    @JavascriptInterface
    fun setStatusAndNavColor(
        statusLightColor: String,
        statusDarkColor: String,
        navLightColor: String,
        navDarkColor: String
    ) {
        LogUtils.log(
            TAG,
            "h5 setStatusAndNavColor, " +
                    "statusLightColor=$statusLightColor, statusDarkColor=$statusDarkColor," +
                    " navLightColor=$navLightColor, navDarkColor=$navDarkColor"
        )
        // All four strings are parsed before anything is posted, so a malformed color makes
        // Color.parseColor throw IllegalArgumentException on the calling thread and no UI change
        // is queued.
        val statusColorForLight = Color.parseColor(statusLightColor)
        val statusColorForDark = Color.parseColor(statusDarkColor)
        val navColorForLight = Color.parseColor(navLightColor)
        val navColorForDark = Color.parseColor(navDarkColor)
        activity2?.let { activity ->
            ktxRunOnUi {
                // On a tablet with the service tab hidden, the whole request is dropped, so
                // neither the status nor the nav color changes.
                if (!activity.isServiceTabShow() && FeedbackUtils.isTabletDevice()) {
                    return@ktxRunOnUi
                }
                // Night mode is read once, so the status and nav colors are chosen for the same
                // mode.
                val isNightMode = FeedbackUtils.isNightMode()
                val statusColor =
                    if (isNightMode) statusColorForDark else statusColorForLight
                // The status color goes to notifyServiceFragmentScroll and the nav color to
                // notifyServiceFragmentScrollBack. setStatusBarColor and setNavColor each drive
                // only one of these paths, and they skip the tablet check.
                activity.notifyServiceFragmentScroll(statusColor)
                val narColor =
                    if (isNightMode) navColorForDark else navColorForLight
                activity.notifyServiceFragmentScrollBack(narColor)
            }
        }
    }

    @JavascriptInterface
    fun setStatusBarColor(statusLightColor: String, statusDarkColor: String) {
        // As in setStatusAndNavColor, parsing happens before posting, so a bad string throws here.
        val statusColorForLight = Color.parseColor(statusLightColor)
        val statusColorForDark = Color.parseColor(statusDarkColor)
        LogUtils.log(TAG, "h5 setStatusBarColor")
        activity2?.let { activity ->
            ktxRunOnUi {
                val color =
                    if (FeedbackUtils.isNightMode()) statusColorForDark else statusColorForLight
                activity.notifyServiceFragmentScroll(color)
            }
        }
    }

    @JavascriptInterface
    fun setNavColor(navLightColor: String, navDarkColor: String) {
        val navColorForLight = Color.parseColor(navLightColor)
        val navColorForDark = Color.parseColor(navDarkColor)
        LogUtils.log(TAG, "h5 setStatusBarColor")
        activity2?.let { activity ->
            ktxRunOnUi {
                // For example, in night mode with ("#FFFFFF", "#000000") the dark value 0xFF000000
                // is sent.
                val color = if (FeedbackUtils.isNightMode()) navColorForDark else navColorForLight
                activity.notifyServiceFragmentScrollBack(color)
            }
        }
    }

    @JavascriptInterface
    fun onHomePage(isHome: Boolean) {
        LogUtils.log(TAG, "onHomePage->$isHome")
        activity2?.let { activity ->
            ktxRunOnUi {
                run {
                    // isHome is passed through unchanged: true while the page reports it is on its
                    // home page.
                    activity.setBackHandlingSuspended(isHome)
                }
            }
        }
    }

    @JavascriptInterface
    fun getUsagePackageName(num: Int): String {
        LogUtils.log(TAG, "getUsagePackageName  num -> $num")
        return ""
    }

    /**
     * 跳转反馈页面
     */
    @JavascriptInterface
    fun toFeedbackPage(page: String) {
        LogUtils.log(TAG, "toFeedbackPage")
        activity2?.let { activity ->
            ktxRunOnUi {
                run {
                    // If presenter is null, nothing happens. The page string becomes the report's
                    // third argument, while toSettingsPage passes "".
                    activity.presenter?.report(activity, "feed_back_page", page)
                }
            }
        }
    }

    /**
     * 跳转设置页面
     */
    @JavascriptInterface
    fun toSettingsPage() {
        LogUtils.log(TAG, "toSettingsPage")
        activity2?.let { activity ->
            ktxRunOnUi {
                run {
                    activity.presenter?.report(activity, "settings_page", "")
                }
            }
        }
    }

    @JavascriptInterface
    fun openNewTab(url: String) {
        LogUtils.log(TAG, "openNewTab -> $url")
        activity2?.let { activity ->
            ktxRunOnUi {
                // Only the export flavor on Oppo devices opens the URL through JumpUtils. Every
                // other build opens it as a new in-app tab, with null as the first argument.
                if (FlavorsUtil.isExportFlavor() && CommonUtil.isOppo()) {
                    JumpUtils.jumpToUrl(activity, url)
                } else {
                    activity.webViewTabs.openTab(null, url)
                }
            }
        }
    }

    @JavascriptInterface
    fun closeTopTab() {
        LogUtils.log(TAG, "closeTopTab")
        activity2?.let { activity ->
            ktxRunOnUi {
                run {
                    // Closes whichever tab is current when the posted block runs, not when
                    // JavaScript made the call.
                    activity.webViewTabs.closeCurrentTab()
                }
            }
        }
    }

    @JavascriptInterface
    fun toResearchLink(link: String) {
        LogUtils.log(TAG, "toResearchLink: $link")
        activity2?.apply {
            runOnUiThread {
                toResearchLink(link)
            }
        }
    }

    @JavascriptInterface
    fun isAssistantEnable(): Boolean {
        // A null activity returns false through the elvis return, without consulting FlavorHelper.
        return FlavorHelper.isOfficialOrAssistant(activity2 ?: return false)
    }

    @JavascriptInterface
    fun getFontScale(): Float {
        LogUtils.log(TAG, "getFontScale")
        // Outside the GDPR region this always returns 1.0f, whatever the system font size. Inside
        // it, the system font scale is returned, for example 1.15f, or 1.0f when the activity is
        // null.
        if (!CommonUtil.isGdprRegion) {
            return 1.0f
        }
        var fontScale = 1.0f
        activity2?.let { activity ->
            val configuration = activity.resources.configuration
            fontScale = configuration.fontScale
            LogUtils.log(TAG, "getFontScale, fontScale: $fontScale")
        }
        return fontScale
    }

    override fun isInIframe(): Boolean {
        // Also true when the activity is null, because null == null holds.
        return activity2?.webViewTabs?.getCurrentTabFragment() == null
    }

    @JavascriptInterface
    fun getH5Link(id: String): String {
        LogUtils.log(TAG, "getH5Link, id:$id")
        // Only two ids are recognised. "creators" appends a fixed hash route to the base URL, and
        // "official_service" prefers the AppInfoUtils URL, falling back to FlavorHelper. Any other
        // id gives "".
        if (id == "creators") {
            return AppInfoUtils.getBaseUrl() + "/#/createIndex?fromFeedback=true"
        } else if (id == "official_service") {
            return AppInfoUtils.getOfficialServiceUrl() ?: FlavorHelper.getOfficialServiceUrl()
        }
        return ""
    }

    @JavascriptInterface
    fun showAIAssistant(isVisible: Boolean) {
        LogUtils.log(TAG, "showAIAssistant, isVisible: $isVisible")
        // Only persists the flag; nothing on screen is changed here.
        PrefUtil.setAssistantEnabled(activity2, isVisible)
    }

    @JavascriptInterface
    fun getTabList(): String {
        // apply returns its receiver, so the JSON is logged and returned unchanged. A null
        // activity gives "".
        return FlavorHelper.getTabsJson(activity2 ?: return "").apply { LogUtils.log(TAG, "getTabList:$this") }
    }

    @JavascriptInterface
    fun getTabHeight(): Int {
        LogUtils.log(TAG, "getTabHeight")
        // Returns the height in pixels only while the nav container is VISIBLE. INVISIBLE, GONE, a
        // null container or a null activity all yield 0.
        val tabHeight = activity2?.run {
            if (getNavContainer()?.visibility == View.VISIBLE) {
                activity2?.getNavContainer()?.height
            } else {
                0
            }
        } ?: 0
        return tabHeight
    }

    @JavascriptInterface
    fun dismissLoadingMask() {
        LogUtils.log(TAG, "dismissLoadingMask by JS")
        // activity2 is read inside the posted block, so it is checked for null when the block
        // runs, not when JavaScript calls.
        ktxRunOnUi { activity2?.dismissLoadingShowWeb() }
    }
}
