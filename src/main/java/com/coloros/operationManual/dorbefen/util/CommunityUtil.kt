package com.coloros.operationManual.dorbefen.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import app.util.CommonUtil
import app.util.Logger2
import resourceids.StringRes
import t4.b_2

/**
 * Community Util.
 *
 */
object CommunityUtil {
  private const val TAG = "CommunityUtil"

  @JvmStatic
  fun isOnePlusDevice(): Boolean {
    val brand: String? = DorbeFenUtil.getBrand()
    // A null or empty brand defers to the build flavor; otherwise the brand must equal the
    // constant, ignoring case.
    return if (TextUtils.isEmpty(brand)) {
      CommonUtil.isOnePlusFlavor()
    } else {
      "oneplus".equals(brand, true)
    }
  }

  @JvmStatic
  fun openCommunity(activity: Activity?){
    if (activity == null) {
      return
    }
    val intent = Intent(Intent.ACTION_VIEW)
    var promptRes: Int
    if (isOnePlusDevice()) {
        intent.setPackage("com.oneplus.bbs")
        intent.data = Uri.parse("oneplusbbs://bbs.oneplus.com/app/circle?circleId=1130776706404843529")
        promptRes = StringRes.community_dialog_title_oneplus
    } else {
        intent.setPackage("com.oppo.store")
        intent.data = Uri.parse("oppostore://www.opposhop.cn/app/community/circle/detail?circle_id=1")
        promptRes = StringRes.community_dialog_title_store
    }
    try {
        activity.startActivity(intent)
    } catch (ex: ActivityNotFoundException) {
        b_2(activity).setTitle(promptRes)
                .setMessage(StringRes.community_dialog_message)
                .setNegativeButton(StringRes.community_dialog_negative, null)
                .setPositiveButton(StringRes.community_dialog_positive) { _, _ -> toDownloadCommunity(activity) }
                .show()
    }
  }

  @JvmStatic
  fun toDownloadCommunity(activity: Activity?) {
      if (activity == null) {
          return
      }
    var marketPkgName = ""
    var url = if (isOnePlusDevice()) "market://details?id=com.oneplus.bbs" else "market://details?id=com.oppo.store"
    // The second market package is looked up only when the first lookup throws. If the first
    // package is installed but disabled, marketPkgName stays empty.
    runCatching {
      val applicationInfo =
        activity.packageManager.getPackageInfo("com.heytap.market", 0)?.applicationInfo
      if (applicationInfo?.enabled == true) {
        marketPkgName = "com.heytap.market"
      }
    }.onFailure {
      Logger2.error(TAG, "com.oppo.market toDownloadCommunity error:${it.message}")
      runCatching {
        val applicationInfo =
          activity.packageManager.getPackageInfo("com.oppo.market", 0)?.applicationInfo
        if (applicationInfo?.enabled == true) {
          marketPkgName = "com.oppo.market"
        }
      }.onFailure {
        Logger2.error(TAG, "com.heytap.market toDownloadCommunity error:${it.message}")
      }
    }
    // With no usable market, nothing is opened and the user gets no further feedback.
    if (marketPkgName.isEmpty()) {
      return
    }
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
      `package` = marketPkgName
    }
    runCatching {
      activity.startActivityForResult(intent,1)
    }.onFailure {
      Logger2.error(TAG, "toDownloadCommunity startActivity error:${it.message}")
    }
  }
}
