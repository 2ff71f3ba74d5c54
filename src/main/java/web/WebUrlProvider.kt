/*
 * Returns the base URL as UrlConfig reports it, adding nothing.
 */
package web

import config.UrlConfig

object WebUrlProvider {
    fun getBaseUrl(): String = UrlConfig.getBaseUrl()
}
