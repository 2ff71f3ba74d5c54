/*
 * Helpers for the co-creation web pages. They build hash-route URLs on top of
 * ServerUrls.dorbeFenUrl, check a URL's host against a fixed allowlist, read brand and ROM version
 * system properties, look up a coarse location string, and open pages through an in-app implicit
 * intent. openDorbeFenPage can pass a URL through isAllowedDomain, whose allowlist includes the
 * host parsed from the current dorbeFenUrl, so changing that base URL changes which host is
 * accepted. Most lookups fall back to a default, such as an empty string, an uppercase placeholder
 * brand or a default version, instead of throwing.
 */
package com.coloros.operationManual.dorbefen.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Geocoder
import android.location.LocationManager
import android.net.Uri
import android.text.TextUtils

import androidx.core.content.ContextCompat

import app.util.Logger2
import app.util.PackageUtil
import app.util.SystemPropertiesNativeUtils
import app.util.VersionUtil

import java.net.URI
import java.net.URL
import java.util.Locale

import kotlinx.coroutines.withTimeout

/**
 * 共创计划工具类
 */
internal object DorbeFenUtil {

    private const val TAG = "DorbeFenUtil"

    internal var savedId: Int = 0

    /**
     * 获取体验任务列表url
     */
    internal fun getParticipateActiveUrl(): String {
        // The route is appended directly after the base, so a base that ends in a slash would
        // produce a doubled slash.
        return ServerUrls.dorbeFenUrl + "/#/participateActive"
    }

    /**
     * 获取活动列表url
     * @return String
     */
    internal fun getActiveListUrl(): String {
        return ServerUrls.dorbeFenUrl + "/#/activeList"
    }

    /**
     * 获取活动详情url
     */
    internal fun getActivityDetailUrl(activityId: Int): String {
        // The id goes into the fragment as is, e.g. 42 gives a URL ending in
        // "/#/activityDetail?activityId=42".
        return ServerUrls.dorbeFenUrl + "/#/activityDetail?activityId=$activityId"
    }

    /**
     * 获取体验官详情url
     */
    internal fun getTastingDetailUrl(id: Int): String {
        return ServerUrls.dorbeFenUrl + "/#/tastingDetail?id=$id"
    }

    /**
     * 获取体验官url
     */
    internal fun getTastingUrl(actionName: String?): String {
        return ServerUrls.dorbeFenUrl + "/#/tasting?id=$actionName"
    }

    /**
     * 域名白名单
     */
    private fun getAllowedDomains(): Array<String> {
        // isAllowedDomain matches hosts exactly, so each entry covers one host and none of its
        // subdomains; the last entry is computed on every call and is empty if the base URL fails
        // to parse.
        return arrayOf(
            "privacy.brand.example",
            "id.account.example",
            "uc-account-web-test.testing.example",
            "muc.account.example",
            "wj.account.example",
            "survey-link.example",
            getDorbeFenDomain()
        )
    }

    /**
     * 獲取共創計劃域名
     */
    private fun getDorbeFenDomain(): String {
        return try {
            val uri = URL(ServerUrls.dorbeFenUrl)
            Logger2.info(TAG, "getDorbeFenDomain, dorbeFenUrl:${ServerUrls.dorbeFenUrl}  host:${uri.host}")
            // Only the host is kept; scheme, port and path are dropped.
            uri.host
        } catch (e: Throwable) {
            Logger2.error(TAG, "getDorbeFenDomain fail, e -> ${e.message}")
            ""
        }
    }

    /**
     * 判断域名是否在白名单
     */
    internal fun isAllowedDomain(urlString: String): Boolean {
        return try {
            val normalizedUrl = urlString.replace("_#", "")
            if (normalizedUrl.startsWith("http://") || normalizedUrl.startsWith("https://")) {
                val allowedDomains = getAllowedDomains()
                val uri = URI(normalizedUrl.replace("\\s+".toRegex(), ""))
                val host = uri.host
                // The host of the URL as it will be opened must match the host checked here.
                if (host != Uri.parse(urlString).host) {
                    // A mismatch between the hosts seen by the two parsers rejects the URL, e.g.
                    // when the cleanup above changed which host java.net.URI reads.
                    return false
                }
                // The comparison is exact and case-sensitive, with no subdomain or wildcard
                // matching.
                return allowedDomains.any { host.equals(it) }
            }
            false
        } catch (e: Throwable) {
            Logger2.error(TAG, "checkDomain, e -> ${e.message}")
            // Any parse error, including malformed URI syntax, counts as not allowed.
            false
        }
    }

    /**
     * 获取品牌名
     */
    internal fun getBrand(): String {
        val brand = SystemPropertiesNativeUtils.getSystemProperty("ro.oplus.image.system_ext.brand")
        Logger2.debug(TAG, "getBrand: $brand")
        // An empty or unset property falls back to the uppercase placeholder "BRAND".
        return if (TextUtils.isEmpty(brand)) {
            return "brand".uppercase()
        } else {
            brand
        }
    }

    /**
     * 获取产品品牌名
     */
    internal fun getProductBrand(): String {
        val brand = SystemPropertiesNativeUtils.getSystemProperty("ro.product.brand")
        Logger2.debug(TAG, "getBrand: $brand")
        // Uses the same fallback as getBrand, but reads the product brand property instead.
        return if (TextUtils.isEmpty(brand)) {
            return "brand".uppercase()
        } else {
            brand
        }
    }

    /**
     * 是否内灰版本
     * 1、OS15及以上为内灰版本；
     * 2、否则由OtaUtil判断；
     */
    internal fun isInternalBuild(): Boolean {
        // OS 15 and above always count as internal builds; below that, OtaUtil decides.
        if (VersionUtil.isAboveOS15Point0Point0()) {
            return true
        }
        return OtaUtil.shouldShowTastingFragment()
    }

    /**
     * 获取问卷url
     */
    internal fun getQuestionnaireUrl(): String {
        return ServerUrls.dorbeFenUrl + "/#/questionNaire"
    }

    /**
     * 获取系统版本号
     * @return String
     */
    internal fun getRomVersion(): String {
        var romVersion = SystemPropertiesNativeUtils.getSystemProperty("ro.build.version.oplusrom")
        if (TextUtils.isEmpty(romVersion)) {
            // The second property is read only when the first is empty, and if both are empty
            // "V1.0.0" is returned.
            romVersion = SystemPropertiesNativeUtils.getSystemProperty("ro.build.version.opporom")
        }
        return if (TextUtils.isEmpty(romVersion)) {
            "V1.0.0"
        } else {
            romVersion
        }
    }

    /**
     * 获取ColorOs名称
     * @return String
     */
    internal fun getColorOsName(): String {
        // Every capital V is removed, not only the leading one, so "V1.0.0" becomes "1.0.0" after
        // the prefix.
        return "ColorOS ${getRomVersion().replace("V", "")}"
    }

    /**
     * 获取ColorOs介绍页面url
     * @return String
     */
    fun getColorOsUrl(): String {
        return ServerUrls.dorbeFenUrl + "/#/colorOs"
    }

    /**
     * 获取定位信息
     * @param context Context
     * @return String
     */
    suspend fun getLocation(context: Context): String {
        // 检查是否拥有ACCESS_FINE_LOCATION权限
        if (ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Without fine location permission no lookup is attempted and an empty string is
            // returned.
            return ""
        }

        try {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return ""
            val criteria = Criteria().apply {
                accuracy = Criteria.ACCURACY_FINE
                powerRequirement = Criteria.POWER_LOW
            }
            // Passing true limits the choice to enabled providers; a null result means none fits,
            // which leads to the empty return at the end.
            val provider = locationManager.getBestProvider(criteria, true)
            if (provider != null) {
                // Only the cached last known fix is used; no fresh location request is made.
                val currentLocation = locationManager.getLastKnownLocation(provider)
                if (currentLocation != null) {
                    var locationDetail = ""
                    // If the 1000 ms timeout fires, its cancellation exception is caught below and
                    // the method returns an empty string.
                    withTimeout(1000) {
                        val geoCoder = Geocoder(context, Locale.CHINA)
                        val location = geoCoder.getFromLocation(currentLocation.latitude, currentLocation.longitude, 1)
                        if (location != null && !location.isEmpty()) {
                            // 获取第一个位置
                            val address = location[0]
                            if (address != null) {
                                // The result has the form "adminArea-locality", e.g. a province
                                // and a city, and a missing part appears as the text null.
                                locationDetail = "${address.adminArea}-${address.locality}"
                            }
                        }
                    }
                    Logger2.info(TAG, "getLocation locationDetail is empty: ${locationDetail.isEmpty()}")
                    return locationDetail
                } else {
                    Logger2.warn(TAG, "getLocation currentLocation is null")
                }
            }
        } catch (e: Throwable) {
            Logger2.warn(TAG, "getLocation error: ${e.message}")
        }
        return ""
    }

    /**
     * 打开共创页面
     * @param activity Activity?
     * @param url String?
     * @param needCheckDomain Boolean
     */
    fun openDorbeFenPage(activity: Activity?, url: String?, needCheckDomain: Boolean = false) {
        // A null activity or url makes the call do nothing.
        if (activity == null || url == null) {
            return
        }
        // The allowlist is checked only when the caller asks for it; by default any URL is opened.
        if (needCheckDomain && !isAllowedDomain(url)) {
            return
        }
        // The URL travels as the intent data, and setPackage keeps resolution inside this app.
        val intent = Intent("com.oplus.operationManual.dorbeFen.WEB_PAGE").apply {
            data = Uri.parse(url)
            setPackage(activity.packageName)
        }
        PackageUtil.startActivitySafe(activity, intent)
    }
}
