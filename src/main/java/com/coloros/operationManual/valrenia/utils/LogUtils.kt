/*
 * Sends the module's logging through Logger2 and prefixes every tag with the module prefix. The
 * many method names are aliases for four Logger2 levels: debug, info, warn and error. init sets
 * Logger2's log level for that prefix.
 */
package com.coloros.operationManual.valrenia.utils

import android.content.Context
import app.util.Logger2

/**
 * Log helper of the feedback and tips module; every level goes to Logger2 under the module's tag.
 */
object LogUtils {
    private const val PREFIX = "FeedbackTips."

    fun init(context: Context?) {
        Logger2.initLogLevel(PREFIX)
    }

    fun release(context: Context?) {
    }

    /**
     * A tag of "Upload" is logged as "FeedbackTips.Upload".
     */
    fun d(tag: String, msg: String) = Logger2.debug(PREFIX + tag, msg)
    fun debug(tag: String, msg: String) = Logger2.debug(PREFIX + tag, msg)
    fun logDebug(tag: String, msg: String) = Logger2.debug(PREFIX + tag, msg)
    fun log(tag: String, msg: String) = Logger2.debug(PREFIX + tag, msg)
    fun i(tag: String, msg: String) = Logger2.info(PREFIX + tag, msg)
    fun info(tag: String, msg: String) = Logger2.info(PREFIX + tag, msg)
    fun logInfo(tag: String, msg: String) = Logger2.info(PREFIX + tag, msg)
    fun w(tag: String, msg: String) = Logger2.warn(PREFIX + tag, msg)
    fun warn(tag: String, msg: String) = Logger2.warn(PREFIX + tag, msg)
    fun warning(tag: String, msg: String) = Logger2.warn(PREFIX + tag, msg)
    fun logWarn(tag: String, msg: String) = Logger2.warn(PREFIX + tag, msg)
    fun e(tag: String, msg: String) = Logger2.error(PREFIX + tag, msg)
    fun error(tag: String, msg: String) = Logger2.error(PREFIX + tag, msg)
}
