/*
 * Keeps the whitelist of hosts for HTTP DNS, backed by a database table, a shared in-memory cache
 * and a server endpoint that returns comma-separated domains. inDnList reads the list through
 * databaseLoader and starts requestNetList in the background when the list was never pulled or is
 * empty; init pulls synchronously instead. An AtomicBoolean lets only one server pull run at a
 * time across requestNetList and refreshWhiteList. The last pull time, kept in shared preferences,
 * drives a seven-day expiry, and setInnerWhiteList seeds the table only while both the table and
 * that timestamp are empty.
 */
package com.heytap.httpdns.whilteList

import com.heytap.common.HeyUnionCache
import com.heytap.common.Logger
import com.heytap.common.iinterface.IApkInfo
import com.heytap.common.util.dateWithFormat
import com.heytap.common.util.default
import com.heytap.common.util.timeMillis
import com.heytap.httpdns.GlobalDnsEventDispatcher
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.dnsList.DnsIPServiceLogic
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.serverHost.DnsServerClient
import com.heytap.httpdns.serverHost.DnsServerRequest
import com.heytap.httpdns.serverHost.ServerConstants
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

/**
 * dnsServiceClient and statHelper may be null; then pulls return no data and reporting is skipped.
 */
class DomainWhiteLogic(
    val dnsEnv: EnvironmentVariant,
    val dnsConfig: HttpDnsConfig,
    val deviceResource: DeviceResource,
    val databaseHelper: HttpDnsDao,
    val dnsServiceClient: DnsServerClient?,
    val statHelper: HttpStatHelper?
) {

    private val logger: Logger by lazy {
        deviceResource.logger
    }
    /**
     * The cache comes from the companion singleton, so memory entries written here are shared by
     * every DomainWhiteLogic instance.
     */
    val cache by lazy {
        getCacheInstance(deviceResource.ioExecutor)
    }

    private val isRequestFlying = AtomicBoolean(false)
    private val packageName by lazy {
        HeyCenter.getService(IApkInfo::class.java)?.packageName().default()
    }
    /**
     * Built once, with the app package name from IApkInfo sent under the TAP-APP header.
     */
    private val whiteRequest by lazy {
        DnsServerRequest<List<DomainWhiteEntity>>(
            ServerConstants.HttpDnsPath.DN_LIST, true, mapOf("TAP-APP" to packageName)
        ).apply {
            // The check passes only for a non-null, non-empty argument.
            check { !it.isNullOrEmpty() }
            parse {
                if (it?.success == true) {
                    // 上报接口调用成功
                    reportDomainWhiteSuccess(path, "", it.msg)
                } else {
                    // 上报接口调用失败
                    reportDomainWhiteFail(path, "", it?.msg)
                }
                // 解析服务端返回的以逗号分隔的域名列表
                val data: List<DomainWhiteEntity>? = it?.bodyText?.split(",")
                    ?.filter { it.isNotBlank() }
                    ?.map { DomainWhiteEntity(it) }
                // A body of "a.com,,b.com" yields two entities because blank pieces are dropped; a
                // null body yields null.
                data
            }
        }
    }

    /**
     * Stores under the same memory key that requestNetList and refreshWhiteList write, so all
     * three share one list.
     */
    private val databaseLoader by lazy {
        cache.database { databaseHelper.getWhiteDomainList() }
            .saveInMem(WHITE_DOMAIN_IN_CACHE_KEY)
    }
    private val requestNetList by lazy {
        cache.http {
            // A caller that loses this race gets an empty list at once instead of waiting for the
            // pull already running.
            if (isRequestFlying.compareAndSet(false, true)) {
                logger.v(TAG, "send white list request.")
                dnsServiceClient?.call(whiteRequest).apply {
                    // A null or empty response leaves the table and the pull time unchanged, so
                    // the data still counts as expired and a later call retries.
                    if (!isNullOrEmpty()) {
                        databaseHelper.updateWhiteDomainList(this)
                        updateExpireTime()
                        logger.d(TAG, "get white list from net ,size is ${size},update time ${dateWithFormat()}")
                    }
                    // 更新结束并重置状态
                    isRequestFlying.set(false)
                } ?: listOf()
            } else {
                logger.v(TAG, "has already request white ..")
                listOf()
            }
        }.expireIf { isWhiteDomainDataExpire() }
            .saveInMem(WHITE_DOMAIN_IN_CACHE_KEY)
    }

    private fun reportDomainWhiteFail(path: String, uid: String, errorMsg: String?) {
        statHelper?.reportHttpDns(
            false,
            path,
            uid,
            dnsEnv.region,
            deviceResource.deviceInfo.adg(),
            dnsConfig.aug(),
            errorMsg
        )
    }

    private fun reportDomainWhiteSuccess(path: String?, uid: String, errorMsg: String?) {
        statHelper?.reportHttpDns(
            true,
            path,
            uid,
            dnsEnv.region,
            deviceResource.deviceInfo.adg(),
            dnsConfig.aug(),
            errorMsg
        )
    }

    /**
     * Records the current time as the last successful pull; it is synchronized on the same
     * instance as isWhiteDomainDataExpire.
     */
    @Synchronized
    private fun updateExpireTime() {
        deviceResource.spConfig.edit().putLong(KEY_DN_LIST_PULL_TIME, timeMillis()).apply()
    }

    fun createCacheKey(host: String, carrier: String?): String {
        // For example, host "a.com", carrier "cmcc" and a blank aug() give "a.comcmcc-1"; a null
        // carrier is written as the text "null".
        return "$host$carrier${(dnsConfig.aug().ifBlank { "-1" })}"
    }

    fun inDnList(host: String): Boolean {
        val spUpdateTime = deviceResource.spConfig.getLong(KEY_DN_LIST_PULL_TIME, 0L)
        val hosts = databaseLoader.get().map { it.host }
        return when {
            // A listed host returns true even when the list is stale; a background pull starts
            // only if no pull has ever been recorded.
            hosts.contains(host) -> {
                logger.d(TAG, "host:$host hit cache ,last update time is $spUpdateTime")
                // 从未从网络拉取过白名单时，在后台拉取一次
                if (spUpdateTime == 0L) {
                    requestNetList.async()
                }
                true
            }
            // Reached only for unlisted hosts, so it fires when the list was never pulled or is
            // empty.
            spUpdateTime == 0L || hosts.isEmpty() -> {
                logger.d(
                    TAG,
                    "host:$host not hit cache，local size is ${hosts.size},last update time is $spUpdateTime and will send request "
                )
                requestNetList.async()
                false
            }
            else -> {
                logger.d(TAG, "host:$host cache not hit ,last update time is $spUpdateTime")
                false
            }
        }
    }

    fun init() {
        // Blocks the caller on the network pull when the stored list is empty or expired.
        if (databaseLoader.get().isEmpty() || isWhiteDomainDataExpire()) {
            requestNetList.get()
        }
    }

    fun isForceLocalDns(host: String): Boolean {
        // Reads a per-host flag stored under the key prefix plus the host; false when absent.
        return deviceResource.spConfig.getBoolean(
            "gslb_force_local_dns_$host", false
        )
    }

    @Synchronized
    fun isWhiteDomainDataExpire(): Boolean {
        val spDnListTime = deviceResource.spConfig.getLong(
            KEY_DN_LIST_PULL_TIME, 0L
        )
        // Seven days is 604,800,000 ms; a stored time of 0 always counts as expired.
        return timeMillis() - spDnListTime >= 7 * 24 * 60 * 60 * 1000L
    }

    fun refreshWhiteList(): Boolean {
        if (isRequestFlying.compareAndSet(false, true)) {
            logger.d(TAG, "resend white list request.")
            // Unlike requestNetList, a refresh also writes memory directly, notifies listeners and
            // resets the cached IP choice for each host.
            val white = dnsServiceClient?.call(whiteRequest)?.run {
                logger.d(TAG, "refresh white list from net ,size is ${size},update time ${dateWithFormat()}")
                if (isNotEmpty()) {
                    databaseHelper.updateWhiteDomainList(this)
                    updateExpireTime()
                    cache.memory().put(WHITE_DOMAIN_IN_CACHE_KEY, this)

                    val hosts = this.map { it.host }
                    GlobalDnsEventDispatcher.notifyWhiteListChange(hosts)
                    this.forEach { entity ->
                        // 立即更新隔离后的域名的缓存数据
                        val carrier = deviceResource.deviceInfo.carrierName
                        val cacheKey = createCacheKey(entity.host, carrier)
                        DnsIPServiceLogic.getCacheInstance(deviceResource.ioExecutor)
                            .memory().get(cacheKey).apply {
                                // Clears latelyIp on the IP cache entries for the current carrier,
                                // so the next lookup for that host does not reuse the previous
                                // choice.
                                forEach { it.latelyIp = null }
                            }
                    }
                    true
                } else {
                    false
                }
            }
            // Reset after the run, whether the result was true, false or null.
            isRequestFlying.set(false)
            return white == true
        }
        return false
    }

    fun saveInWhiteList(host: String) {
        // 根据host为key缓存域名配置结果到数据库中
        val list = listOf(DomainWhiteEntity(host))
        databaseHelper.addWhiteList(list)
        // 同步到内存
        cache.memory().apply {
            // Builds a new list from the memory copy before adding, so the stored list is replaced
            // rather than changed in place.
            val cacheList = get(WHITE_DOMAIN_IN_CACHE_KEY).toMutableList().apply { add(DomainWhiteEntity(host)) }
            put(WHITE_DOMAIN_IN_CACHE_KEY, cacheList)
        }
    }

    fun setInnerWhiteList(whiteList: List<String>?) {
        if (whiteList == null) return
        val dbList = databaseHelper.getWhiteDomainList()
        val spUpdateTime = deviceResource.spConfig.getLong(KEY_DN_LIST_PULL_TIME, 0L)
        // Seeds the built-in list only on a first run, before any pull has stored data or a
        // timestamp.
        if (dbList.isEmpty() && spUpdateTime == 0L) {
            logger.d(TAG, "setInnerWhiteList:$whiteList")
            val filter = whiteList.map { DomainWhiteEntity(it) }
            databaseHelper.updateWhiteDomainList(filter)
        }
    }

    companion object {

        const val KEY_DN_LIST_PULL_TIME = "dn_list_pull_time"
        const val WHITE_DOMAIN_IN_CACHE_KEY = "white_domain_cache_key"
        @Volatile
        private var SINGLE_CACHE: HeyUnionCache<DomainWhiteEntity>? = null
        const val TAG = "WhiteDnsLogic"

        fun getCacheInstance(
            executor: ExecutorService
        ): HeyUnionCache<DomainWhiteEntity> {
            // Double-checked locking on the @Volatile field; the executor passed by the first
            // caller is the one the cache keeps.
            if (SINGLE_CACHE == null) {
                synchronized(DomainWhiteLogic::class.java) {
                    if (SINGLE_CACHE == null) {
                        SINGLE_CACHE = HeyUnionCache.instance(executor)
                    }
                }
            }
            return SINGLE_CACHE!!
        }
    }
}
