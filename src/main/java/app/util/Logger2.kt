/*
 * Wraps android.util.Log so that every message gets the OperationManual_ tag prefix and is written
 * only when its level is at least logLevel. logLevel starts at ERROR, so only the error methods
 * log until the object's initializer reads two system properties. If either property is "true",
 * ignoring case, the level drops to VERBOSE and every method logs.
 */
package app.util

import android.util.Log

/**
 * 日志工具，TAG统一加OperationManual_前缀，日志等级由系统属性决定
 */
object Logger2 {

    /**
     * Log constants rise from VERBOSE to ERROR, so each method's check passes for any logLevel at
     * or below its own level.
     */
    private var logLevel: Int = Log.ERROR

    init {
        initLogLevel("LogUtil")
    }

    @JvmStatic
    fun debug(tag: String, msg: String) {
        if (logLevel <= Log.DEBUG) {
            Log.d("OperationManual_" + tag, msg)
        }
    }

    @JvmStatic
    fun info(tag: String, msg: String) {
        if (logLevel <= Log.INFO) {
            Log.i("OperationManual_" + tag, msg)
        }
    }

    @JvmStatic
    fun warn(tag: String, msg: String) {
        if (logLevel <= Log.WARN) {
            Log.w("OperationManual_" + tag, msg)
        }
    }

    @JvmStatic
    fun warnWithThrowable(tag: String, msg: String, throwable: Throwable) {
        if (logLevel <= Log.WARN) {
            Log.w("OperationManual_" + tag, msg, throwable)
        }
    }

    @JvmStatic
    fun error(tag: String, msg: String) {
        if (logLevel <= Log.ERROR) {
            Log.e("OperationManual_" + tag, msg)
        }
    }

    @JvmStatic
    fun errorWithThrowable(tag: String, msg: String, throwable: Throwable) {
        if (logLevel <= Log.ERROR) {
            Log.e("OperationManual_" + tag, msg, throwable)
        }
    }

    /**
     * 初始化日志等级
     */
    @JvmStatic
    fun initLogLevel(tag: String) {
        // If reading a property throws, logLevel keeps its previous value and only the failure is
        // logged.
        runCatching {
            val assert = SystemPropertiesNativeUtils.getSystemProperty("persist.sys.assert.panic").equals("true", true)
            val assertEnable = SystemPropertiesNativeUtils.getSystemProperty("persist.sys.assert.enable").equals("true", true)

            logLevel = if (assert || assertEnable) Log.VERBOSE else Log.ERROR
            debug(tag, "initStatus, [DebugLog] panic || enable = ${assert || assertEnable}, logLevel = $logLevel")
        }.onFailure {
            error(tag, "initStatus, [DebugLog] open fail")
        }
    }
}
