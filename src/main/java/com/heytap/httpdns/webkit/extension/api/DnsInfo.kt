/*
 * Holds one resolved address with its ttl, weight and port.
 */
package com.heytap.httpdns.webkit.extension.api

data class DnsInfo(
    val ip: String,
    val ttl: Long = 0,
    val weight: Int = 0,
    val port: Int = 0
)
