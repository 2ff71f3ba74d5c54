package com.heytap.common.interceptor

import com.heytap.common.bean.DnsRequest
import com.heytap.common.bean.DnsResponse

/**
 * Each interceptor either returns a response itself or passes the request down the chain through
 * proceed.
 */
interface ICommonInterceptor {
    /**
     * 拦截链
     */
    fun intercept(chain: Chain): DnsResponse

    /**
     * 请求中转
     * @see request
     * @see proceed
     */
    interface Chain {
        /** Returns the request currently being executed.  */
        fun request(): DnsRequest

        /** 调用下一级拦截器的start */
        fun proceed(request: DnsRequest): DnsResponse
    }

}
