/*
 * Finds, caches and refreshes the HTTPDNS server addresses for a preset host. getServerHostList
 * reads entries through a memory and database cache, keeps only entries that match the preset host
 * and carrier, and splits them into unexpired and expired ones. It adds the chosen hosts to
 * WhiteHttpPolicy and returns them, or null when the result is empty or holds a "-" host. When the
 * entries are expired or missing and the refresh deadline stored for that preset host has passed,
 * a task on the ioExecutor fetches the server list, parses it, and writes memory, the database and
 * the next deadline. init preloads the memory cache from the database.
 */
package com.heytap.httpdns.serverHost

import android.content.SharedPreferences
import android.text.TextUtils

import com.heytap.common.CacheAsyncCallback
import com.heytap.common.HeyUnionCache
import com.heytap.common.Logger
import com.heytap.common.bean.ListWithExpired
import com.heytap.common.iinterface.IApkInfo
import com.heytap.common.iinterface.IDevice
import com.heytap.common.iinterface.IRequestHandler
import com.heytap.common.manager.DeviceInfo
import com.heytap.common.util.defaultInt
import com.heytap.common.util.defaultLong
import com.heytap.common.util.defaultString
import com.heytap.common.util.timeMillis
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.env.WhiteHttpPolicy
import com.heytap.nearx.net.IRequest
import com.heytap.nearx.net.IResponse
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper

import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Background work runs on deviceResource.ioExecutor, and statHelper may be null, in which case
 * nothing is reported.
 */
class ServerHostManager(
    private val envariant: EnvironmentVariant, val dnsConfig: HttpDnsConfig,
    private val deviceResource: DeviceResource,
    private val databaseHelper: HttpDnsDao,
    val statHelper: HttpStatHelper?
) {

    companion object {
        private const val TAG = "DnsServerHost.Manager"
        /**
         * Used for all three timeouts passed to setTimeOut, so each one is 3,000 ms.
         */
        val TIME_OUT_MILL = 3_000
        /**
         * The preset host is appended to this prefix, so each preset host keeps its own refresh
         * deadline in epoch milliseconds.
         */
        const val KEY_SERVER_HOST_EXPIRED_AT = "server_host.expired_at"

        /**
         * A returned host containing this marker makes getServerHostList return null instead of
         * the list.
         */
        private const val SPECIAL_IP = "-"
    }

    /**
     * These are lazy, so the deviceResource members are read on first use rather than at
     * construction.
     */
    private val spConfig by lazy { deviceResource.spConfig }
    private val logger by lazy { deviceResource.logger }
    private val deviceInfo by lazy { deviceResource.deviceInfo }
    /**
     * Preset hosts whose refresh is under way, held in a thread-safe set because refreshes run on
     * the io executor.
     */
    private val updatingHost = CopyOnWriteArraySet<String>()
    /**
     * The memory side stores one list of entries per preset host key.
     */
    val cacheLoader by lazy { HeyUnionCache.instance<ServerHostInfo>() }

    /**
     * A missing key reads as 0, so the first call for a preset host always schedules a refresh.
     * The carrier name is read on the calling thread before the task is queued.
     */
    private fun checkUpdateServerHost(presetHost: String) {
        if (spConfig.getLong("$KEY_SERVER_HOST_EXPIRED_AT$presetHost", 0L) < timeMillis()) {
            var carrierName = deviceInfo.getCarrierName()
            deviceResource.ioExecutor.execute {
                updateServerHostThread(presetHost, carrierName)
            }
        }
    }

    /**
     * Both report helpers pass the current region, the device stats and the config stats; nothing
     * is sent when statHelper is null.
     */
    private fun reportServerHostFail(path: String, host: String, msg: String) {
        statHelper?.reportHttpDns(
            false, path, host, envariant.getRegion(),
            deviceResource.deviceInfo.statDeviceInfo(), dnsConfig.statConfigInfo(), msg
        )
    }

    private fun reportServerHostSuccess(path: String, host: String, msg: String) {
        statHelper?.reportHttpDns(
            true, path, host, envariant.getRegion(),
            deviceResource.deviceInfo.statDeviceInfo(), dnsConfig.statConfigInfo(), msg
        )
    }

    /**
     * split the matching ips into unexpired and expired ones, dropping invalid ones
     */
    private fun selectValidIps(
        presetHost: String,
        carrierName: String,
        ipList: MutableList<ServerHostInfo>?
    ): ListWithExpired<ServerHostInfo> {
        // A null or empty input returns this result unchanged.
        val result = ListWithExpired<ServerHostInfo>()
        if (!ipList.isNullOrEmpty()) {
            val unexpiredIps = ArrayList<ServerHostInfo>()
            val expiredIps = ArrayList<ServerHostInfo>()
            val invalidIps = ArrayList<ServerHostInfo>()

            for (serverInfo in ipList) {
                // Entries for another preset host or carrier are skipped and stay in ipList.
                // Validity is checked before expiry, so an entry that is invalid and expired
                // counts as invalid.
                if (serverInfo.isMatched(presetHost, carrierName)) {
                    when {
                        serverInfo.isValid().not() -> invalidIps.add(serverInfo)
                        serverInfo.isExpired() -> expiredIps.add(serverInfo)
                        else -> unexpiredIps.add(serverInfo)
                    }
                }
            }
            // remove invalid ips from the given list
            invalidIps.forEach { ipList.remove(it) }

            // Fresh entries win. Example: two expired and one fresh entry give a list of one with
            // expired=false. Expired entries are returned only when none is fresh.
            if (unexpiredIps.isNotEmpty()) {
                result.list = unexpiredIps
                result.expired = false
            } else {
                result.list = expiredIps
                result.expired = true
            }
        }
        return result
    }

    /**
     * Returns the parsed list, or null when the request fails, the body is empty, or no line
     * yields a valid entry.
     */
    private fun updateServerHost(presetHost: String, carrierName: String): List<ServerHostInfo>? {
        val path = ServerConstants.HttpDnsPath.GET_HTTPDNS_SERVER_LIST
        val url = ServerConstants.httpDnsHost(envariant) + path + "?region=${envariant.getRegion()}"
        val requestBuilder = IRequest.Builder().url(url)
            .setTimeOut(TIME_OUT_MILL, TIME_OUT_MILL, TIME_OUT_MILL)
            .addHeader("Connection", "Close")
            .addHeader(
                ServerConstants.SecuritySign.SECURITY_HEADER_KEY,
                ServerConstants.SecuritySign.SECURITY_HEADER_VALUE
            )
            .addHeader(
                "Package-Name",
                HeyCenter.getService(IApkInfo::class.java)!!.packageName()
            )
            .addHeader("TAP-GSLB-KEY", deviceResource.tapGslbKey())
        // https request , set header
        if (presetHost.startsWith("https:", ignoreCase = true)) {
            // Added only for preset hosts that start with "https:", in any letter case.
            requestBuilder.addHeader("forceHttps", "1")
        }
        logger.d(
            TAG,
            "request host server. url:$url ,header:" + requestBuilder.getHeader()
        )

        var carrier = carrierName
        var port: Int? = null

        val serverResponse = try {
            val response = requestBuilder.build().sendRequest()
            val gslbKey = response?.getHeader()?.get("TAP-GSLB-KEY")
            // On Wi-Fi, a non-empty TAP-GSLB-KEY response header replaces the carrier under which
            // the new entries are built and stored. The header is saved even when absent.
            if (carrier == DeviceInfo.WIFI && !TextUtils.isEmpty(gslbKey)) {
                carrier = gslbKey!!
            }
            deviceResource.saveTapGslbKey(gslbKey)
            // A missing or non-numeric debug port leaves port null; a numeric one is applied only
            // outside the release environment.
            port = response.getHeader()!!.get("httpdns_debug_port")?.toIntOrNull()
            // checkResponseValid builds the result; any exception from the request becomes a
            // failed response whose msg is the exception text.
            ServerHostResponse.checkResponseValid(TAG, url, response, true, envariant, logger)
        } catch (e: Exception) {
            logger.e("DnsServerHost.Client", "request server ip failed", e)
            ServerHostResponse(null, false, null, e.toString())
        }

        if (serverResponse.success) {
            reportServerHostSuccess(path, "", serverResponse.msg.defaultString())
            val responseBody = serverResponse.bodyText
            if (responseBody.isNullOrEmpty()) {
                logger.i(
                    TAG,
                    "updateServerHostThread success but body empty. msg:${serverResponse.msg.defaultString()}"
                )
            } else {
                val curTime = timeMillis()
                // The deadline moves 5 minutes (300,000 ms) ahead before parsing, so a body with
                // no usable line still delays the next refresh by 5 minutes.
                spConfig.edit().putLong("$KEY_SERVER_HOST_EXPIRED_AT$presetHost", curTime + 5 * 60 * 1000).apply()
                // Accepts both LF and CRLF line endings.
                val lines = responseBody.split("\\r?\\n".toRegex())
                val serverHostList = mutableListOf<ServerHostInfo>()
                var minExpiredAt: Long = Long.MAX_VALUE
                for (line in lines) {
                    parseServerHostLine(presetHost, carrier.defaultString(), line)?.also { info ->
                        if (info.isValid()) {
                            if (!envariant.isReleaseEnv() && port != null) {
                                info.port = port.defaultInt()
                            }
                            serverHostList.add(info)
                            if (minExpiredAt > info.expiredAt) {
                                minExpiredAt = info.expiredAt.defaultLong()
                            }
                        }
                    }
                }
                if (serverHostList.isNotEmpty()) {
                    // Replaces the memory entry for this preset host; the old entries are not
                    // merged in.
                    cacheLoader.memory().put(presetHost, serverHostList)

                    // update to db
                    databaseHelper.updateServerHostList(presetHost, carrier, serverHostList)

                    // take the earliest expiry of all stored ips
                    databaseHelper.queryServerHostList()?.forEach {
                        // After the update, the earliest expiry is taken over every stored entry,
                        // across all preset hosts. Example: new entries expire at now+600 s and
                        // another stored entry at now+120 s, so the deadline becomes now+120 s.
                        if (it.expiredAt < minExpiredAt) {
                            minExpiredAt = it.expiredAt
                        }
                    }

                    // When set, this replaces the 5-minute deadline written before parsing.
                    if (minExpiredAt != Long.MAX_VALUE) {
                        // update time when data changed
                        spConfig.edit().putLong("$KEY_SERVER_HOST_EXPIRED_AT$presetHost", minExpiredAt).apply()
                    }
                    return serverHostList
                }
            }
        } else {
            reportServerHostFail(path, "", serverResponse.msg.defaultString())
            logger.w(
                TAG,
                "updateServerHostThread failed. msg:${serverResponse.msg.defaultString()}"
            )
        }
        return null
    }

    /**
     * Skips the call when a refresh for this preset host is already marked, and clears the mark
     * once updateServerHost returns.
     */
    private fun updateServerHostThread(presetHost: String, carrierName: String) {
        if (updatingHost.contains(presetHost)) {
            return
        }
        updatingHost.add(presetHost)
        updateServerHost(presetHost, carrierName)
        updatingHost.remove(presetHost)
    }

    private fun parseServerHostLine(
        presetHost: String,
        carrierName: String,
        line: String
    ): ServerHostInfo? {
        if (line.isEmpty()) {
            return null
        }
        // "host,ttl,scheme"
        val array = line.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (array.size < 3) {
            return null
        }

        val serverHostInfo = ServerHostInfo(presetHost, carrierName)
        serverHostInfo.host = array[0]
        try {
            var ttl = array[1].toInt()
            // A ttl of zero or less, or a ttl or scheme that is not an integer, makes the line
            // yield null.
            if (ttl <= 0) {
                return null
            }
            serverHostInfo.expiredAt = timeMillis() + ttl * 1000
            serverHostInfo.scheme = if (array[2].toInt() == 1) "https" else "http"
        } catch (e: Throwable) {
            return null
        }
        serverHostInfo.port = if ("https" == serverHostInfo.scheme) 443 else 80
        serverHostInfo.weight = 1
        return serverHostInfo
    }

    /**
     * Returns null for a null or empty preset host.
     */
    fun getServerHostList(presetHost: String?): List<ServerHostInfo>? {
        if (presetHost.isNullOrEmpty()) {
            return null
        }
        var carrierName = deviceInfo.getCarrierName().defaultString()
        // The database query is the source for this preset host, and saveInMem names the memory
        // key. The result is copied into a mutable list so selectValidIps removes invalid entries
        // from the copy only.
        val cacheServerIps = cacheLoader.database {
            databaseHelper.queryServerListByHost(presetHost) ?: emptyList()
        }.saveInMem(presetHost).get()
            .toMutableList()

        var result: ListWithExpired<ServerHostInfo> = selectValidIps(
            presetHost, carrierName, cacheServerIps
        )
        val serverHostList = result.list
        if (!serverHostList.isNullOrEmpty()) {
            WhiteHttpPolicy.addAll(serverHostList.map { it.host }.distinct().toList())
            WhiteHttpPolicy.addAll(
                serverHostList.filter {
                    it.scheme != "https"
                }.map { entry ->
                    entry.presetHost.replace("http://", "")
                }
            )
        }
        logger.d(
            TAG,
            "get ip list $presetHost from cache:${result.list},$result"
        )
        val ipList = result.list
        // An expired or empty result schedules a refresh but still returns the expired entries,
        // unless they are empty or contain "-". A fresh list containing "-" returns null without a
        // refresh.
        if (result.expired || ipList.isNullOrEmpty()) {
            checkUpdateServerHost(presetHost)
            if (result.list == null) {
                return null
            } else if (result.list.isNullOrEmpty()) {
                return null
            } else if (result.expired && result.list?.any { it.host.contains(SPECIAL_IP) } == true) {
                // no valid ip, disable httpdns
                return null
            }
        } else if (ipList.any { it.host.contains(SPECIAL_IP) }) {
            // no valid ip, disable httpdns
            return null
        }
        return result.list
    }

    /**
     * Clears only the in-progress marks; a refresh already running still finishes and writes its
     * results.
     */
    fun dispose() {
        updatingHost.clear()
    }

    /**
     * Loads every stored entry asynchronously and puts it into memory, grouped by preset host, so
     * later lookups find the entries in memory.
     */
    fun init() {
        cacheLoader.database {
            databaseHelper.queryServerHostList() ?: emptyList()
        }.async(object : CacheAsyncCallback<List<ServerHostInfo>> {
            override fun call(data: List<ServerHostInfo>) {
                data.forEach { serverHostInfo ->
                    data.groupBy {
                        it.presetHost
                    }.forEach { (t, u) ->
                        cacheLoader.memory().put(t, u)
                    }
                }
            }

        })
    }

    /**
     * Sends the request through the IRequestHandler service from HeyCenter; if that service is
     * absent, the cast throws.
     */
    fun IRequest.sendRequest(): IResponse {
        return (HeyCenter.getService(IRequestHandler::class.java) as IRequestHandler).doRequest(this)
    }

}
