/*
 * Cache entry point offering memory, preferences, database and http loaders, where the last three
 * take a source lambda that produces the list. Instances come from UnionCacheImpl, either with
 * defaults or with a given ExecutorService.
 */
package com.heytap.common

import java.util.concurrent.ExecutorService

interface HeyUnionCache<T> {

    fun memory(): MemCacheLoader<T>

    fun preferences(source: () -> List<T>): PreferencesDataLoader<T>

    fun database(source: () -> List<T>): DatabaseCacheLoader<T>

    /**
     * 网络缓存保存在内存中，合理使用
     */
    fun http(source: () -> List<T>): RequestDataLoader<T>

    companion object {
        fun <T> instance(): HeyUnionCache<T> = UnionCacheImpl.instance<T>()
        fun <T> instance(executor: ExecutorService): HeyUnionCache<T> = UnionCacheImpl.instance<T>(executor)
    }

}
