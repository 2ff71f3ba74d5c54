/*
 * Loader contract: get returns a nullable list per key, and saveInMem returns a loader for
 * chaining.
 */
package com.heytap.common

interface PreferencesDataLoader<T> {

    fun get(key: String): List<T>?
    fun clear()
    fun saveInMem(key: String): PreferencesDataLoader<T>

}
