/*
 * Stores and looks up a per-host dnUnitSet string, keyed by the host plus the config's aug value.
 * All instances share one process-wide HeyUnionCache, created lazily with double-checked locking
 * on first use. directSave writes an entity to memory and to the database together. getDnUnitLocal
 * reads through the cache, falling back to database rows that match the current aug and adg, and
 * keeps the result in memory under the same key.
 */
package com.heytap.httpdns.domainUnit

import com.heytap.common.HeyUnionCache
import com.heytap.common.Logger
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import java.util.concurrent.ExecutorService

/**
 * @Description DomainUnit业务处理逻辑
 */
class DomainUnitLogic(
    val dnsConfig: HttpDnsConfig,
    val deviceResource: DeviceResource,
    val databaseHelper: HttpDnsDao,
    val statHelper: HttpStatHelper?
) {

    private val logger: Logger by lazy {
        deviceResource.logger
    }

    companion object {
        val DISABLE_DN_UNITSET_VALUE = "special-null-set";
        private const val TAG = "DnUnitLogic"
        private const val ANONYMOUS_AUG = "-1"

        /**
         * Volatile, so the unlocked null test in getCacheInstance sees an instance published by
         * another thread.
         */
        @Volatile
        private var SINGLE_CACHE: HeyUnionCache<DomainUnitEntity>? = null

        /**
         * The executor only matters on the first call; later calls return the existing cache
         * whatever executor is passed.
         */
        fun getCacheInstance(executor: ExecutorService): HeyUnionCache<DomainUnitEntity> {
            if (SINGLE_CACHE == null) {
                synchronized(DomainUnitLogic::class.java) {
                    if (SINGLE_CACHE == null) {
                        SINGLE_CACHE = HeyUnionCache.instance<DomainUnitEntity>(executor)
                    }
                }
            }
            return SINGLE_CACHE!!
        }
    }

    val cache: HeyUnionCache<DomainUnitEntity> by lazy {
        getCacheInstance(deviceResource.ioExecutor)
    }

    fun createCacheKey(host: String): String {
        // A blank aug falls back to "-1": host "a.com" with aug "" gives "a.com#-1", and with aug
        // "x" gives "a.com#x".
        return "$host#${dnsConfig.aug().takeIf { it.isNotBlank() } ?: ANONYMOUS_AUG}"
    }

    private fun contain(host: String): Boolean {
        return cache.memory().contain(createCacheKey(host))
    }

    private fun remove(host: String) {
        cache.memory().remove(createCacheKey(host))
    }

    /**
     * 单元化数据的直接保存
     * @param host 域名
     * @param dnUnitSet 单元化接口返回的数据
     */
    fun directSave(host: String, dnUnitSet: String, expiredTime: Long, type: String, sync: Boolean): Boolean {
        // Empty host or value is rejected before anything is logged or written.
        if (host.isEmpty() || dnUnitSet.isEmpty()) {
            return false
        }
        logger.i(TAG, "directSave. host:$host, dnUnitSet:$dnUnitSet, expiredTime:$expiredTime,type:$type , sync:$sync")
        val domainUnitEntity = DomainUnitEntity(dnUnitSet, 0L, host)
        val keyInCache = createCacheKey(host)
        // The entity is stamped with the current aug and adg, so the filters in getDnUnitLocal
        // match it on later database reads.
        domainUnitEntity.aug = dnsConfig.aug()
        domainUnitEntity.adg = deviceResource.deviceInfo.adg()
        // Replaces the memory entry with a single-element list under the same key that
        // getDnUnitLocal uses.
        cache.memory().put(keyInCache, listOf(domainUnitEntity))
        databaseHelper.updateDnUnitSet(domainUnitEntity)
        return true
    }

    fun getDnUnitLocal(host: String): String? {
        val key = createCacheKey(host)
        val result = cache
            .database {
                val aug = dnsConfig.aug()
                // Rows for other aug or adg values are dropped, so a changed account or device
                // yields no match and a null result.
                databaseHelper.getDnUnitSet(host).filter { it.aug == aug }.filter {
                    it.adg == deviceResource.deviceInfo.adg()
                }
            }.saveInMem(key).get()
        // An empty result gives null; when several rows match, the first one wins.
        return result.firstOrNull()?.dnUnitSet
    }
}
