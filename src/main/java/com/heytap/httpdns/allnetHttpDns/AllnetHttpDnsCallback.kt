/*
 * Declares a Boolean check per host, protocol and app id, and a report of one IP result with
 * success and cache flags.
 */
package com.heytap.httpdns.allnetHttpDns

import android.content.Context

interface AllnetHttpDnsCallback {

    fun forbidHttpdns(context: Context, host: String, proto: Int?, appId: String): Boolean

    fun onAllnetHttpDnsStat(context: Context, host: String, ip: String, isSuccess: Boolean, isFromCache: Boolean, msg: String)


}
