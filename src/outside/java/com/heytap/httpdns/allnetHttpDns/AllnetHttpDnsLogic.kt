/*
 * Resolves host names to IP lists through a reusable per-host AllnetDnsSub, but only when the
 * region is CN and the shared enabled flag is on. The companion keeps one instance built by init.
 * Its static getDnsList, maxRetry and reportAllnetDnsResult forward to that instance, and do
 * nothing or return null until init has built it. Lookup results get their InetAddress fields
 * filled in before they are returned. Connection results are handed to the executor, which calls
 * the caller's callback and then the global one.
 */
package com.heytap.httpdns.allnetHttpDns

import android.content.Context

import com.heytap.common.Logger
import com.heytap.common.util.default__2
import com.heytap.common.util.default_
import com.heytap.common.util.isIpv4
import com.heytap.common.util.isValidIP
import com.heytap.common.util.isValidIpv6
import com.heytap.common.util.textToByteV4
import com.heytap.httpdns.ConnectResult
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.ApiEnv
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.EnvironmentVariant

import java.net.InetAddress
import java.net.UnknownHostException
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService

import okhttp3.httpdns.IpInfo

class AllnetHttpDnsLogic(
        val envVariant: EnvironmentVariant,
        val httpDnsDao: HttpDnsDao,
        val deviceResource: DeviceResource,
        val allnetDnsConfig: AllnetDnsConfig) {

    /**
     * These three are read from deviceResource on first use; the logger is first touched by the
     * init block below.
     */
    private val mAppContext: Context by lazy { deviceResource.context.applicationContext }

    private val logger: Logger by lazy { deviceResource.logger }

    private val threadExecutor: ExecutorService by lazy { deviceResource.ioExecutor }

    //每个host对应的sub，不再工作时清理,key:host
    private val subMap = ConcurrentHashMap<String, AllnetDnsSub>()

    /**
     * Fixed at construction from envVariant.isRegionCN, so later setRegion calls do not change
     * whether this instance serves lookups.
     */
    private val isExtDnsSupport: Boolean

    companion object {

        private const val TAG = "AllnetHttpDnsLogic"

        private var sSimpleInstance: AllnetHttpDnsLogic? = null

        /**
         * In isSupport, an exact, case-sensitive match with "CN" decides whether setGlobalCallback
         * and setGlobalEnabled take effect. The environment gets an uppercased copy of the region,
         * but this field keeps the region as given.
         */
        private var regionForExtDns = ""

        private var globalCallback: AllnetHttpDnsCallback? = null

        /**
         * Starts true, so lookups run until an accepted setGlobalEnabled(false); the flag is
         * shared by every instance.
         */
        private var globalEnabled = true

        private fun isSupport(): Boolean {
            return "CN" == regionForExtDns
        }

        /**
         * 由全局回调决定是否禁用httpdns，未设置回调时返回false
         */
        fun forbidHttpdns(context: Context?, url: String?, port: Int?, ip: String?): Boolean {
            return globalCallback?.forbidHttpdns(context, url, port, ip) ?: false
        }

        /**
         * 设置全网通dns内部回调
         *
         * @param callback
         */
        fun setGlobalCallback(callback: AllnetHttpDnsCallback) {
            // Calls made before the region is "CN" are dropped rather than saved, so setRegion or
            // init must run first.
            if (!isSupport()) return
            globalCallback = callback
        }

        fun setGlobalEnabled(enabled: Boolean) {
            if (!isSupport()) return
            globalEnabled = enabled
        }


        /**
         * 设置国家码
         *
         * @param region 国家码
         */
        fun setRegion(region: String) {
            regionForExtDns = region
        }

        fun init(
                context: Context?,
                region: String,
                appId: String,
                appSecret: String,
                executor: ExecutorService,
                deviceResource: DeviceResource
        ): AllnetHttpDnsLogic? {
            // Only the first call that builds an instance uses its arguments; later calls return
            // that instance and ignore their region, credentials and resources.
            if (context == null) return null
            if (sSimpleInstance == null) {
                synchronized(AllnetHttpDnsLogic::class.java) {
                    if (sSimpleInstance == null) {
                        regionForExtDns = region
                        val envVariant = EnvironmentVariant(ApiEnv.RELEASE, region.uppercase(Locale.getDefault()))
                        val httpDnsDao = HttpDnsDao.getDataBase(context)
                        context.getSharedPreferences("allnetHttpDnsInstance", Context.MODE_PRIVATE)
                        val config = AllnetDnsConfig(true, region, appId, appSecret)
                        // An empty appId or appSecret makes the constructor's require checks throw
                        // IllegalArgumentException here. sSimpleInstance then stays null, so a
                        // later call can try again.
                        sSimpleInstance = AllnetHttpDnsLogic(envVariant, httpDnsDao, deviceResource, config)
                    }
                }
            }
            return sSimpleInstance
        }

        fun getDnsList(host: String, url: String, force: Boolean): List<IpInfo>? {
            return sSimpleInstance?.getDnsList(host, url, force)
        }

        fun maxRetry(): Int {
            return sSimpleInstance?.getMaxRetryTimes().default__2()
        }

        fun reportAllnetDnsResult(callback: AllnetHttpDnsCallback?, url: String, ip: String, result: ConnectResult) {
            sSimpleInstance?.reportAllnetDnsResult(callback, url, ip, result)
        }
    }

    init {
        require(allnetDnsConfig.appId.isNotEmpty()) { "appId cannot be null" }
        require(allnetDnsConfig.appSecret.isNotEmpty()) { "appSecret cannot be null" }
        logger.d(TAG, "init. appId:${allnetDnsConfig.appId}")

        //根据region，确定是否支持全网通域名
        isExtDnsSupport = envVariant.isRegionCN
    }

    /**
     * For IPv4 the address is built from the parsed bytes and tagged with info.host, so no lookup
     * happens. An IPv6 literal passed to getByName is parsed, not resolved. Any other string
     * leaves the address fields untouched, and a parse failure is only logged.
     */
    private fun createAddressSocket(info: IpInfo) {
        try {
            if (info.ip.isIpv4()) {
                val byAddress = InetAddress.getByAddress(info.host, info.ip.textToByteV4())
                info.inetAddress = byAddress
                info.inetAddressList = CopyOnWriteArrayList(listOf(byAddress))
            } else if (info.ip.isValidIpv6()) {
                val byName = InetAddress.getByName(info.ip)
                info.inetAddress = byName
                info.inetAddressList = CopyOnWriteArrayList(listOf(byName))
            }
        } catch (e: UnknownHostException) {
            logger.e(TAG, "create inetAddress fail ${info.ip}")
        }
    }

    /**
     * Checks run in this order, and each returns null: unsupported region, empty host, global flag
     * off, and a host that is already an IP literal.
     */
    private fun getDnsList(host: String, url: String, force: Boolean): List<IpInfo>? {
        if (!isExtDnsSupport) return null

        if (host.isEmpty()) {
            logger.v(TAG, "ignore empty host. url:$url")
            return null
        }

        if (!globalEnabled) {
            logger.d(TAG, "allnet global disabled. ignore host:$host")
            return null
        }

        /** 外来ip，host = ip，则忽略化 */
        if (host.isValidIP()) {
            logger.v(TAG, "ignore ip. host($host)")
            return null
        }

        return getDnsListInner(host, url, force)?.also { list ->
            list.forEach {
                createAddressSocket(it)
            }
            if (list.size.default__2() > 0) {
                logger.i(TAG, "lookup ext dns $list")
            }
        }
    }

    //按host复用sub，sub不再工作时从缓存移除
    private fun getDnsListInner(host: String, url: String, force: Boolean): List<IpInfo>? {
        // The flag is read again here, so a disable that lands after getDnsList's check still
        // returns null before any sub is made.
        if (!globalEnabled) return null
        val sub: AllnetDnsSub
        // The get and the later put are two separate steps, so two threads asking for a new
        // host at once can each build a sub, and the last put wins.
        val existing = subMap[host]
        if (existing != null) {
            sub = existing
            logger.d(TAG, "get exist sub($host)")
        } else {
            sub = AllnetDnsSub(host, envVariant, deviceResource, httpDnsDao)
            subMap[host] = sub
            logger.d(TAG, "create sub($host)")
        }
        // The credentials are passed on each lookup rather than stored in the sub.
        val list = sub.getDnsListLocked(url, force, allnetDnsConfig.appId, allnetDnsConfig.appSecret)
        // A sub that reports it is no longer working is released and dropped, so the next lookup
        // for this host builds a new one.
        if (!sub.isWorking()) {
            sub.release()
            subMap.remove(host)
            logger.d(TAG, "sub ($host) cache release")
        } else {
            logger.d(TAG, "sub($host) still in the cache")
        }
        return list
    }

    /**
     * One retry is offered only when the region is supported and lookups are enabled; otherwise
     * the count is 0.
     */
    private fun getMaxRetryTimes(): Int {
        if (!isExtDnsSupport) return 0
        return if (globalEnabled) 1 else 0
    }

    private fun reportAllnetDnsResult(callback: AllnetHttpDnsCallback?, url: String, ip: String, result: ConnectResult) {
        if (!isExtDnsSupport) return

        // Results with an empty url are not reported.
        if (url.isEmpty()) return

        reportExtDnsResultInner(callback, url, ip, result)
    }

    private fun reportExtDnsResultInner(privateCallback: AllnetHttpDnsCallback?, url: String, ip: String, result: ConnectResult) {
        // The callbacks run on the I/O executor, so the caller does not wait for them. The private
        // callback is called before the global one, and either may be null.
        threadExecutor.execute {
            privateCallback?.onAllnetHttpDnsStat(mAppContext, url, ip, result.socketSucc, result.tlsSucc, result.msg.default_())
            globalCallback?.onAllnetHttpDnsStat(mAppContext, url, ip, result.socketSucc, result.tlsSucc, result.msg.default_())
        }
    }
}
