/*
 * Formats a Date as a digit-only timestamp from year down to milliseconds.
 */
package h5update

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date

@SuppressLint("SimpleDateFormat")
fun Date.formatTimestamp(): String {
    return SimpleDateFormat("yyyyMMddHHmmssSSS").format(this)
}
