/*
 * Resolves a host, optionally with a port, into address entries.
 */
package com.heytap.httpdns.webkit.extension.api

interface DnsNearX {
    fun lookup(host: String): List<DnsInfo>
    fun lookup(host: String, port: Int): List<DnsInfo>
}
