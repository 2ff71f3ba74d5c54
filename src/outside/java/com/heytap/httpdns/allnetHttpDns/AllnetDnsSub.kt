/*
 * Resolves one host to a list of IpInfo for the current carrier. It looks first in an in-memory
 * map that is filled from the database on the first lookup, and then asks an ext DNS server.
 * getDnsListLocked counts its callers for isWorking and runs lookups one at a time on the
 * instance. getDnsListImpl then checks the map, allows at most one server call per 60 seconds, and
 * stores a non-empty server list in both the map and the database. getRequest builds a signed
 * request whose parse step hands the JSON body to parseData.
 */
package com.heytap.httpdns.allnetHttpDns

import com.heytap.common.bean.DnsType
import com.heytap.common.iinterface.IUrlParse
import com.heytap.common.util.calcMD5
import com.heytap.common.util.default_
import com.heytap.common.util.timeMillis
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.httpdns.serverHost.DnsServerClient
import com.heytap.httpdns.serverHost.DnsServerHostGet
import com.heytap.httpdns.serverHost.DnsServerRequest
import com.heytap.httpdns.serverHost.ServerConstants
import com.heytap.nearx.taphttp.core.HeyCenter
import java.util.Collections
import okhttp3.httpdns.IpInfo
import org.json.JSONObject

class AllnetDnsSub(
    private val host: String,
    private val env: EnvironmentVariant,
    private val deviceResource: DeviceResource,
    private val database: HttpDnsDao
) {

    /**
     * Set on the first lookup so the database is read into ramCache only once; release does not
     * reset it.
     */
    private var inited = false
    /**
     * Set after each server call returns, whether or not it gave IPs; the 60-second gap in
     * getDnsListImpl is measured from here.
     */
    private var lastReqTime: Long = 0
    /**
     * Callers inside getDnsListLocked, counting those still waiting for the instance lock.
     */
    private var workCount: Int = 0
    private val countLock = Object()
    /**
     * Keyed by host followed directly by carrier name, e.g. host a.com on carrier X gives key
     * a.comX.
     */
    private val ramCache = mutableMapOf<String, List<IpInfo>>()

    private val logger by lazy { deviceResource.logger }
    private val ioExecutor by lazy { deviceResource.ioExecutor }
    private val deviceInfo by lazy { deviceResource.deviceInfo }
    private val httpUrl by lazy { HeyCenter.getService(IUrlParse::class.java) }
    /**
     * Built on first use, against the ext DNS server host chosen for env.
     */
    private val requestClient by lazy {
        DnsServerClient(
            env,
            logger,
            null,
            host = DnsServerHostGet.extDnsServerHost(env),
            deviceResource = deviceResource
        )
    }

    companion object {
        internal const val TAG = "AllnetDnsSub"

        private const val KEY_RET = "ret"
        private const val KEY_ERRMSG = "errmsg"
        private const val KEY_VERSION = "version"

        private const val KEY_RESULT = "result"
        private const val KEY_IP = "ip"
        private const val KEY_TTL = "ttl"
        private const val KEY_WHITE = "white"
        private const val KEY_BLACK = "black"
        private const val KEY_EC_FILTER = "ecFilter"
    }

    private fun getDnsListImpl(
        url: String,
        onlyCache: Boolean,
        appId: String,
        appSecret: String,
    ): List<IpInfo>? {
        // The carrier is read on every call, so after a carrier change a different cache key is
        // used.
        val carrier = deviceInfo.carrierName
        if (!inited) {
            inited = true
            // Loads all stored entries of the allnet type; the lookup below only hits if their
            // keys follow the same host-plus-carrier form.
            val cache = database.queryIpInfoByType(DnsType.TYPE_HTTP_ALLNET)
            ramCache.putAll(cache)

            logger.d(TAG, "getDnsListImpl. read from db to cache. host:$host,$cache,carrier:$carrier")
        }


        // A copy of the cached list, so a caller changing the returned list does not change the
        // cache.
        var list: MutableList<IpInfo>? = ramCache[host + carrier]?.toMutableList()
        if (!list.isNullOrEmpty()) {
            logger.d(TAG, "getDnsListImpl. got ram cache for host:$host, carrier:$carrier")
            return list
        }

        // Cache-only callers never reach the network; null here means nothing was cached.
        if (onlyCache) {
            logger.d(TAG, "getDnsListImpl. return for only cache. host:$host, carrier:carrier")
            return null
        }

        val now = timeMillis()
        // With lastReqTime at 0 the first miss passes; a second miss 30 000 ms after a request
        // returns null without calling the server.
        if (now - lastReqTime < 60 * 1000) {
            logger.d(TAG, "getDnsListImpl. return for req gap less than 60_000 ms. host:$host, carrier:$carrier")
            return null
        }

        logger.d(TAG, "getDnsListImpl. request from server. host:$host, carrier:$carrier")
        // A blocking call made under the instance lock, so other lookups on this instance wait for
        // it.
        val serverList = requestClient.call(getRequest(url, host, appId, appSecret))
        lastReqTime = timeMillis()

        if (!serverList.isNullOrEmpty()) {
            logger.d(TAG, "getDnsListImpl. store to ram. host:$host, carrier:$carrier")

            // When the key had no entry, a new list is stored under host plus carrier and then
            // filled.
            if (list == null) {
                list = mutableListOf()
                ramCache[host + carrier] = list
            }
            list.clear()
            list.addAll(serverList)

            logger.d(TAG, "getDnsListImpl. store to db. host:$host, carrier:carrier")
            // The database write runs on the io executor and does not block the caller.
            ioExecutor.execute {
                database.insertOrReplaceIpInfo(serverList)
            }
        }

        // An empty server result comes back as an empty list, while a cache-only miss or a
        // throttled request returns null.
        return if (serverList != null) Collections.unmodifiableList(serverList) else null
    }

    private fun getRequest(
        url: String,
        host: String,
        appId: String,
        appSecret: String,
    ): DnsServerRequest<List<IpInfo>> {
        val up = httpUrl?.parse(url)
        val uri = up?.let {
            val portSuffix = if ((it.scheme == "http" && it.port == 80) || ((it.scheme == "https" && it.port == 443))) {
                ""
            } else {
                ":" + it.port
            }
            // If the parse service is missing or returns null, uri is whatever default_ gives for
            // null.
            return@let "${it.scheme}://$host${portSuffix}"
        }.default_()

        return DnsServerRequest<List<IpInfo>>(
            ServerConstants.ExtDnsPath.HTTPDNS_GET,
            false,
            enableDegradeJumper = true
        ).check {
            // The check lambda returns true only for a non-empty list.
            return@check !it.isNullOrEmpty()
        }.parse {
            // A failed response or a ret other than 200 gives an empty list rather than null.
            if (it != null && it.success) {
                val result = parseData(host, it.bodyText)
                if (result.success()) {
                    result.list
                } else {
                    emptyList()
                }
            } else {
                emptyList()
            }
        }.also { dsr ->
            val ts = timeMillis().toString()
            val builder = StringBuilder()
                .append("appId=").append(appId)
                .append("&appSecret=").append(appSecret)
                .append("&dn=").append(host)
                .append("&ts=").append(ts)
            // MD5 over appId, appSecret, dn and ts in this fixed order; the secret goes into the
            // hash and is not added as a param.
            val sign = calcMD5(builder.toString())
            dsr.param("dn", host)
            dsr.param("ts", ts)
            dsr.param("appId", appId)
            dsr.param("sign", sign)
            dsr.param("uri", uri)
            dsr.param("f", "json")
        }
    }

    private fun parseData(host: String, body: String?): ExtDnsResult {
        val result = ExtDnsResult()
        // An empty body leaves ret at -1, so success() is false.
        if (body.isNullOrEmpty()) {
            result.msg = "empty body"
        } else {
            try {
                val json = JSONObject(body)
                // ret and version are required; a missing key throws, and the catch sets ret to
                // -1.
                result.ret = json.getInt(KEY_RET)
                result.version = json.getInt(KEY_VERSION)

                if (json.has(KEY_ERRMSG)) {
                    result.msg = json.getString(KEY_ERRMSG)
                }
                if (json.has(KEY_RESULT)) {
                    val innerBody = json.getJSONObject(KEY_RESULT)
                    val ttl = innerBody.getInt(KEY_TTL)
                    // A ttl of zero or less throws, so the catch discards the whole result,
                    // including white, black and ecFilter.
                    if (ttl <= 0) throw IllegalArgumentException("Error: ttl <= 0")
                    val ipStr = if (innerBody.has(KEY_IP)) innerBody.getString(KEY_IP) else null
                    if (!ipStr.isNullOrEmpty() && ipStr.isNotEmpty()) {
                        // Trailing empty parts are dropped, e.g. "a,b," gives two entries; empty
                        // parts in the middle are skipped by the check below.
                        val ips = ipStr.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (host.isNotEmpty()) {
                            for (ip in ips) {
                                val ipInfo = IpInfo(
                                    host,
                                    DnsType.TYPE_HTTP_ALLNET.value(),
                                    ttl,
                                    deviceInfo.carrierName,
                                    ip
                                )
                                // Entries that IpInfo.isExpire already reports as expired are left
                                // out.
                                if (ip.isNotEmpty() && !ipInfo.isExpire()) {
                                    result.list.add(ipInfo)
                                }
                            }
                        }
                    }

                    if (innerBody.has(KEY_WHITE)) {
                        result.white = innerBody.getBoolean(KEY_WHITE)
                    }
                    if (innerBody.has(KEY_BLACK)) {
                        result.black = innerBody.getBoolean(KEY_BLACK)
                    }
                    if (innerBody.has(KEY_EC_FILTER)) {
                        result.ecFilter = innerBody.getBoolean(KEY_EC_FILTER)
                    }
                }
            } catch (t: Throwable) {
                // Catching Throwable turns any parse error into ret -1 with its message, so the
                // parse step returns an empty list.
                result.ret = -1
                result.msg = t.message
                logger.e(TAG, "parse ext dns data $result")
            }
        }
        return result

    }

    fun getDnsListLocked(
        url: String,
        onlyCache: Boolean,
        appId: String,
        appSecret: String
    ): List<IpInfo>? {
        // The count goes up before the instance lock is taken, so isWorking is true while a caller
        // is queued.
        synchronized(countLock) {
            workCount++
        }
        try {
            synchronized(this) {
                logger.d(TAG, "getDnsListImpl. start lookup url:$url, onlyCache:$onlyCache")
                val result = getDnsListImpl(url, onlyCache, appId, appSecret)
                logger.d(TAG, "getDnsListImpl. lookup over. url:$url, onlyCache:$onlyCache")
                return result
            }
        } finally {
            // Running this in finally keeps the count balanced when the lookup throws.
            synchronized(countLock) { workCount-- }
        }
    }

    fun isWorking(): Boolean {
        synchronized(countLock) { return workCount > 0 }
    }

    /**
     * Only empties the map; inited stays true, so later misses go to the server, not the database.
     */
    fun release() {
        ramCache.clear()
    }

    data class ExtDnsResult(
        var ret: Int = -1,
        var msg: String? = null,
        var version: Int = 0,
        val list: MutableList<IpInfo> = mutableListOf(),
        var white: Boolean = false,
        var black: Boolean = false,
        var ecFilter: Boolean = false,
    ) {
        /**
         * Only ret 200 counts; the default -1 marks a failed or unparsed reply.
         */
        internal fun success(): Boolean {
            return ret == 200
        }
    }
}
