package util

import android.content.Context
import android.net.ConnectivityManager
import app.net.NetworkState
import app.util.Logger2
import java.net.HttpURLConnection
import java.net.URL

/**
 * Network checks of the manual web page. A net type of -1 means the page host answers; 0 no
 * network, 1 network without access to the host, 2 host answers with an error.
 */
object NetworkUtils {
    private const val TAG = "NetworkUtils"
    /**
     * In milliseconds, applied to both connect and read, so a request can wait up to 10 s for
     * each.
     */
    private const val TIMEOUT = 10_000
    const val NET_OK = -1
    const val NET_NONE = 0
    const val NET_UNREACHABLE = 1
    const val NET_SERVER_ERROR = 2

    @JvmStatic
    fun isNetAvailable(type: Int): Boolean = type == NET_OK

    /** GET [url] with [headers]; the code is -1 when the host could not be reached. */
    @JvmStatic
    fun requestState(context: Context, url: String, headers: Map<String, String>): NetworkState {
        // If opening the connection or reading the response throws, the code stays -1 and
        // lastModified stays empty.
        val state = NetworkState(-1, "")
        var connection: HttpURLConnection? = null
        try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT
            connection.readTimeout = TIMEOUT
            // Bypasses the HTTP cache so that the host itself is asked.
            connection.useCaches = false
            for ((key, value) in headers) connection.setRequestProperty(key, value)
            state.responseCode = connection.responseCode
            // A missing Last-Modified header becomes an empty string.
            state.lastModified = connection.getHeaderField("Last-Modified") ?: ""
        } catch (e: Exception) {
            Logger2.errorWithThrowable(TAG, "requestState $url", e)
        } finally {
            // Disconnects on success and on failure alike.
            connection?.disconnect()
        }
        return state
    }

    /** Why [url] could not be loaded, or -1 when it can. */
    @JvmStatic
    fun checkNetType(context: Context, url: String?): Int {
        // Connectivity is checked first, so no request is made while offline.
        if (!isConnected(context)) return NET_NONE
        // A null url cannot be requested and is reported as unreachable.
        if (url == null) return NET_UNREACHABLE
        val code = requestState(context, url, emptyMap()).responseCode
        return when (code) {
            -1 -> NET_UNREACHABLE
            // Only 200 and 304 count as reachable; any other status, e.g. 404, is a server error.
            HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_NOT_MODIFIED -> NET_OK
            else -> NET_SERVER_ERROR
        }
    }

    @JvmStatic
    fun getNetType(context: Context, url: String): Int = checkNetType(context, url)

    @JvmStatic
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }
}
