/*
 * Adapters that turn the extension's public types into the common and core types HeyCenter uses:
 * environment, log level, log hook and request handler. Each enum mapping is an exhaustive when,
 * so adding a constant to DnsEnv or DnsLogLevel fails to compile until it is mapped here.
 */
package com.heytap.httpdns.webkit.extension.internal

import com.heytap.common.LogLevel
import com.heytap.common.Logger
import com.heytap.common.iinterface.IRequestHandler
import com.heytap.httpdns.env.ApiEnv
import com.heytap.httpdns.webkit.extension.util.DnsEnv
import com.heytap.httpdns.webkit.extension.util.DnsLogLevel
import com.heytap.httpdns.webkit.extension.util.HttpRequest
import com.heytap.httpdns.webkit.extension.util.IDnsLogHook
import com.heytap.httpdns.webkit.extension.util.IHttpHandler
import com.heytap.nearx.net.IRequest
import com.heytap.nearx.net.IResponse

internal fun DnsEnv.toEnv() = when (this) {
    DnsEnv.RELEASE -> ApiEnv.RELEASE
    DnsEnv.TEST -> ApiEnv.TEST
    DnsEnv.DEV -> ApiEnv.DEV
}

internal fun DnsLogLevel.toLogLevel() = when (this) {
    DnsLogLevel.LEVEL_VERBOSE -> LogLevel.LEVEL_VERBOSE
    DnsLogLevel.LEVEL_DEBUG -> LogLevel.LEVEL_DEBUG
    DnsLogLevel.LEVEL_INFO -> LogLevel.LEVEL_INFO
    DnsLogLevel.LEVEL_WARNING -> LogLevel.LEVEL_WARNING
    DnsLogLevel.LEVEL_ERROR -> LogLevel.LEVEL_ERROR
    DnsLogLevel.LEVEL_NONE -> LogLevel.LEVEL_NONE
}

/**
 * Each level forwards tag, format and throwable to the same level of the hook, and its Boolean
 * result is returned as is. The vararg args are not passed on, so the hook sees the format string
 * unfilled.
 */
internal fun IDnsLogHook.toLogHook() = object : Logger.ILogHook {

    override fun v(tag: String, format: String, tr: Throwable?, vararg args: Any?): Boolean {
        return this@toLogHook.v(tag, format, tr)
    }

    override fun d(tag: String, format: String, tr: Throwable?, vararg args: Any?): Boolean {
        return this@toLogHook.d(tag, format, tr)
    }

    override fun i(tag: String, format: String, tr: Throwable?, vararg args: Any?): Boolean {
        return this@toLogHook.i(tag, format, tr)
    }

    override fun w(tag: String, format: String, tr: Throwable?, vararg args: Any?): Boolean {
        return this@toLogHook.w(tag, format, tr)
    }

    override fun e(tag: String, format: String, tr: Throwable?, vararg args: Any?): Boolean {
        return this@toLogHook.e(tag, format, tr)
    }
}

/**
 * The core IRequest is wrapped in HttpRequest for the app's handler, and the handler's answer is
 * converted back with toIResponse.
 */
internal fun IHttpHandler.toIRequestHandler() = object : IRequestHandler {
    override fun doRequest(request: IRequest): IResponse? {
        return this@toIRequestHandler.doRequest(HttpRequest(request)).toIResponse()
    }

}
