/*
 * Provides one lazily built OkHttpClient for all callers. It uses a 6-second connect timeout and
 * an interceptor that writes each request and response to QuestionnaireLog.
 */
package welmedex

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import questionnaire.QuestionnaireLog

object ApiFactory
{
    private val loggingInterceptor: HttpLoggingInterceptor by lazy {
        val logging =
            HttpLoggingInterceptor { message -> QuestionnaireLog.debug(TAG, message) }
        // BODY level logs headers and full bodies, not only the request lines.
        logging.level = HttpLoggingInterceptor.Level.BODY
        logging
    }

    val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .apply {
                connectTimeout(6, TimeUnit.SECONDS)
                addInterceptor(loggingInterceptor)
            }
            .build()
    }

    private const val TAG: String = "ApiFactory"
}
