/*
 * Describes a follow-up request, giving its URL, extra headers and target IP.
 */
package com.heytap.httpdns.webkit.extension.api

data class RedirectRequest(
    val url: String,
    val attachHeader: Map<String, String>,
    val ip: String
)
