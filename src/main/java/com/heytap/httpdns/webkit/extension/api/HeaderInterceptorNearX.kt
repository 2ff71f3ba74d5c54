/*
 * Lets callers pass response headers to interceptors and get back request headers with extra
 * entries applied.
 */
package com.heytap.httpdns.webkit.extension.api

import java.net.MalformedURLException

interface HeaderInterceptorNearX {
    @Throws(MalformedURLException::class)
    fun handleResponseHeader(url: String, rspHeader: Map<String, String>)

    fun handlerRequestHeader(url: String, rspHeader: Map<String, String>): Map<String, String>
}
