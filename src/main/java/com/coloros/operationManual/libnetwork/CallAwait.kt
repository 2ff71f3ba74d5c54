/*
 * Turns Retrofit's callback-based Call into a suspending function: the request is enqueued
 * asynchronously, and the suspended coroutine resumes with the body or an exception once Retrofit
 * invokes one of its two callbacks.
 */
package com.coloros.operationManual.libnetwork

import app.util.Logger2 as Logger
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * await() allows calling a request from a coroutine!
 */
suspend fun <T : Any> Call<T>.await(): T {
    // The coroutine resumes only from the callback; a successful response with a null body
    // resumes it with a NullPointerException.
    return suspendCoroutine { continuation ->
        enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                // isSuccessful covers status codes 200 to 299. Any other status becomes an
                // HttpException carrying the code and message; for example, a 404 resumes the
                // caller with HttpException(404, message).
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body != null) {
                        continuation.resume(body)
                    } else {
                        continuation.resumeWithException(
                            NullPointerException("Response body is null")
                        )
                    }
                } else {
                    Logger.debug("Call", "doRequest onResponse code: " +
                            "${response.code()} msg: ${response.message()}")
                    continuation.resumeWithException(
                        HttpException(response.code(), response.message())
                    )
                }
            }

            // Retrofit reports transport errors and body conversion failures here, and the
            // original throwable is passed to the caller unchanged.
            override fun onFailure(call: Call<T>, t: Throwable) {
                Logger.debug("Call", "doRequest onFailure: ${t.message}")
                continuation.resumeWithException(t)
            }
        })
    }
}
