/*
 * Answers DnsNearX lookups through HeyCenter. Both public overloads wrap the host and port in a
 * DnsIndex and share one private path. That path expands each returned entry into one DnsInfo per
 * resolved address, copying the entry's weight and port. It returns an empty list when HeyCenter
 * yields nothing.
 */
package com.heytap.httpdns.webkit.extension.api

import com.heytap.common.util.isValidIP
import com.heytap.httpdns.dnsList.DnsIndex
import com.heytap.nearx.taphttp.core.HeyCenter

class DnsImpl(private val heyCenter: HeyCenter) : DnsNearX {

    companion object {
        const val TAG = "DnsNearX"
    }

    private val logger by lazy {
        heyCenter.logger
    }

    override fun lookup(host: String, port: Int): List<DnsInfo> {
        return lookup(DnsIndex(host, port))
    }

    override fun lookup(host: String): List<DnsInfo> {
        return lookup(DnsIndex(host))
    }

    private fun lookup(index: DnsIndex): List<DnsInfo> {
        // The lambda only logs and supplies an empty list, so a fallback also ends in the empty
        // branch below.
        val ipList = heyCenter.lookup(index.host, index.port) {
            logger.i(TAG, "fall back to local dns")
            emptyList()
        }
        return if (!ipList.isNullOrEmpty()) {
            logger.i(TAG, "http dns lookup size: ${ipList.size}")
            ipList.flatMap { ipInfo ->
                val ttl = if (ipInfo.ip.isValidIP()) ipInfo.ttl else 0
                // A null address list adds nothing, and addresses without a host address are
                // dropped.
                ipInfo.inetAddressList?.mapNotNull { inetAddress ->
                    inetAddress.hostAddress?.let {
                        DnsInfo(it, ttl, ipInfo.weight, ipInfo.port)
                    }
                } ?: run {
                    listOf()
                }
            }
        } else {
            logger.i(TAG, "http dns lookup is empty")
            emptyList()
        }
    }
}
