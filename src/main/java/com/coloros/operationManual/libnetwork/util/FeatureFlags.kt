/*
 * Holds one process-wide switch, off by default, which is read through isEnabled.
 */
package com.coloros.operationManual.libnetwork.util

object FeatureFlags {
    @JvmField
    var enabled: Boolean = false

    @JvmStatic
    fun isEnabled(): Boolean = enabled
}
