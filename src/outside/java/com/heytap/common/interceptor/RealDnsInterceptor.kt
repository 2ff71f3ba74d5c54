/*
 * Resolves a DNS request through the interceptor chain and falls back to the injected lookup
 * function whenever the chain gives no usable answer. intercept either resolves locally right
 * away, at the root of a RealDnsChain, or proceeds down the chain first. An empty, null or
 * unsuccessful downstream result is then replaced by the local one.
 */
package com.heytap.common.interceptor

import com.heytap.common.Logger
import com.heytap.common.bean.DnsRequest
import com.heytap.common.bean.DnsResponse
import com.heytap.common.bean.DnsType
import okhttp3.httpdns.IpInfo

/**
 * 当上级拦截器都没有返回合适的结果的时候进行兜底尝试（默认的本地DNS解析）
 */
class RealDnsInterceptor(
        val lookup: (host: String) -> List<IpInfo>,
        val logger: Logger? = null
) : ICommonInterceptor {

    companion object {
        const val TAG = "RealDnsInterceptor"
    }

    /**
     * Builds a new IpInfo for each address from lookup, with the request host and TYPE_LOCAL,
     * copying both inetAddress fields, and marks the response with code 101; an empty lookup list
     * gives a response with an empty ip list.
     */
    private fun buildDefaultResult(request: DnsRequest): DnsResponse {
        logger?.d(
                TAG,
                "start use default local dns lookup ${request.dnsIndex.host}"
        )
        return DnsResponse.Builder(request).ipList(lookup(request.dnsIndex.host)
                .map {
                    @Suppress("DEPRECATION")
                    IpInfo(
                            host = request.dnsIndex.host,
                            type = DnsType.TYPE_LOCAL.value(),
                            ip = it.ip
                    ).also { ip ->
                        ip.inetAddress = it.inetAddress
                        ip.inetAddressList = it.inetAddressList
                        logger?.d(
                                TAG,
                                "use default local dns lookup ${ip.host}:$ip"
                        )
                    }
                }.toList())
                .code(101)
                .buildDnsResult()
    }

    override fun intercept(chain: ICommonInterceptor.Chain): DnsResponse {
        val request = chain.request()

        //到底了 直接返回本地DNS的判断条件
        if (chain is RealDnsChain && chain.isRoot()) {
            // The root check applies only to RealDnsChain, so any other Chain implementation
            // always proceeds downstream first.
            return buildDefaultResult(request)
        }

        //交给下一级拦截器处理
        val result = chain.proceed(request)

        // A successful response with zero IPs still triggers the local lookup; a usable downstream
        // result is copied with its code set to 100.
        return if (result.ipInfoList.isNullOrEmpty() || !result.isSuccess()) {
            buildDefaultResult(request)
        } else result.newBuilder().code(100).buildDnsResult()
    }
}
