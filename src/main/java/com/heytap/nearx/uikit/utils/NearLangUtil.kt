/*
 * Reads the first locale in the context's configuration, either as a language-country string or as
 * a check that the country is CN.
 */
package com.heytap.nearx.uikit.utils

import android.content.Context

object NearLangUtil {
    @JvmStatic
    fun getCurCountryLan(context: Context):String{
        val configuration = context.resources.configuration
        val locale = configuration.locales[0]
        // For example "zh-CN"; a locale without a country gives a trailing dash, as in "en-".
        return locale.language+"-"+locale.country
    }
    @JvmStatic
    fun isZhCN(context: Context): Boolean {
        val configuration = context.resources.configuration
        val locale = configuration.locales[0]
        // The comparison ignores case and the language, so any locale with the country CN passes.
        return locale.country.equals("CN", true)

    }

}
