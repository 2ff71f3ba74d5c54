/*
 * Wires the HTTP DNS parts into a HeyCenter and answers its HttpDns queries. Construction builds
 * the shared DeviceResource, the server host manager and the white-list logic, and registers
 * lookup interceptors. The dn-unit logic is built only if HTTP DNS or allnet DNS is enabled. It
 * also hooks request headers to add TAP-SET, GSLB version and Route-Data values, and hooks
 * response headers to pass TAP-GSLB commands to GslbHandler and store TAP-GSLB-KEY. The remaining
 * overrides use the shared dnsCombineLogic, which may be null and then yields null or false, and
 * run refreshes either inline or on deviceResource.ioExecutor.
 */
package com.heytap.httpdns

import android.content.SharedPreferences
import android.net.Uri
import android.util.Base64
import com.heytap.common.HeyUnionCache
import com.heytap.common.bean.DnsType
import com.heytap.common.iinterface.HttpDns
import com.heytap.common.iinterface.IDevice
import com.heytap.common.iinterface.IReqHeaderChain
import com.heytap.common.iinterface.IRspHeaderChain
import com.heytap.common.iinterface.IUrlParse
import com.heytap.common.util.default_
import com.heytap.common.util.timeMillis
import com.heytap.httpdns.allnetHttpDns.AllnetDnsConfig
import com.heytap.httpdns.allnetHttpDns.AllnetHttpDnsLogic
import com.heytap.httpdns.command.GslbHandler
import com.heytap.httpdns.dns.DnsCombineInterceptor
import com.heytap.httpdns.dns.DnsCombineLogic
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.dnsList.DnsIPServiceLogic
import com.heytap.httpdns.domainUnit.DomainUnitLogic
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.serverHost.DnsServerClient
import com.heytap.httpdns.serverHost.DnsServerHostGet
import com.heytap.httpdns.serverHost.ServerHostManager
import com.heytap.httpdns.whilteList.DomainWhiteInterceptor
import com.heytap.httpdns.whilteList.DomainWhiteLogic
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.trace.IAppTrace
import java.net.MalformedURLException
import java.util.LinkedHashMap
import java.util.concurrent.ExecutorService
import okhttp3.httpdns.IpInfo

class HttpDnsCore(
    val heyCenter: HeyCenter,
    private val envVar: EnvironmentVariant,
    private val httpDnsConfig: HttpDnsConfig,
    private val allnetDnsConfig: AllnetDnsConfig,
    val dnsDao: HttpDnsDao,
    val spConfig: SharedPreferences,
    private val appTrace: IAppTrace?,
    private val executorService: ExecutorService?
) : HttpDns {
    companion object {
        /**
         * Volatile plus the second null check inside the lock lets concurrent callers create
         * exactly one cache without locking on every read.
         */
        @Volatile
        private var HEADE_CACHE: HeyUnionCache<String>? = null

        /**
         * The executor matters only on the first call that creates the cache; later calls return
         * the existing instance and ignore their argument.
         */
        fun getCacheInstance(executor: ExecutorService): HeyUnionCache<String>? {
            if (HEADE_CACHE == null) {
                synchronized(HttpDnsCore::class.java) {
                    if (HEADE_CACHE == null) {
                        HEADE_CACHE = HeyUnionCache.instance(executor)
                    }
                }
            }
            return HEADE_CACHE
        }
    }

    /**
     * These three stay null unless HTTP DNS or allnet DNS was enabled when this object was built,
     * so every use goes through a safe call.
     */
    var dnsCombineLogic: DnsCombineLogic? = null
    var dnUnitLogic: DomainUnitLogic? = null
    var dnsIPServiceLogic: DnsIPServiceLogic? = null
    val deviceResource: DeviceResource
    var hostManager: ServerHostManager
    val whiteDnsLogic: DomainWhiteLogic

    init {
        // The !! makes construction throw if no IDevice component is registered on the HeyCenter.
        val device = heyCenter.getComponent(IDevice::class.java)!!
        val statHelper = heyCenter.getComponent(HttpStatHelper::class.java)
        deviceResource = DeviceResource(
            heyCenter.getContext(),
            heyCenter.getLogger(),
            spConfig,
            device,
            executorService ?: HeyCenter.IOExcPool
        )
        hostManager = ServerHostManager(envVar, httpDnsConfig, deviceResource, dnsDao, statHelper)
        // Lazy builds one DnsServerClient, so the white-list logic and the combine logic share the
        // same client; the white-list logic always reads it, so it is created during init.
        val lazyDnsServerClient = lazy {
            DnsServerClient(
                envVar,
                deviceResource.logger,
                appTrace,
                DnsServerHostGet.dnsServerHost(envVar, hostManager), deviceResource
            )
        }
        whiteDnsLogic =
            DomainWhiteLogic(
                envVar,
                httpDnsConfig,
                deviceResource,
                dnsDao,
                lazyDnsServerClient.value,
                statHelper
            )

        // The inner white list is loaded on the IO executor, so inWhiteList can miss those hosts
        // for a short time after construction.
        deviceResource.ioExecutor.execute {
            whiteDnsLogic.setInnerWhiteList(httpDnsConfig.getInnerWhiteList())
        }
        // The white-list interceptor is added before the combine interceptor, so it is registered
        // first in the HeyCenter's lookup chain.
        heyCenter.addLookupInterceptors(DomainWhiteInterceptor(whiteDnsLogic, heyCenter.getLogger()))

        if (httpDnsConfig.getEnableHttpDns() || allnetDnsConfig.getEnable()) {
            val combineLogic = DnsCombineLogic(
                envVar,
                httpDnsConfig,
                deviceResource,
                dnsDao,
                lazyDnsServerClient.value,
                statHelper
            )
            // The region given here comes from envVar, while AllnetHttpDnsLogic.init below
            // receives allnetDnsConfig's region.
            AllnetHttpDnsLogic.setRegion(envVar.getRegion())
            heyCenter.addLookupInterceptors(
                DnsCombineInterceptor(
                    combineLogic, heyCenter.getLogger(),
                    httpDnsConfig.getEnableHttpDns(),
                    allnetDnsConfig.getEnable(),
                    allnetDnsConfig.getExtDnsCallback()
                )
            )
            dnsCombineLogic = combineLogic
            this.dnUnitLogic =
                DomainUnitLogic(httpDnsConfig, deviceResource, dnsDao, statHelper)
            this.dnsIPServiceLogic =
                DnsIPServiceLogic(httpDnsConfig, deviceResource, dnsDao)
        }
        if (allnetDnsConfig.getEnable()) {
            AllnetHttpDnsLogic.init(
                this.deviceResource.context,
                allnetDnsConfig.getRegion(),
                allnetDnsConfig.getAppId(),
                allnetDnsConfig.getAppSecret(),
                executorService ?: HeyCenter.IOExcPool,
                deviceResource
            )
        }
        // Every outgoing request URL gets the headers built by makeSpecialHeaders.
        heyCenter.addRequestHeaderHandle(object : IReqHeaderChain {
            override fun addRequestHeader(url: String): Map<String, String> {
                return makeSpecialHeaders(url)
            }
        })

        // Response headers are handed to handleResponseHeader, which can throw
        // MalformedURLException for a bad URL.
        heyCenter.addResponseHeaderInterceptors(object : IRspHeaderChain {
            @Throws(MalformedURLException::class)
            override fun handleRspHeader(url: String, headerGet: (name: String) -> String?) {
                handleResponseHeader(
                    url,
                    headerGet
                )
            }
        })
    }

    /**
     * The GSLB handler is created on first use by a header hook and receives this core to act on.
     */
    val glsbHandler by lazy { GslbHandler(this) }

    /**
     * The flag is stored per host under a key that embeds the host name, and it defaults to false.
     */
    private fun isForceLocalDns(host: String): Boolean =
        deviceResource.spConfig.getBoolean("gslb_force_local_dns_${host}", false)

    /**
     * 本地没有domainUnit时，这里兜底异步发起一次获取
     */
    private fun requestDomainUnitWhenMakeHeader(host: String) {
        // Only white-listed hosts trigger a fetch. The refresh is asynchronous, so the header
        // being built now may still carry an empty TAP-SET.
        if (inWhiteList(host)) {
            val dnUnitSet =
                dnsCombineLogic?.getDnUnitLocal(host)
            if (dnUnitSet.isNullOrBlank()) {
                this.deviceResource.logger.d(
                    "HttpDnsCore",
                    "async refresh dn unit when make special for empty dnunit"
                )
                refreshDnUnitSet(host, false)
            }
        }
    }

    private fun routeDataHeader(): String {
        val pn = this.deviceResource.deviceInfo.adg()
        val versionName: String = httpDnsConfig.getAppVersion()
        val model: String = deviceResource.deviceInfo.model()
        val brand: String = deviceResource.deviceInfo.brand()
        val region: String = httpDnsConfig.getRegion()
        val aug = httpDnsConfig.aug()
        val sb = StringBuilder()
        sb.append("1")
            .append("\u0001").append(pn)
            .append("\u0001").append(versionName)
            .append("\u0001").append(model)
            .append("\u0001").append(brand)
            .append("\u0001").append(region)
            .append("\u0001").append(aug)
        val str = sb.toString()

        return String(Base64.encode(str.toByteArray(), Base64.NO_WRAP))
    }

    override fun getDnUnitSet(host: String): String? {
        return dnsCombineLogic?.getDnUnitLocal(host)
    }

    /**
     * When both HTTP DNS and allnet DNS are off the result is 0. A white-listed host with HTTP DNS
     * on gets 1. Otherwise a non-IP host gets AllnetHttpDnsLogic.maxRetry() if allnet is on, and
     * an IP literal gets 0. When no IUrlParse service exists, every host counts as non-IP.
     */
    override fun getMaxRetryTime(host: String): Int {
        if (!httpDnsConfig.getEnableHttpDns() && !allnetDnsConfig.getEnable()) {
            return 0
        }
        val urlParse =
            HeyCenter.getService(IUrlParse::class.java)
        var retry = 0
        if (httpDnsConfig.getEnableHttpDns() && inWhiteList(host)) {
            retry = 1
        } else if ((urlParse != null && urlParse.verifyAsIpAddress(host)).not()) {
            if (allnetDnsConfig.getEnable()) {
                retry = AllnetHttpDnsLogic.maxRetry()
            }
        }
        return retry
    }

    @Throws(MalformedURLException::class)
    fun handleResponseHeader(url: String, headerGet: (name: String) -> String?) {
        // A TAP-GSLB command is handled asynchronously, and a TAP-GSLB-KEY value is saved
        // independently of it.
        val cmd = headerGet("TAP-GSLB")
        if (cmd != null) {
            glsbHandler.handleCommandAsync(url, cmd)
        }
        headerGet("TAP-GSLB-KEY")?.let {
            deviceResource.saveTapGslbKey(it)
        }
    }


    override fun inWhiteList(host: String): Boolean {
        return whiteDnsLogic.inDnList(host)
    }


    fun init() {
        this.whiteDnsLogic.init()
    }

    /**
     * Returns an empty map when the URL has no host. Otherwise, for example, a white-listed host
     * with dn unit "u1" and no force-local flag yields TAP-SET=u1, the GSLB version headers and
     * Route-Data, kept in insertion order.
     */
    fun makeSpecialHeaders(url: String): Map<String, String> {
        val host = Uri.parse(url)?.host
        if (host.isNullOrEmpty()) {
            return emptyMap()
        }
        val headerMap: MutableMap<String, String> = LinkedHashMap()
        // TAP-SET is first set to an empty value and is replaced only by a stored dn unit that is
        // not the disable marker. Hosts forced to local DNS get no TAP-SET at all.
        if (isForceLocalDns(host).not()) {
            headerMap["TAP-SET"] = ""
            requestDomainUnitWhenMakeHeader(host)
            val dnUnitSet = getDnUnitSet(host)
            if (dnUnitSet != null && dnUnitSet != DomainUnitLogic.DISABLE_DN_UNITSET_VALUE) {
                headerMap["TAP-SET"] = dnUnitSet
            }
        }
        headerMap.putAll(glsbHandler.getVersionForHeader(host))
        headerMap["Route-Data"] = routeDataHeader()
        return headerMap
    }


    override fun markResponseResult(
        host: String,
        port: Int?,
        connIp: String,
        connectionSucc: Boolean,
        errorMsg: String
    ) {
        // Results for hosts outside the white list are ignored.
        if (inWhiteList(host).not()) {
            return
        }
        // If the combine logic is absent or has no record, a fresh HTTP-type AddressInfo for the
        // current carrier is used, so the steps below have only its ipList to match against.
        val localAddressInfo = dnsCombineLogic?.getLocalAddressInfo(host)
            ?: AddressInfo(
                host,
                DnsType.TYPE_HTTP.value(),
                deviceResource.deviceInfo.carrierName.default_()
            )
        val carrier = deviceResource.deviceInfo.carrierName
        val dnUnit = dnsCombineLogic?.getDnUnitLocal(host).default_()

        // An IpInfo matches only if its carrier contains the device's carrier and one of its
        // resolved addresses equals the connected IP.
        val carrierFilter = localAddressInfo.ipList.mapNotNull {
            val ipList =
                it.getInetAddressList()?.map { inetAddress ->
                    inetAddress.hostAddress
                }
            if (it.carrier.contains(carrier) && (ipList?.contains(connIp) == true)) {
                it
            } else {
                null
            }
        }
        // A null port matches every entry; otherwise the entry's port must be equal.
        val filterList = carrierFilter.filter {
            port == null || port == it.port
        }
        // Despite its name, this list also collects successes for which markSuccess returned true,
        // and every failure; all of them are persisted by updateIpInfo.
        val failedList = mutableListOf<IpInfo>()
        filterList.forEach {
            if (connectionSucc) {
                localAddressInfo.setLatelyIp(it)
                if (it.markSuccess()) {
                    failedList += it
                    deviceResource.logger.d("HttpDnsCore", "mark ip success:$it")
                }
            } else {
                it.markFailed(
                    1,
                    timeMillis(),
                    errorMsg
                )
                deviceResource.logger.i("HttpDnsCore", "mark IP failed:$it")
                failedList += it
            }
        }
        dnsDao.updateIpInfo(failedList)
        // Availability is checked off the caller's thread. A refresh is requested only after a
        // failure leaves the address without usable IPs.
        deviceResource.ioExecutor.execute {
            if (localAddressInfo.isAddressAvailable().not()) {
                if (!connectionSucc) {
                    deviceResource.logger.i(
                        "HttpDnsCore",
                        "refresh dns dnSet $dnUnit for has not available ip info"
                    )
                    // When dn-unit sets are enabled, a refresh needs a known dn unit; with them
                    // disabled, it always runs.
                    if (httpDnsConfig.isEnableDnUnitSet().not() || dnUnit.isNotEmpty()) {
                        //可用ip不足，尝试刷新dnUnit，
                        dnsCombineLogic?.refreshDnUnitAndDnsList(
                            localAddressInfo,
                            false,
                            false,
                            false
                        )
                    }
                }
            }
        }

    }

    /**
     * Synchronous calls return the refresh result. Asynchronous calls queue it and return false at
     * once. Without combine logic the result is always false.
     */
    override fun refreshDnUnitSet(host: String, sync: Boolean): Boolean {
        return dnsCombineLogic?.let {
            if (sync) {
                it.refreshDnUnitAndDnsList(host, false, true, true)
            } else {
                deviceResource.ioExecutor.execute {
                    it.refreshDnUnitAndDnsList(host, false, true, true)
                }
                false
            }
        } ?: false
    }

    /**
     * A non-forced refresh runs only when the white-list data has expired. Asynchronous calls
     * always return false, whatever the later outcome.
     */
    override fun refreshWhiteList(force: Boolean, sync: Boolean): Boolean {
        val refresh = {
            if (force) {
                whiteDnsLogic.refreshWhiteList()
            } else {
                if (whiteDnsLogic.isWhiteDomainDataExpire()) {
                    whiteDnsLogic.refreshWhiteList()
                } else {
                    false
                }
            }
        }
        return if (sync) {
            refresh()
        } else {
            deviceResource.ioExecutor.execute {
                refresh()
            }
            false
        }
    }

    override fun reportConnectResult(
        url: String,
        ip: String,
        dnsType: Int,
        tlsSucc: Boolean,
        socketSucc: Boolean,
        error: String
    ) {
        // Only allnet-resolved connections are reported, and only while allnet DNS is enabled;
        // results of other DNS types are dropped.
        if (dnsType == DnsType.TYPE_HTTP_ALLNET.value()) {
            val connectResult = ConnectResult()
            connectResult.setSocketSucc(socketSucc)
            connectResult.setTlsSucc(tlsSucc)
            connectResult.setMsg(error)
            if (allnetDnsConfig.getEnable()) {
                AllnetHttpDnsLogic.reportAllnetDnsResult(
                    allnetDnsConfig.getExtDnsCallback(),
                    url,
                    ip,
                    connectResult
                )
            }
        }

    }

    override fun saveDnUnitSet(
        host: String,
        dnUnitSet: String,
        timestamp: Long,
        type: String,
        effectNow: Boolean
    ): Boolean {
        val result = dnsCombineLogic?.let {
            // The list refresh runs only after directSave succeeds, and its result becomes the
            // return value; otherwise the result is false, as it is when the combine logic is
            // null.
            if (it.directSave(host, dnUnitSet, timestamp, type, effectNow)) {
                it.refreshDnUnitAndDnsList(host, false, true, false)
            } else {
                false
            }
        } ?: false
        return result
    }

    override fun saveWhiteList(host: String) {
        whiteDnsLogic.saveInWhiteList(host)
    }

    override fun updateDnsList(host: String, sync: Boolean): Boolean {
        // The caller's sync flag goes in the same argument position where refreshDnUnitSet passes
        // true; without combine logic the result is false.
        val result = dnsCombineLogic?.refreshDnUnitAndDnsList(
            host, false, sync,
            false
        ) ?: false
        return result
    }

}
