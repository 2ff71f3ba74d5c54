/*
 * Builds the URL for a web page by appending query parameters to curUri. Domestic builds add
 * ManualDataUtils query params, an optional battery flag, a dark flag and CommonUtil web params.
 * Other builds add language, dark mode, a color parameter, font scale and the bottom margin in dp.
 * getLanguage prefers a language mark read from a system resource and falls back to the first
 * configured locale.
 */
package app.productdetails

import android.content.Context
import android.text.TextUtils
import app.util.CommonUtil
import app.util.Logger2
import app.util.ManualDataUtils
import navigation.GestureNavUtil

object ProductDetailsUtil {

     const val LOG_TAG = "ProductDetailsUtil"

    @JvmStatic
    fun getFinalUrl(context: Context?, curUri: String): String {
        var finalUrl = ""
        if (CommonUtil.isDomestic()) {
            var tail = ManualDataUtils.buildQueryParams(context, curUri)
            if (CommonUtil.isSupportSuperCharge(context)) {
                val str = curUri + tail
                tail = if (str.contains("?")) {
                    "$tail&battery=true"
                } else {
                    "$tail?battery=true"
                }
            }
            val mode = GestureNavUtil.isDarkMode(context)
            val modeString = curUri + tail
            val param = if (modeString.contains("?")) {
                "&dark="
            } else {
                "?dark="
            }
            // With a null context the domestic result is an empty string, even though the tail was
            // already computed.
            finalUrl = if (context != null) {
                val webParams = CommonUtil.buildWebUrlParams(context.applicationContext, mode)
                "$curUri$tail$param$mode$webParams"
            } else {
                ""
            }
            Logger2.debug(LOG_TAG, "getFinalUrl, Domestic Url = $finalUrl")
        } else {
            val urlBuilder = StringBuilder(curUri)
            val lang = getLanguage(context)
            // This branch always appends "?", so curUri is expected to carry no query yet. With an
            // empty lang the URL continues directly with "dark=".
            urlBuilder.append("?")
            if (!TextUtils.isEmpty(lang)) {
                urlBuilder.append("lang=").append(lang).append("&")
            }
            val mode = GestureNavUtil.isDarkMode(context)
            urlBuilder.append("dark=").append(mode)
            if (context != null) {
                urlBuilder.append(CommonUtil.getModeColorParam(mode))
                urlBuilder.append("&fontsize=").append(context.resources.configuration.fontScale)
                // The navigation bar height is converted from pixels to dp before being appended.
                urlBuilder.append("&bottomMargin=")
                    .append(CommonUtil.pxToDp(context, CommonUtil.getNavigationBarHeight2(context).toFloat()))
            }
            finalUrl = urlBuilder.toString()
        }
        return finalUrl
    }

    /**
     * Returns "" rather than null when no language is found. Any value starting with "fr", such as
     * "fr_CA", is normalized to "fr_FR". The fallback uses the first locale's toString, which
     * gives forms like "en_US".
     */
    private fun getLanguage(context: Context?): String {
        var language: String? = getStandardLanguageMark(context)
        if (!TextUtils.isEmpty(language)) {
            Logger2.debug(LOG_TAG, "standard lang = $language")
        } else {
            language = if (context != null) {
                val locales = context.resources.configuration.locales
                if (locales.size() > 0) {
                    "" + locales[0]
                } else {
                    null
                }
            } else {
                null
            }
        }
        if (language != null && language.startsWith("fr")) {
            language = "fr_FR"
        }
        return if (language == null) "" else language
    }

    /**
     * Looks up a string resource named language_values_exam in another package by name. A missing
     * resource (id 0) yields "", and a lookup exception is logged and also yields "". Hyphens
     * become underscores, so "zh-CN" turns into "zh_CN", the same shape as the locale fallback.
     */
    private fun getStandardLanguageMark(context: Context?): String {
        if (context == null) {
            return ""
        }
        var lang: String // i18n language code
        try {
            val resId: Int = context.resources.getIdentifier("language_values_exam", "string", "oplus")
            lang = if (resId > 0) context.resources.getString(resId) else ""
        } catch (e: Exception) {
            lang = ""
            Logger2.warn(LOG_TAG, "get standard language mark failed: " + e.message)
            return lang
        }
        try {
            if (!TextUtils.isEmpty(lang)) {
                lang = lang.replace("-", "_")
            }
        } catch (e: Exception) {
            Logger2.warn(LOG_TAG, "get standard language mark failed: " + e.message)
        }
        return lang
    }



}
