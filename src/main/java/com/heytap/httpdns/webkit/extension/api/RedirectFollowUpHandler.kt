/*
 * Turns a response code and its headers into an optional follow-up request.
 */
package com.heytap.httpdns.webkit.extension.api

interface RedirectFollowUpHandler {
    fun redirect(url: String, code: Int, rspHeader: Map<String, String>): RedirectRequest?
}
