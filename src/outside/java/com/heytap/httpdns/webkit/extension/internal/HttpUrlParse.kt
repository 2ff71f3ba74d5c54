/*
 * Implements IUrlParse with Android's Uri, which HeyCenter and ResponseHandlerImpl use to split
 * URLs and to check for literal IPs.
 */
package com.heytap.httpdns.webkit.extension.internal

import android.net.Uri
import com.heytap.common.bean.UrlInfo
import com.heytap.common.iinterface.IUrlParse
import java.util.regex.Pattern

internal class HttpUrlParse : IUrlParse {
    private val VERIFY_AS_IP_ADDRESS =
        Pattern.compile("([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)")

    /**
     * Any exception while building UrlInfo is swallowed, and null is returned.
     */
    override fun parse(url: String): UrlInfo? {
        try {
            val uri = Uri.parse(url)
            return UrlInfo(
                uri.scheme, uri.userInfo, uri.authority,
                uri.host, uri.port, uri.pathSegments, uri.query, uri.fragment, uri.toString()
            )

        } catch (e: Exception) {
        }
        return null
    }

    override fun verifyAsIpAddress(host: String): Boolean {
        val matcher = VERIFY_AS_IP_ADDRESS.matcher(host)
        return matcher.matches()
    }

}
