package config

import h5update.H5DownloadDirManager

/**
 * Where the feedback and tips H5 pages are loaded from: the downloaded bundle when there is one,
 * else the bundled dist_feedback.
 */
object UrlConfig {
    fun getHomeUrl(): String = H5DownloadDirManager.getDistHomeUrl()

    /**
     * The base URL is the home URL, so both follow the downloaded bundle.
     */
    fun getBaseUrl(): String = getHomeUrl()
}
