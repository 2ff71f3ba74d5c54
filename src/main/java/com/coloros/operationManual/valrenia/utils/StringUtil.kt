/*
 * Formats counts into scaled strings, and splits record strings on a separator after stripping all
 * whitespace.
 */
package com.coloros.operationManual.valrenia.utils

import app.res.ids.StringIds
import app.util.ApplicationHolder

object StringUtil {
    @JvmStatic
    fun formatCount(count: Int): String {
        return when {
            // Below 10000 the raw count is used. For example, 123456 passes 12.3456 to
            // countFormatTenThousand, and 250000000 passes 2.5 to the hundred-million format.
            count < 10000 -> ApplicationHolder.application.getString(
                StringIds.countFormat,
                count
            )

            count < 100000000 -> ApplicationHolder.application
                .getString(StringIds.countFormatTenThousand, count / 10000.0)

            else -> ApplicationHolder.application.getString(StringIds.countFormatHundredMillion, count / 100000000.0)
        }
    }

    @JvmStatic
    fun getFiveOsRecord(originStr: String?, separator: String): Array<String>? {
        return runCatching {
            LogUtils.info("StringUtil", "getFiveOSRecord, originStr:$originStr")
            val records = splitRecord(originStr, separator)
            // Only a split with exactly four parts is returned: "a, b, c, d" with "," gives [a, b,
            // c, d], while three parts or null input give null.
            if (records?.size != 4) null else records
        }.onFailure {
            LogUtils.error("StringUtil", "getFiveOSRecord, e:$it")
        }.getOrDefault(null)
    }

    @JvmStatic
    fun splitRecord(originStr: String?, separator: String): Array<String>? {
        return originStr?.replace(Regex("\\s+"), "")?.split(separator)?.toTypedArray()
    }
}
