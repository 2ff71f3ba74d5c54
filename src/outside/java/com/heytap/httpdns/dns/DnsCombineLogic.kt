/*
 * Resolves a host name by combining a domain-unit "set" lookup with an HTTP DNS IP list, serving
 * answers from the memory cache and the DAO where it can. combineLookup first reads the host's
 * local set, then dnsIpServiceProceed picks matching cached IPs and reports whether they are
 * fresh, expired (refresh in the background) or missing (refresh now). A refresh goes through
 * refreshForResult, which issues one combined server request, then stores the returned set and IP
 * list in the memory cache and the database and notifies listeners. flyingRequest is shared by all
 * refresh paths and keeps one refresh per host-and-carrier key in flight.
 */
package com.heytap.httpdns.dns

import com.heytap.common.Logger
import com.heytap.common.bean.DnsType
import com.heytap.common.manager.DeviceInfo
import com.heytap.common.util.MathUtils
import com.heytap.common.util.isIpv4
import com.heytap.common.util.isValidIP
import com.heytap.common.util.isValidIpv6
import com.heytap.common.util.randomWeight
import com.heytap.common.util.textToByteV4
import com.heytap.common.util.timeMillis
import com.heytap.httpdns.GlobalDnsEventDispatcher
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.dnsList.DnsIPServiceLogic
import com.heytap.httpdns.dnsList.DnsIndex
import com.heytap.httpdns.domainUnit.DomainUnitEntity
import com.heytap.httpdns.domainUnit.DomainUnitLogic
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.serverHost.DnsServerClient
import com.heytap.httpdns.serverHost.DnsServerRequest
import com.heytap.httpdns.serverHost.ServerConstants
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentSkipListSet
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.httpdns.IpInfo

/**
 * Holds the domain-unit and IP-list logic objects built from the same config, device resource and
 * DAO, so both caches stay reachable from one place.
 */
class DnsCombineLogic(
    val dnsEnv: EnvironmentVariant,
    val dnsConfig: HttpDnsConfig,
    val deviceResource: DeviceResource,
    val databaseHelper: HttpDnsDao,
    val dnsServiceClient: DnsServerClient?,
    val statHelper: HttpStatHelper?
) {

    /**
     * Owns the domain-unit cache; handleDnUnit writes its memory cache directly under its own
     * cache key.
     */
    val dnUnitLogic = DomainUnitLogic(dnsConfig, deviceResource, databaseHelper, statHelper)
    /**
     * Owns the IP-list cache; entries are keyed by createCacheKey(host, carrier) and stored as a
     * single-element AddressInfo list.
     */
    val dnsIPServiceLogic = DnsIPServiceLogic(
        dnsConfig,
        deviceResource,
        databaseHelper
    )

    /**
     * Lazy, so the logger is read from deviceResource on first use rather than at construction.
     */
    private val logger: Logger by lazy {
        deviceResource.logger
    }

    /**
     * Performs the combined request whose body holds the domain-unit set on its first line and one
     * IP entry on each following line, and returns the set entity paired with the parsed IPs.
     */
    private fun combineRequest(
        addressInfo: AddressInfo,
        forceSyncRequest: Boolean,
        isRFCall: Boolean
    ): Pair<DomainUnitEntity?, List<IpInfo>>? {
        var carrier = deviceResource.deviceInfo.carrierName
        // A forced sync request waits one second before calling the server.
        if (forceSyncRequest) {
            Thread.sleep(1000)
        }
        val host = addressInfo.host
        val maybeEmptyHost = host
        val url: String = ServerConstants.HttpDnsPath.GET_SET_AND_IP
        // The check supplied to the request accepts a result only when it has a set entity and a
        // non-empty IP list.
        return dnsServiceClient?.call(DnsServerRequest<Pair<DomainUnitEntity?, List<IpInfo>>>(url, true).also {
            it.check {
                it != null && it.first != null && !it.second.isNullOrEmpty()
            }
        }.parse {
            val gslbKey = it?.header?.get("TAP-GSLB-KEY")
            // On Wi-Fi the TAP-GSLB-KEY header replaces the carrier, both for the IPs parsed below
            // and on addressInfo, so later cache keys use the header value.
            if (carrier == DeviceInfo.WIFI && !gslbKey.isNullOrEmpty()) {
                carrier = gslbKey
                addressInfo.carrier = gslbKey
            }
            if (it?.success == true) {
                reportDnUnitSuccess(url, addressInfo.host, it?.msg)
            } else {
                reportDnUnitFail(url, addressInfo.host, it?.msg)
            }
            // A missing body is logged, and the next line then returns null from parse.
            val bodyText = it?.bodyText ?: null.also {
                logger.w(TAG, "response is empty")
            }
            var lines = bodyText?.lines() ?: return@parse null

            // A body made only of blank lines is treated as empty.
            lines = lines.filterNot { it.isBlank() }
            if (lines.isEmpty()) {
                logger.d(TAG, "body is empty")
                logger.w(TAG, "response is empty")
                return@parse null
            }
            lines = bodyText.lines()

            // The first line becomes the set entity and is dropped, leaving only IP lines for
            // parseIpInfo.
            val domainUnitEntity = parseDnUnit(maybeEmptyHost, lines[0]).also {
                lines = lines.drop(1)
            }

            val carrierNN = carrier ?: ""
            val ipInfoList: List<IpInfo> = lines.mapNotNull {
                parseIpInfo(maybeEmptyHost, carrierNN, it, domainUnitEntity.dnUnitSet)
            }.map { _ip ->
                if (dnsConfig.isEnableDnUnitSet) {
                    _ip
                } else {
                    _ip.also {
                        it.dnUnitSet = DomainUnitLogic.DISABLE_DN_UNITSET_VALUE
                    }
                }
            }

            domainUnitEntity to ipInfoList
        }.also {
            it.param("dn", maybeEmptyHost ?: "")
            it.param("region", dnsEnv.region)
            it.param("adg", deviceResource.deviceInfo.adg())
            // Sends the locally known set, or the disable value when none or an empty one is
            // stored.
            it.param(
                "set",
                (dnUnitLogic.getDnUnitLocal(maybeEmptyHost ?: "")?.takeIf { it.isNotEmpty() }
                    ?: DomainUnitLogic.DISABLE_DN_UNITSET_VALUE)
            )
            it.param("refreshSet", "$isRFCall")
            dnsConfig.aug().takeIf { it.isNotEmpty() }?.also { anonymousary ->
                it.param("aug", anonymousary)
            }
        }) as Pair<DomainUnitEntity?, List<IpInfo>>?
    }

    /**
     * Picks cached IPs for dnsIndex and returns a state (DEFAULT, ASYNC or SYNC), the ordered IP
     * list, and a callback that persists cache changes. The caller runs the callback before any
     * background refresh.
     */
    private fun dnsIpServiceProceed(
        dnsIndex: DnsIndex,
        domainUnitSet: String?
    ): Triple<Int, List<IpInfo>, (() -> Unit)> {
        var notifyChange: (() -> Unit) = {}
        val filterList = mutableListOf<IpInfo>()
        var nextAction = STATE_DEFAULT
        val carrier = deviceResource.deviceInfo.carrierName
        // Without a local AddressInfo an empty one is built, so the lookup simply finds no IPs and
        // returns SYNC.
        val addressInfo = getLocalAddressInfo(
            dnsIndex.host
        ) ?: AddressInfo(
            host = dnsIndex.host,
            dnsType = DnsType.TYPE_HTTP.value(),
            carrier = carrier ?: ""
        )
        // 是否优先使用上一次访问成功的ip
        val latelyIp = addressInfo.latelyIp
        // The last successful IP is returned alone when it still matches (port defaults to 80) and
        // has not expired. An expired match falls through to the normal selection.
        if (latelyIp != null && match(
                latelyIp,
                dnsIndex.port ?: 80,
                domainUnitSet,
                addressInfo.carrier
            )
        ) {
            filterList.add(latelyIp)
            if (!latelyIp.isExpire && filterList.size > 0) {
                logger.d(TAG, "late Ip cache hit :${filterList}")
                return Triple(nextAction, filterList, notifyChange)
            }
        }

        filterList.clear()
        val listFromRoundRobin = mutableListOf<IpInfo>().apply {
            addressInfo.ipList.forEach { ipInfo ->
                // 轮询策略 1.根据set、carrier、port、dnstype找到缓存 2.过滤不可用（三十分钟之内请求失败有其他可用ip,更新到缓存）
                if (match(ipInfo, 0, domainUnitSet, addressInfo.carrier)) {
                    val _info = IpInfo(
                        ipInfo.host,
                        ipInfo.dnsType,
                        ipInfo.ttl,
                        ipInfo.carrier,
                        ipInfo.ip,
                        dnsIndex.port ?: 80,
                        ipInfo.weight,
                        ipInfo.dnUnitSet,
                        ipInfo.failCount,
                        ipInfo.failTime,
                        ipInfo.failMsg,
                        ipInfo.expire,
                        ipInfo.inetAddress,
                        ipInfo.inetAddressList
                    )
                    add(_info)
                    // The copy is removed again when any cached entry already has the same IP,
                    // requested port, carrier and compatible set, matched by matchFail regardless
                    // of its failure state.
                    addressInfo.ipList.forEach { _ipInfo ->
                        if (matchFail(
                                _ipInfo,
                                ipInfo.ip,
                                dnsIndex.port ?: 80,
                                domainUnitSet,
                                addressInfo.carrier
                            )
                        ) {
                            remove(_info)
                            return@forEach
                        }
                    }
                }
            }
        }
        // New port-specific copies are added to the cached AddressInfo and saved to both the
        // database and the memory cache.
        if (listFromRoundRobin.size != 0) {
            addressInfo.ipList.addAll(listFromRoundRobin)
            databaseHelper.updateAddressInfos(addressInfo)
            val key = dnsIPServiceLogic.createCacheKey(addressInfo.host, addressInfo.carrier)
            dnsIPServiceLogic.cache.memory().put(key, listOf(addressInfo))
        }

        // Only entries with the requested port that pass match, so not failed within 30 minutes,
        // are candidates.
        val matchList = mutableListOf<IpInfo>().apply {
            addressInfo.ipList.forEach { ipInfo ->
                // 轮询策略 1.根据set、carrier、port、dnstype找到缓存 2.过滤不可用（三十分钟之内请求失败有其他可用ip,更新到缓存）
                if (match(ipInfo, dnsIndex.port ?: 80, domainUnitSet, addressInfo.carrier)) {
                    add(ipInfo)
                }
            }
        }
        val nonExpireIpInfo = mutableListOf<IpInfo>().apply {
            matchList.forEach { _ip ->
                if (!_ip.isExpire) {
                    add(_ip)
                }
            }
        }
        // A weighted random pick prefers unexpired candidates and falls back to all matching ones.
        val byWeight = if (nonExpireIpInfo.isNotEmpty()) {
            MathUtils.randomByWeight(nonExpireIpInfo) ?: nonExpireIpInfo.first()
        } else if (matchList.isNotEmpty()) {
            MathUtils.randomByWeight(matchList) ?: nonExpireIpInfo.first()
        } else {
            null
        }
        // 存放在第一位保证优先
        byWeight?.let { filterList.add(it) }
        // The rest of the matches follow the weighted pick in cache order, so the result is the
        // pick followed by all other matches.
        matchList.forEach { ip ->
            if (byWeight != ip) {
                filterList.add(ip)
            }
        }

        // When matches exist but all are expired, the caller refreshes in the background while
        // this stale list is still returned.
        if (filterList.isNotEmpty() && nonExpireIpInfo.isEmpty()) {
            nextAction = STATE_ASYNC
            logger.d(TAG, "all match ip expire:${matchList}")
            val expireList = mutableListOf<IpInfo>().apply {
                // Every entry whose expire time has passed is dropped from the cached AddressInfo,
                // not only the matching ones. The memory cache is updated now and the database
                // write is deferred to notifyChange.
                addressInfo.ipList.forEach { ip ->
                    if (ip.expire < timeMillis()) {
                        add(ip)
                    }
                }
            }.run {
                addressInfo.ipList.removeAll(this)
                val key = dnsIPServiceLogic.createCacheKey(addressInfo.host, addressInfo.carrier)
                dnsIPServiceLogic.cache.memory().put(key, listOf(addressInfo))
                notifyChange = {
                    databaseHelper.updateAddressInfos(addressInfo)
                }
                this
            }
        }

        if (filterList.isNotEmpty()) {
            logger.d(TAG, "ip list cache hit :ip info $filterList")
            val replyList = filterAddress(filterList)
            if (replyList.isEmpty()) {
                logger.d(TAG, "cname list can not be explained")
            }
            return Triple(nextAction, replyList, notifyChange)
        } else {
            // With no match the caller must refresh synchronously, and the list is empty.
            logger.d(TAG, "ip list cache not hit")
            return Triple(STATE_SYNC, emptyList(), notifyChange)
        }
    }

    /**
     * Orders the list with literal IP entries first, in their current order, and other entries
     * after them shuffled by weight. It then resolves addresses and keeps only entries that ended
     * up with an address list.
     */
    private fun filterAddress(ipList: List<IpInfo>): MutableList<IpInfo> {
        if (ipList.isEmpty()) return ipList.toMutableList()
        val outputList = ipList.filter { ip -> isValidIP(ip.ip) }.toMutableList()
        outputList.addAll(ipList.filterNot { ip -> isValidIP(ip.ip) }.toMutableList().randomWeight())
        createAddressSocket(outputList)
        return outputList.filter { ip ->
            !ip.inetAddressList.isNullOrEmpty()
        }.toMutableList()
    }

    /**
     * Stops at the first entry for which createAddressSocket returns true; that happens only for
     * an entry resolved by name lookup.
     */
    private fun createAddressSocket(ipList: MutableList<IpInfo>?) {
        ipList?.forEach { ip ->
            if (createAddressSocket(ip)) return
        }
    }

    /**
     * Fills inetAddress and inetAddressList for one entry and returns true only when a non-literal
     * name was resolved.
     */
    private fun createAddressSocket(ip: IpInfo): Boolean {
        try {
            if (ip.ip.isIpv4()) {
                // getByAddress builds the IPv4 address from its bytes and attaches the host name
                // without a DNS query. Fields already set are kept.
                val inetAddressV4 = InetAddress.getByAddress(ip.host, ip.ip.textToByteV4())
                if (ip.inetAddress == null) {
                    ip.inetAddress = inetAddressV4
                }
                if (ip.inetAddressList == null) {
                    ip.inetAddressList = CopyOnWriteArrayList(listOf(inetAddressV4))
                }
            } else if (ip.ip.isValidIpv6()) {
                // An IPv6 literal is parsed by getByName, which needs no lookup for a literal.
                val inetAddressV6 = InetAddress.getByName(ip.ip)
                if (ip.inetAddress == null) {
                    ip.inetAddress = inetAddressV6
                }
                if (ip.inetAddressList == null) {
                    // For IPv6 the list starts with the parsed address when it was unset.
                    ip.inetAddressList = CopyOnWriteArrayList(listOf(inetAddressV6))
                }
            } else {
                // Any other text is resolved by the system resolver. Its results overwrite both
                // fields, the first address becoming inetAddress.
                val inetAddresses = InetAddress.getAllByName(ip.ip)
                inetAddresses?.asList()?.takeIf { it.isNotEmpty() }?.also { inetAddressList ->
                    ip.inetAddress = inetAddressList.first()
                    ip.inetAddressList = CopyOnWriteArrayList(inetAddressList)
                    return true
                }
            }
        } catch (e: UnknownHostException) {
            logger.e(TAG, "create inetAddress fail ${ip.ip}")
        }
        return false
    }

    /**
     * Stores the returned set and returns it, or null when the entity is null or its set is blank.
     */
    private fun handleDnUnit(request: AddressInfo, entity: DomainUnitEntity?): String? {
        entity?.also {
            val key = dnUnitLogic.createCacheKey(request.host)
            // The old memory entry is always removed, and a blank set is not cached again, so
            // getDnUnitLocal no longer finds one in memory.
            dnUnitLogic.cache.memory().also {
                it.remove(key)
                if (entity.dnUnitSet.isNotBlank()) {
                    it.put(key, listOf(entity))
                }
            }
            // A blank set clears the stored set for this host and aug in the database; otherwise
            // the entity is saved.
            if (entity.dnUnitSet.isBlank()) {
                databaseHelper.clearDnUnitSet(request.host, dnsConfig.aug())
            } else {
                databaseHelper.updateDnUnitSet(entity)
            }
        }
        return entity?.dnUnitSet?.takeIf { it.isNotBlank() }
    }

    /**
     * Replaces the cached IP list with the server's list and returns the stored list. An empty
     * server list leaves the caches unchanged and is returned as is.
     */
    private fun handleIpList(
        key: String,
        request: AddressInfo,
        entityList: List<IpInfo>
    ): List<IpInfo> {
        if (entityList.isNotEmpty()) {
            val localList = mutableListOf<IpInfo>().apply {
                val memCache = dnsIPServiceLogic.cache.memory()
                // Recently failed local entries whose IP the server returned again are kept with
                // the server's expire and weight, so their failure record survives the
                // replacement.
                memCache.get(key).firstOrNull()?.ipList?.onEach { info ->
                    if (info.isFailedRecently()) {
                        entityList.onEach { ip ->
                            if (ip.ip == info.ip) {
                                info.expire = ip.expire
                                info.weight = ip.weight
                                add(info)
                            }
                        }
                    }
                }
            }
            // Server entries come first and the kept local entries follow them.
            val ipList = entityList.toMutableList().also { it.addAll(localList) }
            request.ipList.clear()
            request.ipList.addAll(ipList)
            // Clearing latelyIp stops dnsIpServiceProceed from preferring an IP out of the old
            // list.
            request.latelyIp = null
            dnsIPServiceLogic.cache.memory().put(key, listOf(request))
            databaseHelper.updateAddressInfos(request)
            logger.d(TAG, "notify ${request.host} ip list change to client for evict the connection ")
            // Listeners receive only the server's IP strings so they can evict connections to
            // other addresses.
            GlobalDnsEventDispatcher.notifyIPListChange(
                request.host,
                entityList.map { it.ip }
            )
            return request.ipList
        }
        return entityList
    }

    /**
     * Returns the cached AddressInfo for the host, or an empty HTTP-type one for the device's
     * current carrier.
     */
    private fun hostToAddressInfo(
        hostName: String
    ): AddressInfo {
        val carrier = deviceResource.deviceInfo.carrierName
        return getLocalAddressInfo(
            hostName
        ) ?: AddressInfo(
            host = hostName,
            dnsType = DnsType.TYPE_HTTP.value(),
            carrier = carrier ?: ""
        )
    }

    /**
     * True when the entry has not failed within MAX_FAIL_TIME, has the same port, and has the same
     * carrier ignoring case, with a null carrier compared as "". The set also has to fit: an empty
     * key or blank entry set matches anything, otherwise the sets must be equal ignoring case.
     */
    private fun match(ipInfo: IpInfo, port: Int, key: String?, carrier: String?): Boolean {
        return if (!ipInfo.isFailedRecently(
                MAX_FAIL_TIME
            ) && port == ipInfo.port && ipInfo.carrier.equals(
                carrier ?: "", true
            )
        ) {
            (key.isNullOrEmpty() || ipInfo.dnUnitSet.isNullOrBlank() || ipInfo.dnUnitSet?.equals(
                key,
                true
            ) == true)
        } else {
            false
        }
    }

    /**
     * Same test as match but by a given IP string and without the recent-failure check.
     */
    private fun matchFail(
        ipInfo: IpInfo,
        ip: String?,
        port: Int,
        key: String?,
        carrier: String?
    ): Boolean {
        return if (ip == ipInfo.ip && port == ipInfo.port && ipInfo.carrier.equals(
                carrier ?: "", true
            )
        ) {
            (key.isNullOrEmpty() || ipInfo.dnUnitSet.isNullOrBlank() || ipInfo.dnUnitSet?.equals(
                key,
                true
            ) == true)
        } else {
            false
        }
    }

    /**
     * The whole first body line is used as the set string, with expire time 0 and the current aug
     * and adg.
     */
    private fun parseDnUnit(host: String?, body: String): DomainUnitEntity {
        logger.i(TAG, "requestDnUnitSetThread success. host:${host}, dnUnitSet:${body}")
        return DomainUnitEntity(
            body,
            0L,
            host,
            dnsConfig.aug(),
            deviceResource.deviceInfo.adg()
        )

    }

    /**
     * Parses one comma-separated IP line, returning null for lines it cannot use.
     */
    private fun parseIpInfo(
        host: String?,
        carrier: String,
        line: String,
        dnUnitSet: String?
    ): IpInfo? {
        if ("" == line) {
            logger.d(TAG, "parseIpInfo empty line.")
            return null
        }
        val items: Array<String> =
            line.trim { it <= ' ' }.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        if (items.isEmpty()) {
            return null
        }

        // With fewer than five fields only the IP is read, with a TTL of 3600 and no weight or
        // set.
        if (items.size < 5) {
            val itemIp = items[0]
            if ("" == itemIp) {
                return null
            }
            return IpInfo(
                host ?: "",
                dnsType = DnsType.TYPE_HTTP.value(),
                ip = itemIp,
                carrier = carrier ?: "",
                ttl = 3600
            )
        } else {
            try {
                val itemIp = items[0]
                val itemTTL = items[1].toLong()
                val weight = items[2].toInt()

                val info = IpInfo(
                    host ?: "",
                    dnsType = DnsType.TYPE_HTTP.value(),
                    ip = itemIp,
                    carrier = carrier ?: "",
                    ttl = itemTTL,
                    weight = weight,
                    dnUnitSet = dnUnitSet
                )
                logger.d(TAG, "parseIpInfo--line:$line, info:$info")
                return info
            } catch (e: Throwable) {
                logger.e(TAG, "parseIpInfo--Exception:", e)
                return null
            }
        }

    }

    private fun reportDnUnitFail(url: String?, host: String, msg: String?) {
        statHelper?.reportHttpDns(
            false,
            url,
            host,
            dnsEnv.region,
            deviceResource.deviceInfo.adg(),
            dnsConfig.aug(),
            msg
        )
    }

    private fun reportDnUnitSuccess(url: String?, host: String, msg: String?) {
        statHelper?.reportHttpDns(
            true,
            url,
            host,
            dnsEnv.region,
            deviceResource.deviceInfo.adg(),
            dnsConfig.aug(),
            msg
        )
    }

    /**
     * Returns the set used for the lookup paired with the chosen IP list.
     */
    fun combineLookup(dnsIndex: DnsIndex): Pair<String, List<IpInfo>> {
        val domainUnitSet = getDnUnitLocal(dnsIndex.host)
        val againDomainUnitSet: String
        val filterList: List<IpInfo>
        if (domainUnitSet != null) {
            logger.i(
                TAG,
                "dns unit cache hit ${this} for ${dnsIndex.host}, start lookup from cache"
            )
            val performIp = dnsIpServiceProceed(dnsIndex, domainUnitSet)
            val state = performIp.first
            filterList = performIp.second
            val notifyChange = performIp.third
            when (state) {
                STATE_DEFAULT -> {
                }
                // The stale list is returned now; the background refresh runs notifyChange first
                // so the expired entries' removal reaches the database.
                STATE_ASYNC -> {
                    logger.d(TAG, "ip list async refresh")
                    refreshDnUnitAndDnsList(dnsIndex.host, true, false, false, notifyChange)
                }
                // After a synchronous refresh the lookup runs again with the same set and returns
                // its result directly.
                STATE_SYNC -> {
                    logger.d(TAG, "ip list refresh now")
                    refreshDnUnitAndDnsList(dnsIndex.host, false, true, true)
                    val filterListSync = dnsIpServiceProceed(dnsIndex, domainUnitSet).second
                    return domainUnitSet to filterListSync
                }
            }
            againDomainUnitSet = domainUnitSet
        } else {
            // 如果本地没有找到dnUnit，同步进行一遍刷新unit
            refreshDnUnitAndDnsList(dnsIndex.host, false, true, true)
            // 刷新完成之后，再次进行一次本地缓存查找
            logger.i(TAG, "pull dns unit and ip list sync")
            // An empty set string matches IPs of any set in match.
            againDomainUnitSet = getDnUnitLocal(dnsIndex.host) ?: ""
            filterList = dnsIpServiceProceed(dnsIndex, againDomainUnitSet).second
        }
        return againDomainUnitSet to filterList
    }

    fun directSave(
        host: String,
        dnUnitSet: String,
        expireTime: Long,
        type: String,
        reportClientIp: Boolean
    ): Boolean {
        return dnUnitLogic.directSave(host, dnUnitSet, expireTime, type, reportClientIp)
    }

    fun getDnUnitLocal(host: String): String? {
        return dnUnitLogic.getDnUnitLocal(host)
    }

    fun getLocalAddressInfo(host: String): AddressInfo? {
        return dnsIPServiceLogic.getLocalAddressInfo(host)
    }

    /**
     * Overload that builds or loads the AddressInfo for the host first.
     */
    fun refreshDnUnitAndDnsList(
        host: String,
        forceSyncRequest: Boolean,
        sync: Boolean, //是否同步刷新
        isRFCall: Boolean,
        actionBefore: (() -> Unit) = {}
    ): Boolean {
        return refreshDnUnitAndDnsList(
            hostToAddressInfo(host),
            forceSyncRequest,
            sync,
            isRFCall,
            actionBefore
        )
    }

    /**
     * Overload that builds or loads the AddressInfo for the host first.
     */
    fun refreshForResult(
        host: String,
        forceSyncRequest: Boolean,
        isRFCall: Boolean
    ): Pair<String?, List<IpInfo>>? {
        return refreshForResult(hostToAddressInfo(host), forceSyncRequest, isRFCall)
    }

    /**
     * Returns true only for a synchronous refresh that produced both a set entity and a non-empty
     * IP list. An asynchronous refresh runs on the IO executor and returns false at once.
     */
    fun refreshDnUnitAndDnsList(
        addressInfo: AddressInfo,
        forceSyncRequest: Boolean,
        sync: Boolean, //是否同步刷新
        isRFCall: Boolean,
        actionBefore: (() -> Unit) = {}
    ): Boolean {
        val action = {
            refreshForResult(addressInfo, forceSyncRequest, isRFCall)?.run {
                first != null && !second.isNullOrEmpty()
            } ?: false
        }
        return if (sync) {
            actionBefore()
            action()
        } else {
            deviceResource.ioExecutor.execute(Runnable {
                actionBefore()
                action()
            })
            false
        }
    }

    /**
     * Runs one combined request and stores its results, returning null when a refresh for the same
     * host-and-carrier key is already running or the request yields nothing.
     */
    fun refreshForResult(
        addressInfo: AddressInfo,
        forceSyncRequest: Boolean,
        isRFCall: Boolean
    ): Pair<String?, List<IpInfo>>? {
        val cacheKey = dnsIPServiceLogic.createCacheKey(addressInfo.host, addressInfo.carrier)
        // 正在执行流程中的不在触发
        if (flyingRequest.contains(cacheKey)) {
            return null
        }
        // The key is removed in finally, so a failed request does not block later refreshes.
        flyingRequest.add(cacheKey)
        try {
            val result = combineRequest(addressInfo, forceSyncRequest, isRFCall)?.let { pair ->
                val resultDomainUnit = handleDnUnit(addressInfo, pair.first)
                resultDomainUnit to handleIpList(
                    cacheKey,
                    addressInfo,
                    pair.second
                )
            }
            return result
        } finally {
            flyingRequest.remove(cacheKey)
        }
    }

    companion object {
        private const val TAG = "DnsUnionLogic"
        /**
         * 30 minutes in milliseconds, that is 1,800,000.
         */
        private const val MAX_FAIL_TIME = 30 * 60 * 1000L
        private const val STATE_DEFAULT = 0
        private const val STATE_SYNC = 1
        private const val STATE_ASYNC = 2
        const val ANONYMOUS_AUG = "-1"
    }

    /**
     * Cache keys of refreshes in progress, shared by every thread calling refreshForResult.
     */
    private val flyingRequest = ConcurrentSkipListSet<String>()
}
