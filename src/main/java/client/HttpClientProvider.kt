package client

import okhttp3.OkHttpClient

/** The one HTTP client of the CDP requests. */
object HttpClientProvider {
    /**
     * Lazy: the client is built on the first read of value, and later reads get that same
     * instance.
     */
    val httpClient = lazy { OkHttpClient() }
}
