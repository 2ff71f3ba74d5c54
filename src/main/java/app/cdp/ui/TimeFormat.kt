package app.cdp.ui

import java.text.SimpleDateFormat
import java.util.Locale

/** The readable time stored beside each user operation. */
internal object TimeFormat {
    /**
     * SimpleDateFormat is not thread-safe, so use this from one thread at a time.
     */
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
}
