package util

import java.util.Locale

/** The key of a locale in the CDP texts, such as "zh-CN". */
object LocaleUtil {
    /**
     * A locale without a country gives a trailing dash, e.g. "en-".
     */
    fun languageKey(locale: Locale): String = "${locale.language}-${locale.country}"
}
