/*
 * Maps special response codes to follow-up requests for the same URL. The URL must first parse to
 * a non-empty host, whatever the code. Code 389 records the host in the HttpDns white list when
 * that component exists. Code 399 builds retry headers with an optional IP chosen from the
 * TAP-RETRY-IP response header. Any other code yields null.
 */
package com.heytap.httpdns.webkit.extension.api

import android.net.Uri
import com.heytap.common.iinterface.HttpDns
import com.heytap.common.util.MathUtils
import com.heytap.common.util.default
import com.heytap.common.util.isValidIP
import com.heytap.nearx.taphttp.core.HeyCenter

class RedirectFollowUpHandlerImpl(private val heyCenter: HeyCenter) : RedirectFollowUpHandler {

    companion object {
        private const val TAG = "RedirectFollowUpHandlerNearX"
    }

    private val logger by lazy {
        heyCenter.logger
    }

    // picks a random valid IP from a comma-separated header value
    private fun getRetryIp(retryIpHeader: String?): String? {
        if (retryIpHeader.isNullOrEmpty()) {
            return null
        }
        // Parts are checked as split, without trimming, and an input with no surviving part
        // returns null.
        val ips = retryIpHeader.split(",").filter {
            it.isValidIP() && it.trim().isNotEmpty()
        }.toList()
        if (ips.isEmpty()) {
            return null
        }
        return ips[MathUtils.random(ips.size)]
    }

    override fun redirect(
        url: String,
        code: Int,
        rspHeader: Map<String, String>
    ): RedirectRequest? {
        val httpDns = heyCenter.getComponent(HttpDns::class.java)

        val parsedUrl = Uri.parse(url)
        val host = parsedUrl.host
        if (host.isNullOrEmpty()) {
            logger.e(TAG, "Parsed host is null")
            return null
        }

        return when (code) {
            // save the host to the white list and request again
            389 -> {
                httpDns?.saveWhiteList(host)
                // Empty headers and an empty ip ask for a plain repeat of the same URL.
                RedirectRequest(url, emptyMap(), "")
            }
            // request again, with a retry IP from the response header if one is given
            399 -> {
                val retryIp = getRetryIp(rspHeader["TAP-RETRY-IP"])
                RedirectRequest(
                    url,
                    mutableMapOf<String, String>().apply {
                        if (!retryIp.isNullOrEmpty()) {
                            put("TAP-RETRY-IP", retryIp)
                        }
                        // MAX-RETRY is set on every 399 follow-up, while TAP-RETRY-IP is added
                        // only when a retry IP was found.
                        put("MAX-RETRY", "TRUE")
                    },
                    retryIp.default()
                )
            }
            else -> null
        }
    }
}
