/*
 * Looks up the stored HTTP-type address record for a host on the current carrier. The lookup goes
 * through one cache shared by every instance. That cache is built from the first caller's IO
 * executor, so later executors are not used.
 */
package com.heytap.httpdns.dnsList

import com.heytap.common.HeyUnionCache
import com.heytap.common.bean.DnsType
import com.heytap.common.iinterface.IDevice
import com.heytap.common.util.default
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.HttpDnsConfig
import java.util.concurrent.ExecutorService

class DnsIPServiceLogic(val dnsConfig: HttpDnsConfig,
                        val deviceResource: DeviceResource,
                        val database: HttpDnsDao) {

    companion object {
        @Volatile
        private var SINGLE_CACHE: HeyUnionCache<AddressInfo>? = null

        /**
         * Double-checked locking on the class object; the volatile field lets other threads see
         * the finished instance.
         */
        fun getCacheInstance(executor: ExecutorService): HeyUnionCache<AddressInfo> {
            if (SINGLE_CACHE == null) {
                synchronized(DnsIPServiceLogic::class.java) {
                    if (SINGLE_CACHE == null) {
                        SINGLE_CACHE = HeyUnionCache.instance<AddressInfo>(executor)
                    }
                }
            }
            return SINGLE_CACHE!!
        }
    }

    val cache: HeyUnionCache<AddressInfo> by lazy { getCacheInstance(deviceResource.ioExecutor) }

    private val deviceInfo: IDevice by lazy { deviceResource.deviceInfo }

    /**
     * For example, host "a.com", carrier "X" and a blank aug() give "a.comX-1", and a null carrier
     * appears as the text "null".
     */
    fun createCacheKey(host: String, carrier: String?): String {
        return "${host}${carrier}${dnsConfig.aug().takeIf { !it.isBlank() } ?: -1}"
    }

    //查询指定的host 本地dns服务
    fun getLocalAddressInfo(host: String): AddressInfo? {
        val carrier = deviceInfo.carrierName
        val cacheKey = createCacheKey(host, carrier)
        return cache.database {
            // A null query result becomes an empty list, so firstOrNull returns null; the list is
            // handed to saveInMem under cacheKey.
            listOf(database.queryAddressInfoList(host, DnsType.TYPE_HTTP, carrier.default()) ?: return@database listOf())
        }.saveInMem(cacheKey)
                .get().firstOrNull()
    }
}
