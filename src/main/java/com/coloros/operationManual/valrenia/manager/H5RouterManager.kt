/*
 * Turns an incoming deep-link Intent into the H5 page URL to load. resolveUrl parses the Uri
 * query, which also records the target parameter in shared state, and then looks up a
 * RouteStrategy by that target. Missing data, an unknown target or any thrown error falls back to
 * baseUrl. A strategy may also store a second-hop URL through setPendingUrl, and consumePendingUrl
 * hands it out once.
 */
package com.coloros.operationManual.valrenia.manager

import android.content.Intent
import android.net.Uri
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.coloros.operationManual.valrenia.utils.LogUtils

/**
 * H5路由解析管理类
 */
object H5RouterManager {
    /**
     * Written only by parseQueryParams and reset to null at its start, so it reflects the last
     * parsed Uri.
     */
    private var target: String? = null

    private var pendingUrl: String? = null

    private val strategies = mapOf(
        "backuprestore" to BackupRestoreStrategy(),
        "home/dorbeFen" to DorbeFenStrategy()
    )

    /**
     * 设置最终需要打开的Url（二跳）
     *
     * @param pendingUrl 需要二跳的H5页面，子页面
     */
    @JvmStatic
    fun setPendingUrl(pendingUrl: String?) {
        this.pendingUrl = pendingUrl
    }

    /**
     * 消费设置的最终需要打开的Url
     */
    fun consumePendingUrl(): String? {
        // Read-and-clear, so a pending URL is returned once and later calls get null until it is
        // set again.
        val url = pendingUrl
        pendingUrl = null
        return url
    }

    /**
     * 解析路由，获取H5页面的url地址（H5相关）
     *
     * @param intent intent
     * @param baseUrl baseUrl
     * @return 对应需要加载的H5页面路径
     */
    fun resolveUrl(intent: Intent, baseUrl: String): String {
        return try {
            intent.data?.let {
                val queryParams = parseQueryParams(it)
                strategies[target]?.resolve(intent, queryParams, baseUrl) ?: baseUrl
            } ?: baseUrl
        } catch (e: Throwable) {
            LogUtils.error(TAG, "getUrl, e: ${e.message}")
            baseUrl
        }
    }

    /**
     * 存放 Uri 中携带的非 target 的查询参数
     */
    fun parseQueryParams(uri: Uri): Map<String, String>? {
        LogUtils.info(TAG, "getQueryParams")
        target = null
        // For example, the query target=backuprestore&brand=x yields target backuprestore and the
        // map {brand=x}; with no query, the map is null and target stays null.
        val map = uri.query?.split("&")?.mapNotNull {
            val (k, v) = it.split("=")
            if (k == "target") {
                target = v
                null
            } else {
                // Only these two escapes are turned back into # and &; any other text in the value
                // is kept as is.
                val decoded = v.replace("%23", "#").replace("%26", "&")
                k to decoded
            }
        }?.toMap()
        LogUtils.info(TAG, "getQueryParams, target:$target")
        return map
    }

    private const val TAG = "H5RouterManager"

    class BackupRestoreStrategy : RouteStrategy {
        override fun resolve(intent: Intent?, params: Map<String, String>?, baseUrl: String): String? {
            val url = "$baseUrl#backuprestore?brand=${params?.get(KEY_BRAND)}"
            val firstHost = FeedbackUtils.getUrlHost("")
            val secondHost = FeedbackUtils.getUrlHost("")
            // The built URL is used only if it contains one of the two hosts from
            // FeedbackUtils.getUrlHost; otherwise the plain baseUrl is returned.
            if (!url.contains(firstHost) && !url.contains(secondHost)) {
                return baseUrl
            }
            return url
        }

        companion object {
            private const val KEY_BRAND = "brand"
        }
    }

    class DorbeFenStrategy : RouteStrategy {
        override fun resolve(intent: Intent?, params: Map<String, String>?, baseUrl: String): String? {
            val data = intent?.data ?: return baseUrl
            // Takes everything after the first activityLink= in the full Uri string, or an empty
            // string if it is absent.
            val activityLink = data.toString().substringAfter(ACTIVITY_LINK_PREFIX, "")
            val dorbeFenLink = "$baseUrl#home/dorbeFen"
            LogUtils.info(TAG, "DorbeFenStrategy-getNeedLoadUrl, activityLink:$activityLink")
            LogUtils.info(TAG, "DorbeFenStrategy-getNeedLoadUrl, dorbeFenLink:$dorbeFenLink")
            // Only a link whose host matches an allowed host is queued as the second-hop URL; the
            // dorbeFen page is returned either way.
            if (activityLink.isNotEmpty() && isAllowedHost(activityLink)) {
                setPendingUrl(activityLink)
            }
            // Clearing the data means a later resolveUrl on the same Intent returns baseUrl.
            intent.data = null
            return dorbeFenLink
        }

        private fun isAllowedHost(link: String): Boolean {
            // A link that cannot be parsed or has no host counts as not allowed; the host
            // comparison ignores case.
            val host = try {
                Uri.parse(link).host
            } catch (e: Throwable) {
                null
            } ?: return false
            val firstHost = FeedbackUtils.getUrlHost("")
            val secondHost = FeedbackUtils.getUrlHost("")
            return host.equals(firstHost, ignoreCase = true) || host.equals(secondHost, ignoreCase = true)
        }

        companion object {
            private const val ACTIVITY_LINK_PREFIX = "activityLink="
        }
    }
}
