/*
 * Passes header handling to the interceptors registered on HeyCenter. Each response interceptor
 * sees the response headers as a lookup by name. Request headers are built by running every
 * request interceptor in turn over a copy of the caller's map.
 */
package com.heytap.httpdns.webkit.extension.api

import com.heytap.nearx.taphttp.core.HeyCenter
import java.net.MalformedURLException

class HeaderInterceptorImpl(private val heyCenter: HeyCenter) : HeaderInterceptorNearX {

    companion object {
        private const val TAG = "HeaderInterceptorNearX"
    }

    private val logger by lazy {
        heyCenter.logger
    }

    @Throws(MalformedURLException::class)
    override fun handleResponseHeader(url: String, rspHeader: Map<String, String>) {
        heyCenter.rspHeaderInterceptors.forEach {
            // The lambda returns null for a header name that is absent from the map.
            it.handleRspHeader(url) { headerName ->
                rspHeader[headerName]
            }
        }
    }

    override fun handlerRequestHeader(url: String, oldHeader: Map<String, String>): Map<String, String> {
        val extraHeadersInterceptors = heyCenter.reqHeaderInterceptors
        // With no interceptors the caller's own map is returned, not a copy.
        if (extraHeadersInterceptors.isNullOrEmpty()) {
            logger.i(TAG, "No request header interceptor")
            return oldHeader
        }

        logger.i(TAG, "old header size: ${oldHeader.size}")

        val newHeader = mutableMapOf<String, String>()
        newHeader.putAll(oldHeader)
        // Interceptors run in order, so a later one overrides or removes what an earlier one set;
        // for example, old {A=1} with results {A="", B=2} gives {B=2}.
        extraHeadersInterceptors.forEach {
            // an empty value removes the header
            it.addRequestHeader(url).forEach { (k, v) ->
                if (v.isEmpty()) newHeader.remove(k) else newHeader[k] = v
            }
        }
        logger.i(TAG, "new header size: ${newHeader.size}")
        return newHeader
    }
}
