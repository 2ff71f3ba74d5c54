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

/**
 * Runs the block on the main thread, with the receiver: at once when already there, else posted
 * to the main looper.
 */
fun <T> T.ktxRunOnUi(block: T.() -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        block()
    } else {
        mainHandler.post { block() }
    }
}
