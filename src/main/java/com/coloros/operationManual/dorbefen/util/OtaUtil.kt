/*
 * Opens screens of the system update package through explicit intents and reads one boolean flag
 * from that package's manifest metadata. startActivitySafe does the launching for both open
 * methods.
 */
package com.coloros.operationManual.dorbefen.util

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import app.util.ApplicationHolder
import app.util.Logger2
import app.util.PackageUtil

/**
 * ota util.
 *
 */
object OtaUtil {
  private const val TAG = "OtaUtil"
  /**
   * Passed as the flags to getApplicationInfo so that metaData is filled in; without metadata, the
   * flag read below is always false.
   */
  private const val FLAG_MATA_DATA = 128

  @JvmStatic
  fun openOtaPage(activity: Activity?) {
    activity ?: return
    val intent = Intent("com.oplus.ota.MAIN")
    intent.setPackage("com.oplus.ota")
    PackageUtil.startActivitySafe(activity, intent)
  }

  @JvmStatic
  fun openOtaPlanPage(activity: Activity?) {
    Logger2.info(TAG, "openOtaPlanPage")
    activity ?: return
    val intent = Intent("oplus.intent.action.ota_appointment")
    intent.setPackage("com.oplus.ota")
    PackageUtil.startActivitySafe(activity, intent)
  }

  @JvmStatic
  fun shouldShowTastingFragment(): Boolean {
    var applicationInfo: ApplicationInfo? = null
    runCatching {
      val packageManager = ApplicationHolder.application.packageManager
      applicationInfo = packageManager?.getApplicationInfo("com.oplus.ota", FLAG_MATA_DATA)
    }.onFailure {
      Logger2.error(TAG, "shouldShowTastingFragment: ${it.message}")
    }
    // A missing package, absent metadata or an absent key all give false.
    return applicationInfo?.metaData?.getBoolean("betaTasteInteract", false) ?: false
  }
}
