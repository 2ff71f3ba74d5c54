/*
 * Sends a request to the DNS server through a chain of fallback hosts and returns the first parsed
 * result that the request's checkAction accepts. call first draws hosts from hostContainer by
 * weighted random choice without replacement. It then tries the last host URL, and after that each
 * built-in retry IP, using the last host's scheme and host name. For every attempt, requestAction
 * builds the URL and headers, sends them through sendRequest, stores any returned TAP-GSLB-KEY and
 * wraps the raw response as a ServerHostResponse.
 */
package com.heytap.httpdns.serverHost

import com.heytap.common.Logger
import com.heytap.common.bean.UrlInfo
import com.heytap.common.iinterface.IApkInfo
import com.heytap.common.iinterface.IRequestHandler
import com.heytap.common.iinterface.IUrlParse
import com.heytap.common.net.UrlBuilder
import com.heytap.common.util.MathUtils
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.nearx.net.IRequest
import com.heytap.nearx.net.IResponse
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.trace.IAppTrace

/**
 * Dns 服务端请求客户端
 *
 */
class DnsServerClient(
    val env: EnvironmentVariant,
    val logger: Logger?,
    val appTrace: IAppTrace?,
    private val hostContainer: DnsServerHostGet,
    private val deviceResource: DeviceResource
) {

    companion object {
        const val TAG = "DnsServerHost.Client"
        /**
         * Passed as all three values to setTimeOut in requestAction.
         */
        const val TIMT_OUT_MILL = 2000
    }

    private fun <RESULT> requestAction(host: String, ip: String?, request: DnsServerRequest<RESULT>): ServerHostResponse {
        val urlStr = host + request.path
        val url = UrlBuilder.newBuilder(urlStr).apply {
            request.param.entries.forEach { (k, v) ->
                addParam(k, v)
            }
        }.build()
        val builder = IRequest
            .Builder()
            .url(url)

        // The second argument goes into the Host header; when it is null, the header is left out.
        if (ip != null) {
            builder.addHeader("Host", ip)
        }

        builder.addHeader("Connection", "Close")

        builder.addHeader(ServerConstants.SecuritySign.SECURITY_HEADER_KEY, ServerConstants.SecuritySign.SECURITY_HEADER_VALUE)
        // The !! throws when no IApkInfo service is registered, and this line is outside the try,
        // so the exception escapes call.
        builder.addHeader("Package-Name", HeyCenter.getService(IApkInfo::class.java)!!.packageName())
        // Exactly one of the two GSLB headers is sent, chosen per request.
        if (request.addTapGlsbHeader) {
            builder.addHeader("TAP-GSLB", deviceResource.tapGlsbVersion(host))
        } else {
            builder.addHeader("TAP-GSLB-KEY", deviceResource.tapGslbKey())
        }
        request.header.entries.forEach { (k, v) ->
            builder.addHeader(k, v)
        }

        builder.setTimeOut(TIMT_OUT_MILL, TIMT_OUT_MILL, TIMT_OUT_MILL)

        logger?.d(TAG, ("request dns server: ${url} ,header:${builder.getHeader()}, hostInHeader:$ip, fast:true"))
        // Any exception during sending or validation becomes an invalid ServerHostResponse holding
        // the error text, so call moves on to the next host instead of failing.
        return try {
            // The key lookup yields null when there is no response or no such header, and that
            // null is passed to saveTapGslbKey unchanged.
            val response = builder.build().sendRequest()
            //update tap gslb key
            deviceResource.saveTapGslbKey(response?.header?.get("TAP-GSLB-KEY"))
            ServerHostResponse.checkResponseValid(TAG, url, response, request.checkSign, env, logger)
        } catch (e: Exception) {
            logger?.d(TAG, "dns server failed $e")
            ServerHostResponse(null, false, null, e.toString())
        }
    }

    fun <RESULT> call(request: DnsServerRequest<RESULT>): RESULT? {
        //按权重随机依次尝试服务器列表
        val serverHostList = hostContainer.getHostListInner().toMutableList()

        if (serverHostList.isNotEmpty()) {
            // Each pass removes the chosen entry, so each host is tried at most once; with three
            // hosts there are at most three requests.
            while (serverHostList.size > 0) {
                val serverHostInfo =
                    MathUtils.randomByWeight(serverHostList)!!
                serverHostList.remove(serverHostInfo)
                // A host that createRealHost maps to null is skipped without a request.
                val realHost = hostContainer.createRealHost(serverHostInfo)
                if (realHost != null) {
                    val response = requestAction(realHost.first, realHost.second, request)
                    val result = request.parseAction?.invoke(response)
                    val checkAction = request.checkAction
                    // The result is returned only when a checkAction exists and accepts it; with a
                    // null checkAction, no stage returns early.
                    if (checkAction != null && checkAction.invoke(result)) {
                        return result
                    }
                }
            }
        }

        // This holds the last parsed value, so if every stage is rejected, call returns that last
        // result, or null if no request was made.
        var result: RESULT? = null
        val lastIp = hostContainer.getLastHostInner()
        if (lastIp.isNotEmpty()) {
            logger?.d(TAG, "get $lastIp ip info is null and retry use domain ")
            val response = requestAction(lastIp, null, request)
            result = request.parseAction?.invoke(response)
            val checkAction = request.checkAction
            if (checkAction != null && checkAction.invoke(result)) {
                return result
            }
        }

        //尝试内置ip
        val retryIpList = hostContainer.getRetryIpListInner()
        if (retryIpList.isNotEmpty()) {
            for (ip in retryIpList) {
                if (ip?.isNotEmpty() == true) {
                    // Each retry IP reuses the scheme and host parsed from lastIp; when parsing
                    // yields null, that IP is skipped.
                    val urlData: UrlInfo? = HeyCenter.getService(IUrlParse::class.java)?.parse(lastIp)
                    if (urlData != null) {
                        val url = urlData.scheme + "://" + ip
                        val response = requestAction(url, urlData.host, request)
                        result = request.parseAction?.invoke(response)
                        val checkAction = request.checkAction
                        if (checkAction != null && checkAction.invoke(result)) {
                            return result
                        }
                    }

                }
            }
        }
        return result
    }

    /**
     * Throws when no IRequestHandler is registered; when appTrace is null or its interceptor
     * yields null, the handler is called directly.
     */
    fun IRequest.sendRequest(): IResponse? {
        val requestHandler = HeyCenter.getService(IRequestHandler::class.java)
            ?: throw NullPointerException("null cannot be cast to non-null type com.heytap.common.iinterface.IRequestHandler")
        return appTrace?.interceptor(this, "GET") { requestHandler.doRequest(this) }
            ?: requestHandler.doRequest(this)
    }
}
