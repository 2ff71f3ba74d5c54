/*
 * Reports how an HTTP response turned out to the HttpDns component in a HeyCenter, so the IP used
 * for that URL can be marked as good or bad. markResponse logs the call and looks up the IDevice
 * and HttpDns components. It turns the status code into a success flag and passes the host, port,
 * IP and flag on.
 */
package com.heytap.httpdns.webkit.extension.api

import android.net.Uri
import com.heytap.common.Logger
import com.heytap.common.iinterface.HttpDns
import com.heytap.common.iinterface.IDevice
import com.heytap.common.util.default_
import com.heytap.httpdns.webkit.extension.internal.HttpUrlParse
import com.heytap.nearx.taphttp.core.HeyCenter

class ResponseHandlerImpl(private val heyCenter: HeyCenter) : ResponseHandlerNearX {

    /**
     * Lazy, so the logger is fetched from heyCenter only the first time markResponse runs.
     */
    private val logger: Logger by lazy { heyCenter.getLogger() }

    override fun markResponse(
        url: String,
        ip: String,
        rspCode: Int,
        rspHeader: Map<String, String?>
    ) {
        logger.i(TAG, "url: $url, ip: $ip, rspCode: $rspCode")
        val device = heyCenter.getComponent(IDevice::class.java)
        val httpDns = heyCenter.getComponent(HttpDns::class.java)
        // 399 and 501-504 count as failed responses
        var isSuccess = true
        // Every other code leaves isSuccess true: 404 or 500 count as success, while 502 gives
        // false.
        when (rspCode) {
            399 -> isSuccess = false
            501, 502, 503, 504 -> {
                isSuccess = false
            }
            else -> {}
        }

        val parse = HttpUrlParse().parse(url)
        val port = parse?.port ?: null
        // The result is dropped when the device reports no connection or no HttpDns component is
        // registered.
        if (device?.isConnectNet() == true && httpDns != null) {
            httpDns.markResponseResult(Uri.parse(url).host.default_(), port, ip, isSuccess, "rsp code $rspCode")
        }
    }

    companion object {
        private const val TAG = "ResponseHandlerNearX"
    }

}
