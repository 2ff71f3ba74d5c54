/*
 * Sets the client session cache of a given SSLContext to hold any number of TLS sessions, each
 * kept for one week (7 * 24 * 3600 = 604800 seconds).
 */
package com.heytap.common.util

import android.net.SSLSessionCache
import javax.net.ssl.SSLContext

object SSLUtils {

    /**
     * 单位s，1周
     */
    private const val sSslSessionTimeout: Int = 7 * 24 * 3600

    fun installSSLSessionCache(cache: SSLSessionCache?, context: SSLContext) {
        //session cache size 0 means no limit
        context.clientSessionContext.setSessionCacheSize(0)
        context.clientSessionContext.setSessionTimeout(sSslSessionTimeout)
    }

    
}
