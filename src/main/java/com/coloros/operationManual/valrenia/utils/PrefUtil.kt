/*
 * Reads and writes app settings in SharedPreferences: most keys live in the default preferences
 * file, while the H5 version sits in a private file named "data" and "h5InfoFile" is only ever
 * cleared. Each setter opens a new editor and commits with apply(), which updates the in-memory
 * copy at once and writes to disk in the background, so a get right after a put already sees the
 * new value. The two URL getters fall back to a bundled asset page whenever nothing usable is
 * stored.
 */
package com.coloros.operationManual.valrenia.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import app.util.CommonUtil
import kotlin.Triple

object PrefUtil {

    /**
     * Chosen once, when the object first loads, from CommonUtil.isDomestic(): "h5VersionNew" when
     * it returns true, otherwise "h5Version". It names the entry in the "data" file that
     * getH5Version reads and setH5Version writes.
     */
    @JvmField
    val h5VersionKey: String = if (CommonUtil.isDomestic()) {
        "h5VersionNew"
    } else {
        "h5Version"
    }

    @JvmStatic
    fun getDefaultPreferences(context: Context?): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(context)
    }

    @JvmStatic
    fun getBooleanPref(context: Context?, key: String, defaultVal: Boolean): Boolean {
        return getDefaultPreferences(context).getBoolean(key, defaultVal)
    }

    @JvmStatic
    fun putBooleanPref(context: Context?, key: String, value: Boolean) {
        getDefaultPreferences(context).edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun getIntPref(context: Context?, key: String, defaultVal: Int): Int {
        return getDefaultPreferences(context).getInt(key, defaultVal)
    }

    @JvmStatic
    fun putIntPref(context: Context?, key: String, value: Int) {
        getDefaultPreferences(context).edit().putInt(key, value).apply()
    }

    @JvmStatic
    fun getLongPref(context: Context?, key: String): Long {
        // An absent key reads as 0, so a stored 0 cannot be told apart from a missing entry.
        return getDefaultPreferences(context).getLong(key, 0)
    }

    @JvmStatic
    fun putLongPref(context: Context?, key: String, value: Long) {
        getDefaultPreferences(context).edit().putLong(key, value).apply()
    }

    @JvmStatic
    fun getStringPref(context: Context?, key: String): String {
        return getDefaultPreferences(context).getString(key, "")!!
    }

    @JvmStatic
    fun putStringPref(context: Context?, key: String, value: String) {
        getDefaultPreferences(context).edit().putString(key, value).apply()
    }

    @JvmStatic
    fun removePref(context: Context?, key: String) {
        getDefaultPreferences(context).edit().remove(key).apply()
    }

    @JvmStatic
    fun removePrefs(context: Context?, prefKeys: Array<String>?) {
        if (context != null && !prefKeys.isNullOrEmpty()) {
            // The first apply is Kotlin's scope function, which runs the removals on the editor
            // and returns it; the trailing apply() commits the editor, so all keys go in one
            // write. A null context or a null or empty array writes nothing.
            getDefaultPreferences(context).edit().apply {
                prefKeys.forEach { key ->
                    remove(key)
                }
            }.apply()
        }
    }

    @JvmStatic
    fun getDownloadUrl(context: Context?): String {
        // The default covers a missing key, and the check below covers a stored empty string, so
        // both give the asset page. For example, setDownloadUrl(ctx, null) drops the key, because
        // putString with null acts as remove, and the next read returns the default.
        val downloadUrl = getDefaultPreferences(context).getString(
            "download_url", "file:///android_asset/dist_feedback/index.html")
        if (downloadUrl.isNullOrEmpty()) {
            return "file:///android_asset/dist_feedback/index.html"
        }
        return downloadUrl
    }

    @JvmStatic
    fun setDownloadUrl(context: Context?, url: String?) {
        val sharedPreferences = getDefaultPreferences(context)
        val editor = sharedPreferences.edit()
        editor.putString("download_url", url)
        editor.apply()
    }

    @JvmStatic
    fun getLoadUrl(context: Context?): String {
        val loadUrl = getDefaultPreferences(context).getString(
            "load_url", "file:///android_asset/dist_feedback/index.html")
        if (loadUrl.isNullOrEmpty()) {
            return "file:///android_asset/dist_feedback/index.html"
        }
        return loadUrl
    }

    @JvmStatic
    fun setLoadUrl(context: Context?, url: String?) {
        val sharedPreferences = getDefaultPreferences(context)
        val editor = sharedPreferences.edit()
        editor.putString("load_url", url)
        editor.apply()
    }

    fun getH5Version(context: Context?): String {
        // A null context skips the file and returns H5VersionDefaults.defaultVersion(), the same
        // value given when the key is absent.
        val sharedPref = context?.getSharedPreferences(
            "data", Context.MODE_PRIVATE) ?: return H5VersionDefaults.defaultVersion()
        val version = sharedPref.getString(h5VersionKey, H5VersionDefaults.defaultVersion())
        LogUtils.info("PrefUtil", "getH5Version, version：$version")
        return version.toString()
    }

    fun setH5Version(context: Context?, h5Version: String) {
        val sharedPref = context?.getSharedPreferences(
            "data", Context.MODE_PRIVATE) ?: return
        sharedPref.edit()?.putString(h5VersionKey, h5Version)?.apply()
        LogUtils.info("PrefUtil", "setH5Version, h5Version: $h5Version")
    }

    @JvmStatic
    fun setAssistantEnabled(context: Context?, enabled: Boolean) {
        if (context != null) {
            putBooleanPref(context, "assistant", enabled)
        }
    }

    @JvmStatic
    fun clearOldH5Version(context: Context?) {
        // Any exception in the three steps is caught and only logged, so the steps after a failing
        // one are skipped and nothing reaches the caller.
        runCatching {
            if (context != null) {
                val h5InfoPref = context.getSharedPreferences(
                    "h5InfoFile", Context.MODE_PRIVATE)
                // clear() empties the whole "h5InfoFile" file, not just chosen keys.
                h5InfoPref?.edit()?.clear()?.apply()
                val prefs = getDefaultPreferences(context)
                prefs.edit()
                    .remove("download_url")
                    .remove("load_url")
                    .apply()
                val dataPref = context.getSharedPreferences(
                    "data", Context.MODE_PRIVATE)
                // Only the literal "h5Version" key is removed; when h5VersionKey is
                // "h5VersionNew", that entry stays in "data".
                dataPref?.edit()?.remove("h5Version")?.apply()
            }
        }.onFailure {
            LogUtils.error("PrefUtil", "clearOldH5Version error:${it.message}")
        }
    }

    @JvmStatic
    fun getLegacyH5Version(context: Context?): String {
        // Reads the literal "h5Version" key whatever h5VersionKey is, and gives "" for a null
        // context or a missing entry.
        val sharedPref = context?.getSharedPreferences(
            "data", Context.MODE_PRIVATE) ?: return ""
        val version = sharedPref.getString("h5Version", "")
        LogUtils.info("PrefUtil", "getH5Version, version：$version")
        return version.toString()
    }

    @JvmStatic
    fun incrementPermissionDeniedTimes(context: Context?) {
        val sharedPreferences = getDefaultPreferences(context)
        // Reads and then writes: a missing count is taken as 0, so the first call stores 1, and a
        // stored 2 becomes 3.
        val times = sharedPreferences.getInt("permission_denied_times", 0)
        sharedPreferences.edit().putInt("permission_denied_times", times + 1).apply()
    }

    @JvmStatic
    fun getPermissionDeniedTimes(context: Context?): Int {
        return getDefaultPreferences(context).getInt("permission_denied_times", 0)
    }

    @JvmStatic
    fun saveDorbeFenStatisticsInfo(
        context: Context?,
        activityId: String,
        activityType: String,
        activityTitle: String
    ) {
        val sharedPreferences = getDefaultPreferences(context)
        // All three fields go through one editor, so a single apply stores them together.
        sharedPreferences.edit()
            .putString("activity_id_dorbeFenStatisticsInfo", activityId)
            .putString("activity_type_dorbeFenStatisticsInfo", activityType)
            .putString("activity_title_dorbeFenStatisticsInfo", activityTitle)
            .apply()
    }

    @JvmStatic
    fun getDorbeFenStatisticsInfo(
        context: Context?,
    ): Triple<String?, String?, String?> {
        // Each value is null when it was never saved; the Triple keeps the order id, type, title,
        // as written by saveDorbeFenStatisticsInfo.
        val activityId = getDefaultPreferences(context)
            .getString("activity_id_dorbeFenStatisticsInfo", null)
        val activityType = getDefaultPreferences(context)
            .getString("activity_type_dorbeFenStatisticsInfo", null)
        val activityTitle = getDefaultPreferences(context)
            .getString("activity_title_dorbeFenStatisticsInfo", null)
        return Triple(activityId, activityType, activityTitle)
    }
}
