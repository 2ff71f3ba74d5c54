/*
 * Reads and writes system settings entries and the app's manifest meta-data, and combines two
 * default preferences into one visibility flag. Each settings or meta-data call runs inside
 * runCatching, so an exception is logged and replaced by a default ("", 0 or false); in the setter
 * it is simply dropped.
 */
package com.coloros.operationManual.valrenia.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import app.util.ApplicationHolder

object SettingsUtils {
    @JvmStatic
    fun getOsUpgradeRecord(context: Context?): String? = runCatching {
        LogUtils.info("SettingsUtils", "getOSUpgradeRecord")
        // Because runCatching is inline, this return leaves the whole function with "" for a null
        // context. An absent setting gives null from Settings.Global.getString.
        val contentResolver = context?.contentResolver ?: return ""
        Settings.Global.getString(
            contentResolver,
            "os_upgrade_record"
        )
    }.onFailure {
        LogUtils.error("SettingsUtils", "getOSUpgradeRecord, e: ${it.message}")
    }.getOrDefault("")

    @JvmStatic
    fun getSystemLimitService(context: Context?): Int = runCatching {
        LogUtils.info("SettingsUtils", "getSystemLimitService")
        val contentResolver = context?.contentResolver ?: return 0
        Settings.System.getInt(
            contentResolver,
            "limit_service_toggle",
            0
        )
    }.onFailure {
        LogUtils.error("SettingsUtils", "getSystemLimitService, e: ${it.message}")
    }.getOrDefault(0)

    @SuppressLint("NewApi")
    @JvmStatic
    fun isLimitServiceMetaExist(context: Context?): Boolean = runCatching {
        LogUtils.info("SettingsUtils", "isExistLimitServiceMeta")
        val info = context?.packageManager?.getApplicationInfo(
            context.packageName,
            PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
        )
        // metaValue is null when the context, the info or its meta-data is missing; the trailing
        // == true turns that null, and the false fallback, into false.
        val metaValue = info?.metaData?.getBoolean("exist_limit_service_toggle", false)
        LogUtils.info("SettingsUtils", "isExistLimitServiceMeta, meta value: $metaValue")
        metaValue
    }.onFailure {
        LogUtils.error("SettingsUtils", "isExistLimitServiceMeta, e: ${it.message}")
    }.getOrDefault(false) == true

    @JvmStatic
    fun isDorbeFenOrServiceShown(): Boolean {
        val showDorbeFen = PrefUtil.getBooleanPref(ApplicationHolder.application, "creators", true)
        val showService = PrefUtil.getBooleanPref(ApplicationHolder.application, "official_service", true)
        LogUtils.info("SettingsUtils", "showDorbeFen = $showDorbeFen, showService = $showService")
        // Both preferences count as true when never stored, so this returns false only when both
        // were saved as false.
        return showDorbeFen || showService
    }

    @JvmStatic
    fun setSystemLimitService(context: Context?, newValue: Int) {
        runCatching {
            LogUtils.info("SettingsUtils", "setSystemLimitService, newValue:$newValue")
            // Writing system settings can throw, for example SecurityException without the
            // write-settings permission; that is caught and logged here.
            Settings.System.putInt(
                context?.contentResolver,
                "limit_service_toggle",
                newValue
            )
        }.onFailure {
            LogUtils.error("SettingsUtils", "setSystemLimitService, e: ${it.message}")
        }
    }
}
