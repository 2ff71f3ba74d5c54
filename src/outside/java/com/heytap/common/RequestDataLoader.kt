/*
 * Chainable loader extending GetLoader, because saveInMem and expireIf both return the loader, so
 * calls can follow each other.
 */
package com.heytap.common

interface RequestDataLoader<T> : GetLoader<T> {

    fun saveInMem(key: String): RequestDataLoader<T>

    /**
     * 清除内存缓存
     */
    fun clear()

    /**
     * 判断是否过期，过期则清除内存数据
     */
    fun expireIf(condition: () -> Boolean): RequestDataLoader<T>

}
