/*
 * Converts a timestamp string from the full date-time pattern to a slash-separated date only. It
 * logs and returns an empty string when the input is null or does not parse.
 */
package com.coloros.operationManual.dorbefen.util

import app.util.Logger2
import java.text.SimpleDateFormat

/**
 * Time Util.
 *
 */
object TimeUtil {
  private const val TAG = "TimeUtil"

  @JvmStatic
  fun fullDateToSimple(date: String?): String {
    var dateTime = ""
    runCatching {
      val fullDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
      val simpleDate = SimpleDateFormat("yyyy/MM/dd")
      dateTime = simpleDate.format(fullDate.parse(date))
    }.onFailure {
      Logger2.error(TAG, "fullDateToSimple error: ${it.message}, date:$date")
    }
    return dateTime
  }
}
