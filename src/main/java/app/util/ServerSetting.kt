package app.util

import java.net.URI

/**
 * The one setting for every server address the app calls: the system property
 * `operationManual.server` (for example `http://127.0.0.1:8089`). Unset, each address is the one
 * the code names; set, a URL keeps its path and query and goes to that server instead.
 */
object ServerSetting {
    const val PROPERTY = "operationManual.server"

    @JvmStatic
    fun url(url: String): String {
        val server = System.getProperty(PROPERTY)?.trimEnd('/') ?: return url
        val uri = URI(url)
        // The trailing slash is trimmed so the path's slash is not doubled. The url's own host,
        // port and fragment are dropped.
        return server + uri.rawPath.orEmpty() + (uri.rawQuery?.let { "?$it" } ?: "")
    }
}
