package com.coloros.operationManual.valrenia.utils

import android.os.Handler
import android.os.Looper

@JvmField
val mainHandler = Handler(Looper.getMainLooper())

/**
 * The block always runs later on the main looper, even when called from the main thread, and
 * receives result unchanged.
 */
fun <T> postToMainThread(result: T, block: (T) -> Unit) {
    mainHandler.post {
        block(result)
    }
}
