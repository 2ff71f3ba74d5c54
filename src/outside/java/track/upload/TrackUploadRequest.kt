/*
 * Uploads compressed, encrypted content to the track endpoint. upload encrypts with appSecret,
 * buildParams collects the non-empty key, brand, iv and nonce entries plus the timestamp, and sign
 * digests the sorted query plus body plus secret. The result is added as "sign" to the sent
 * parameters and is also passed to setSign, so the signature covers every parameter except "sign"
 * itself.
 */
package track.upload

import com.oplus.nearx.track.internal.common.content.ContentConfig
import com.oplus.nearx.track.internal.utils.PhoneMsgUtil
import com.oplus.nearx.track.internal.utils.getLogger
import crypto.CipherUtils
import crypto.CodecUtils
import http.HttpRequest
import http.HttpResponse
import network.RequestClient
import java.security.SecureRandom

class TrackUploadRequest(appId: Long) : TrackRequest(appId) {

    /**
     * The signed bytes are the query, then the body (empty when null), then the UTF-8 secret, e.g.
     * "a=1&b=2" + body + secret, all passed unkeyed to digestBytes.
     */
    fun sign(paramMap: Map<String, String>, bs: ByteArray?, appSecret: String): String? {
        val sortedQuery = buildQuery(paramMap)
        val bsSignal = sortedQuery.toByteArray(charset = Charsets.UTF_8)
        val bsft = CipherUtils.concat(bsSignal, bs ?: byteArrayOf())
        val finalSign = bsft?.let {
            val secertKey = appSecret.toByteArray(charset = Charsets.UTF_8)
            CipherUtils.concat(bsft, secertKey)
        }
        return CodecUtils.digestBytes(finalSign!!)
    }

    fun buildParams(moduleId: Long, iv: String): Map<String, String> {
        val sr = SecureRandom()
        sr.nextBytes(ByteArray(20))
        val token = appKey
        val random1 = sr.nextInt(10000) + 1000
        val nonce = random1.toString()
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        // A hash map has no order, but buildQuery sorts the keys, so insertion order never changes
        // the signature.
        val params = hashMapOf<String, String>()
        // An empty appKey or brand is omitted rather than sent blank, and it is then also missing
        // from the signed query.
        if (token.isNotEmpty()) params["app_key"] = token
        val brand = PhoneMsgUtil.getBrand()
        if (brand.isNotEmpty()) params["brand"] = brand
        if (iv.isNotEmpty()) params["iv"] = iv
        if (nonce.isNotEmpty()) params["nonce"] = nonce
        params["timestamp"] = timestamp
        params["sdk_version"] = 30409.toString()
        return params
    }

    fun upload(uploadHost: String, content: String): HttpResponse {
        val (bs, iv) = this.decrypt(CodecUtils.compress(content), appSecret)
        val params = buildParams(appId, iv)
        val sign = sign(params, bs, appSecret) ?: ""
        // params is copied so the signed map stays as it was, and "sign" is added only after
        // signing, which keeps it out of its own digest.
        val newParams = HashMap<String, String>().apply {
            putAll(params)
            put("sign", sign)
        }
        getLogger().debug(
            "TrackUpload",
            "TrackUploadRequest " +
                "sendRequest appId[$appId] sign[$sign] newParams=[$newParams]"
        )
        return RequestClient.newCall(
            appId,
            HttpRequest.Builder().addHeader("Content-Encoding", "gzip")
                .addHeader("Content-Type", "text/json; charset=UTF-8").addParams(newParams)
                .setBody(bs).setSign(sign).setTimeout().let { builder ->
                    builder.build(
                        "$uploadHost/v3_1/${ContentConfig.getUploadPath()}/$appId"
                    )
                }
        ).execute()
    }
}
