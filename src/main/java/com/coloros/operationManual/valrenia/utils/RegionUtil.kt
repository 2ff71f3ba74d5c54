/*
 * Decides whether the device region is one this build serves and, if it is not, opens a reminder
 * screen in a fresh task. The export and GDPR flavors each compare the region system property
 * against their own list. Any other flavor, or a failed CommonUtil check, counts as supported.
 */
package com.coloros.operationManual.valrenia.utils

import android.content.Context
import android.content.Intent
import app.util.CommonUtil
import app.util.FlavorsUtil
import app.util.PackageUtil
import app.util.SystemPropertiesNativeUtils
import com.coloros.operationManual.feedbackandtips.view.activity.ReminderActivity

object RegionUtil {
    // 外销版本支持地区
    @JvmField
    val asiaLatamRegions = arrayOf(
        "IN", "TH", "ID", "VN", "SG", "MX", "CO", "PER", "CHL", "GT", "HN", "SV",
        "CR", "MY", "PH", "BR")

    // 欧洲GDPR地区
    @JvmField
    val europeRegions = arrayOf("ES", "IT")

    @JvmStatic
    fun isRegionSupported(): Boolean {
        // The export branch is tested first. An unset property reads as "", which is in neither
        // list, so it counts as unsupported. Matching is exact, so "in" does not match "IN".
        return if (FlavorsUtil.isExportFlavor() && CommonUtil.isOppo()) {
            val currentCountryCode =
                SystemPropertiesNativeUtils.getSystemPropertyWithDefault(
                    "persist.sys.oplus.region", "")
            LogUtils.info("Region", "Current region:$currentCountryCode")
            currentCountryCode in asiaLatamRegions
        } else if (FlavorsUtil.isGdprFlavor() && CommonUtil.isOppo()) {
            val currentCountryCode =
                SystemPropertiesNativeUtils.getSystemPropertyWithDefault(
                    "persist.sys.oplus.region", "")
            LogUtils.info("Region", "Current region:$currentCountryCode")
            currentCountryCode in europeRegions
        } else {
            true
        }
    }

    @JvmStatic
    fun openReminderIfUnsupported(context: Context) {
        if (!isRegionSupported()) {
            LogUtils.error("Region", "Not support region.")
            val unsupportedIntent =
                Intent(context, ReminderActivity::class.java)
                    .apply {
                        // NEW_TASK lets a non-Activity context start the screen, and together with
                        // CLEAR_TASK it wipes the existing task so the reminder becomes its root.
                        addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    }
            PackageUtil.startActivitySafe(context, unsupportedIntent)
        }
    }
}
