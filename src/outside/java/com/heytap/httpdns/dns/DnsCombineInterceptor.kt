/*
 * Resolves a DNS request inside an interceptor chain by choosing a combined domain-unit lookup, an
 * all-net HTTP DNS lookup, or no lookup at all. The request's force-local flag and the forbid
 * check decide whether any HTTP DNS is tried. After that, the white-list flag and the two
 * constructor switches pick which lookup runs. A non-empty IP list ends the chain with a code-100
 * result, while an empty list hands the request to the next interceptor.
 */
package com.heytap.httpdns.dns

import com.heytap.common.Logger
import com.heytap.common.bean.DnsRequest
import com.heytap.common.bean.DnsResponse
import com.heytap.common.interceptor.ICommonInterceptor
import com.heytap.common.interceptor.IDnsInterceptor
import com.heytap.httpdns.allnetHttpDns.AllnetHttpDnsCallback
import com.heytap.httpdns.allnetHttpDns.AllnetHttpDnsLogic
import com.heytap.httpdns.env.DnsRequestConstant
import okhttp3.httpdns.IpInfo

class DnsCombineInterceptor(private val dnsCombineLogic: DnsCombineLogic,
                            private val logger: Logger? = null,
                            private val enableHttpDns: Boolean,
                            private val allNetHttpDnsEnable: Boolean,
                            val extDnsCallback: AllnetHttpDnsCallback? = null) : IDnsInterceptor {

    companion object{
        const val TAG = "DnsCombineInterceptor"
    }

    /**
     * The external callback answers first; the static AllnetHttpDnsLogic check decides only when
     * the callback is null or returns null.
     */
    fun forbidHttpdns(source: DnsRequest,
                      callback: AllnetHttpDnsCallback?,
                      dnsCombineLogic: DnsCombineLogic): Boolean {
        return callback?.forbidHttpdns(dnsCombineLogic.deviceResource.context
                , source.dnsIndex.host
                , source.dnsIndex.port
                , source.url)
                ?: AllnetHttpDnsLogic.forbidHttpdns(dnsCombineLogic.deviceResource.context
                        , source.dnsIndex.host
                        , source.dnsIndex.port
                        , source.url)
    }

    override fun intercept(chain: ICommonInterceptor.Chain): DnsResponse {
        val source = chain.request()
        val response: DnsResponse
        val list: List<IpInfo>

        if (!source.getBoolean(DnsRequestConstant.FORCE_LOCAL, false) &&
                !forbidHttpdns(source, extDnsCallback, dnsCombineLogic)){
            val inWhiteList = source.getBoolean(DnsRequestConstant.HOST_IN_WHITE_LIST, false)
            // The combined lookup needs both the constructor switch and the request's white-list
            // flag; without both, all-net DNS is used if it is enabled.
            if (enableHttpDns && inWhiteList){
                logger?.i(TAG, "enter domain unit and ipList")
                val set = dnsCombineLogic.combineLookup(source.dnsIndex)
                val unitSet = set.first
                list = set.second
                // A null unit set leaves the request untouched; otherwise the set is stored on it
                // under DOMAIN_UNIT_SET.
                if (unitSet != null){
                    source.putString(DnsRequestConstant.DOMAIN_UNIT_SET, unitSet)
                }
            }else if (allNetHttpDnsEnable){
                logger?.i(TAG, "dns unit ignore,for not in white list enter all net dns")
                // The third argument is the negation of the request's retry flag.
                list = AllnetHttpDnsLogic.getDnsList(source.dnsIndex.host
                        , source.url
                        , !source.isHttpRetry)
            }else{
                logger?.i(TAG, "dns unit ignore,for not in white list and allNetHttpDnsEnable=$allNetHttpDnsEnable inWhite=$inWhiteList")
                list = emptyList()
            }

            // An empty list from any branch falls through to the next interceptor rather than
            // returning an empty result.
            response = if (list.isNotEmpty()) {
                DnsResponse.Builder(chain.request()).ipList(list.toList()).code(100).buildDnsResult()
            } else {
                chain.proceed(source)
            }
        }else {
            // Reached when local DNS is forced or HTTP DNS is forbidden for this host, port and
            // url.
            logger?.i(TAG, "domain force local dns")
            response = chain.proceed(source)
        }

        return response
    }
}
