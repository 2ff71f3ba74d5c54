/*
 * Extends GetLoader with chainable calls, since saveInMem and dropIfExpire each return a
 * DatabaseCacheLoader, while clearInMem returns nothing.
 */
package com.heytap.common

interface DatabaseCacheLoader<T> : GetLoader<T> {

    fun saveInMem(key: String): DatabaseCacheLoader<T>

    /**
     * 根据数据判断是否过期，过期则执行 action
     */
    fun dropIfExpire(action: () -> Unit, check: (List<T>) -> Boolean): DatabaseCacheLoader<T>

    fun clearInMem()

}
