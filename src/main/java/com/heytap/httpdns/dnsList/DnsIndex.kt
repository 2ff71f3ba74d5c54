/*
 * Keys a DNS lookup by host, with optional port and tags; dnUnit and carrier stay mutable.
 */
package com.heytap.httpdns.dnsList

data class DnsIndex(val host: String,
                    val port: Int? = null,
                    val tags: HashMap<String, String>? = null,
                    var dnUnit: String? = null,
                    var carrier: String? = null)
