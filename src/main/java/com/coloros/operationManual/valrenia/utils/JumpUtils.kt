package com.coloros.operationManual.valrenia.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.res.ids.StringIds
import com.coloros.operationManual.feedbackandtips.view.activity.FunctionsActivity
import com.coloros.operationManual.feedbackandtips.view.activity.PersonalInfoListActivity
import com.coloros.operationManual.feedbackandtips.view.activity.PrivacyProtectDetailActivity
import com.coloros.operationManual.feedbackandtips.view.activity.SettingPrivacyListActivity
import config.UrlConfig
import extensions.startActivitySafe
import valrenia.FlavorHelper
import valrenia.util.HomeJumpUtils

/**
 * Opens the feedback and tips pages: H5 routes of the tips bundle, web pages and other apps.
 */
object JumpUtils {
    private const val SETTING_ACTIVITY = "com.coloros.operationManual.feedbackandtips.view.activity.SettingActivity"
    private const val WEB_ACTIVITY = "com.coloros.operationManual.feedbackandtips.view.activity.WebActivity"
    private const val POLICY_ACTIVITY = "com.coloros.operationManual.feedbackandtips.view.activity.PolicyActivity"
    private const val STATEMENT_URL = "https://support.vendor.example/cn/privacy-detail/"

    /** Opens a route of the tips bundle ("/detail?...", "/feedback?...") on the tips page. */
    fun jumpToPage(activity: Activity?, path: String) {
        // The path becomes the hash route of the tips site, e.g. base +
        // "#/myFeedback?homePage=myFeedback"; start it with "/".
        HomeJumpUtils.openTipsWeb(activity, UrlConfig.getBaseUrl() + "#" + path)
    }

    fun openRoute(activity: Activity?, route: String) = jumpToPage(activity, route)

    /**
     * The url is used as a route after the "#", not loaded as a full address.
     */
    fun openUrl(activity: Activity?, url: String) = jumpToPage(activity, url)

    fun jumpToNoticePage(activity: Activity?, page: String) = jumpToPage(activity, page)

    fun openFeedbackRecord(activity: Activity?) = jumpToPage(activity, "/myFeedback?homePage=myFeedback")

    fun openOnlineService(activity: Activity?) {
        HomeJumpUtils.openTipsWeb(activity, FlavorHelper.getOfficialServiceUrl())
    }

    fun jumpToSettings(activity: Activity?) {
        // Addressed by class name, so a renamed activity fails only at run time.
        activity?.startActivitySafe(Intent().setClassName(activity, SETTING_ACTIVITY))
    }

    /** Opens the user notice and privacy statement the statement dialog links to. */
    fun jumpToStatementPage(activity: Activity?) {
        activity?.startActivitySafe(
            Intent().setClassName(activity, POLICY_ACTIVITY).putExtra("url", STATEMENT_URL)
                .putExtra("title", activity.getString(StringIds.statement_link))
        )
    }

    /** Opens a web page in the app's web page screen. */
    fun openWebUrl(activity: Activity?, url: String) {
        // The explicit class makes only the web page screen receive the view intent.
        activity?.startActivitySafe(Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClassName(activity, WEB_ACTIVITY))
    }

    /** Opens a link (a deep link of another app, or a page) with whatever handles it. */
    fun openLink(activity: Context?, link: String) {
        // An implicit view intent; the system picks the app that handles the link.
        activity?.startActivitySafe(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }

    fun jumpToUrl(activity: Context?, url: String) = openLink(activity, url)

    fun toFeedbackPage(activity: Activity?, page: String) = jumpToPage(activity, page)

    /**
     * Opens another app's page: the link when there is one, else the action in the first of the
     * packages that is installed, with the param as its extra.
     */
    fun jumpToOtherPage(activity: Activity?, packageNames: String?, action: String?, link: String?, param: String?) {
        activity ?: return
        // A non-empty link wins over the action and the packages.
        if (!link.isNullOrEmpty()) {
            openLink(activity, link)
            return
        }
        // With neither a link nor an action, nothing opens.
        if (action.isNullOrEmpty()) {
            return
        }
        val intent = Intent(action)
        // The list is comma-separated and trimmed, e.g. "a.b, c.d" tries a.b then c.d. When none
        // is installed, no package is set and any app that handles the action may receive it.
        packageNames?.split(",")?.map { it.trim() }
            ?.firstOrNull { it.isNotEmpty() && FeedbackUtils.isPackageInstalled(activity, it) }
            ?.let { intent.setPackage(it) }
        // The param goes under the extra key "param".
        param?.let { intent.putExtra("param", it) }
        activity.startActivitySafe(intent)
    }

    fun jumpToFunctionPage(activity: Activity?) {
        activity?.startActivitySafe(Intent(activity, FunctionsActivity::class.java))
    }

    /** Opens the privacy policy, the statement page under the policy's title. */
    fun jumpToPrivacyPolicy(context: Context?) {
        context?.startActivitySafe(
            Intent().setClassName(context, POLICY_ACTIVITY).putExtra("url", STATEMENT_URL)
                .putExtra("title", context.getString(res.R.string.privacy_policy))
        )
    }

    /** Opens the privacy settings: information protection and consent withdrawal. */
    fun jumpToPrivacyPage(activity: Activity?) {
        activity?.startActivitySafe(Intent(activity, SettingPrivacyListActivity::class.java))
    }

    fun jumpToInfoList(activity: Activity?) {
        activity?.startActivitySafe(Intent(activity, PersonalInfoListActivity::class.java))
    }

    fun jumpToPersonalInfoList(activity: Activity?) = jumpToInfoList(activity)

    fun jumpToInfoProtect(activity: Activity?) {
        activity?.startActivitySafe(Intent(activity, PrivacyProtectDetailActivity::class.java))
    }

    fun openBrowser(activity: Activity?, url: String) = openLink(activity, url)
}
