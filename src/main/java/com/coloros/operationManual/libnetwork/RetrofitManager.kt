/*
 * Builds one OkHttp client per manager in init, and caches Retrofit instances per host string and
 * service proxies per interface-and-host key. On a cache miss, getService falls back to
 * getRetrofit and then buildRetrofit. Each doRequest variant runs the caller's lambda on the
 * service, awaits the Call and logs any failure, reporting null where a result or callback is
 * expected. The client carries a JSON Content-Type interceptor and a logging interceptor.
 */
package com.coloros.operationManual.libnetwork

import app.util.Logger2 as Logger
import com.coloros.operationManual.libnetwork.response.IResponse
import com.coloros.operationManual.libnetwork.util.FeatureFlags
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit manager
 *
 * @property retrofitCache Cached retrofit instances.
 * @property serviceCache Cached retrofit services.
 * @property clientBuilder OkHttpClient builder.
 * @property okHttpClient Internal ok http client.
 */
class RetrofitManager {

    /**
     * Keyed by the exact host string passed in; only hosts that parsed successfully are stored.
     */
    private val retrofitCache: HashMap<String, Retrofit> = hashMapOf()

    /**
     * Values are Retrofit proxies keyed by the interface's simple name plus the host; null is
     * never stored.
     */
    private val serviceCache: HashMap<String, Any?> = hashMapOf()

    private var clientBuilder = OkHttpClient.Builder()

    private var okHttpClient: OkHttpClient

    fun buildRetrofit(hostName: String): Retrofit? {
        // toHttpUrlOrNull returns null for strings that are not valid http or https URLs. Nothing
        // is cached in that case, so each later call for the same host parses it again.
        val baseUrl: HttpUrl? = hostName.toHttpUrlOrNull()
        if (baseUrl != null) {
            val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            retrofitCache[hostName] = retrofit
            return retrofit
        } else {
            Logger.warn(TAG, "buildRetrofit hostName is null")
            return null
        }
    }

    fun getRetrofit(hostName: String): Retrofit? {
        return if (retrofitCache.containsKey(hostName)) {
            retrofitCache[hostName]
        } else {
            buildRetrofit(hostName)
        }
    }

    /**
     * Get retrofit service by api class.
     *
     * @param service Class of api.
     * @param hostUrl Host url.
     * @return Service in retrofit.
     */
    fun <T> getService(
        service: Class<T>,
        hostUrl: String
    ): T? {
        // Example: interface UserApi with host string H yields the key "UserApi" followed by H, so
        // the same interface used on two hosts gets two separate proxies.
        val serviceKey: String = service.simpleName + hostUrl
        if (serviceCache.containsKey(serviceKey)) {
            val cached: Any? = serviceCache[serviceKey]
            @Suppress("UNCHECKED_CAST")
            return cached?.let { cached as T }
        } else {
            val retrofit = getRetrofit(hostUrl)
            if (retrofit != null) {
                val newService: T? = retrofit.create(service)
                if (newService != null) {
                    serviceCache[serviceKey] = newService
                    return newService
                }
            }
            return null
        }
    }

    companion object {

        private const val TAG = "RetrofitManager"

        /**
         * Get singleton instance.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            RetrofitManager()
        }

        private fun logMessage(message: String) {
            Logger.debug(TAG, message)
        }

        private fun addJsonHeader(chain: Interceptor.Chain): Response {
            val original = chain.request()
            val requestBuilder = original.newBuilder()
                .header("Content-Type", "application/json")
            return chain.proceed(requestBuilder.build())
        }
    }

    /**
     * Invokes callback with the resolved data on success and with null after any caught exception;
     * if no service can be built, it returns without invoking callback. An exception thrown by
     * callback itself is also caught, after which callback runs again with null.
     */
    suspend fun <T> doRequest(
        service: Class<T>,
        hostUrl: String,
        callback: suspend T?.() -> Unit, request: suspend T.() -> Call<IResponse<T>>
    ) {
        try {
            val api = getService(service, hostUrl) ?: return
            api.request()
                .await()
                .apply {
                    callback(resolveData())
                }
        } catch (e: Exception) {
            Logger.error(TAG, "doRequest fail: ${e.message}")
            callback(null)
        }
    }

    /**
     * Returns the resolved data, or null when the service is unavailable or any Throwable escapes
     * the request, the await or the resolution.
     */
    suspend fun <T> doRequestResult(
        service: Class<T>,
        hostUrl: String,
        request: suspend T.() -> Call<IResponse<T>>
    ): T? {
        return try {
            val api = getService(service, hostUrl)
            api?.request()
                ?.await()?.resolveData()
        } catch (e: Throwable) {
            // In this implement, whenever error occurs, a call to a method will throw an exception.
            Logger.error(TAG, "suspend doRequest get result fail: ${e.message}")
            null
        }
    }

    suspend fun <T, R> doRequest(
        service: Class<T>,
        hostUrl: String,
        request: suspend T.() -> Call<out IResponse<R>>
    ): R? {
        return try {
            // The cast narrows Call<out IResponse<R>> so that await can bind its type parameter to
            // IResponse<R>; because generics are erased, the cast cannot fail at runtime.
            @Suppress("UNCHECKED_CAST")
            (getService(service, hostUrl)?.request() as Call<IResponse<R>>?)?.await()?.resolveData()
        } catch (e: Throwable) {
            Logger.error(TAG, "suspend doRequest get result fail: ${e.message}")
            null
        }
    }

    /** Runs the request on the IO dispatcher without waiting for it; a failure is logged. */
    fun <T> doRequest(service: Class<T>, hostUrl: String, block: suspend (T) -> Unit) {
        // A new scope is created on every call and its Job is not kept, so the launched coroutine
        // cannot be cancelled from outside and the caller is not told when it finishes.
        kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch {
            try {
                getService(service, hostUrl)?.let { block(it) }
            } catch (e: Throwable) {
                Logger.error(TAG, "doRequest fail: ${e.message}")
            }
        }
    }

    // Same as doRequestResult, but returns the whole response.
    suspend fun <T, R> doRequestWithResponse(
        service: Class<T>,
        hostUrl: String,
        request: suspend T.() -> Call<out IResponse<R>>
    ): IResponse<R>? {
        return try {
            val api = getService(service, hostUrl)
            api?.request()
                ?.await()
        } catch (e: Throwable) {
            // In this implement, whenever error occurs, a call to a method will throw an exception.
            Logger.error(TAG, "suspend doRequest get result fail: ${e.message}")
            null
        }
    }


    /**
     * Runs after the property initializers above, so clientBuilder already exists here;
     * okHttpClient must be assigned before any Retrofit is built.
     */
    init {
        val httpLoggingInterceptor = HttpLoggingInterceptor {
            logMessage(it)
        }
        // Bodies are logged only when the feature flag is on; otherwise only request and response
        // headers are logged.
        if (FeatureFlags.isEnabled()) {
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
        } else {
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS)
        }
        clientBuilder.let {
            it.connectTimeout(6L, TimeUnit.SECONDS)
            it.readTimeout(10000L, TimeUnit.SECONDS)
            it.writeTimeout(10000L, TimeUnit.SECONDS)
            // Application interceptors run in the order they are added, so the logging interceptor
            // below sees the request with the Content-Type header already set.
            it.addInterceptor({ chain ->
                return@addInterceptor addJsonHeader(chain)
            })
            it.addInterceptor(httpLoggingInterceptor)
        }
        okHttpClient = clientBuilder.build()
    }
}
