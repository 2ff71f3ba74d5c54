/*
 * Sends compressed, encrypted content to the balance endpoint with two signatures. upload encrypts
 * the body, buildParams makes the nonce, timestamp and an inner sign, and sign then digests the
 * sorted query plus the body, keyed with the app secret. Params must be complete before sign runs,
 * because anything added later is not covered.
 */
package track.upload

import com.oplus.nearx.track.internal.utils.PhoneMsgUtil
import com.oplus.nearx.track.internal.utils.getLogger
import crypto.CipherUtils
import crypto.CodecUtils
import http.HttpRequest
import http.HttpResponse
import network.RequestClient
import java.security.SecureRandom

class BalanceUploadRequest(appId: Long) : TrackRequest(appId) {

    /**
     * Signs the sorted query bytes followed by the body bytes, keyed with appSecret; a null body
     * signs the query alone.
     */
    fun sign(paramMap: Map<String, String>, bs: ByteArray?, appSecret: String): String? {
        val sortedQuery = buildQuery(paramMap)
        val bsSignal = sortedQuery.toByteArray(charset = Charsets.UTF_8)
        val bsft = CipherUtils.concat(bsSignal, bs ?: byteArrayOf())
        val sha256 = CodecUtils.keyedDigest(bsft!!, appSecret)
        return sha256
    }

    fun buildParams(moduleId: Long, iv: String): Map<String, String> {
        val sr = SecureRandom()
        sr.nextBytes(ByteArray(20))
        // nextInt(10000) yields 0..9999, so the nonce ranges over 1000..10999, e.g. 42 becomes
        // "1042".
        val random1 = sr.nextInt(10000) + 1000
        val nonce = random1.toString()
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val token = "SIGN_SALT_PLACEHOLDER"
        // The inner sign digests the module id, nonce, seconds timestamp and token joined without
        // separators, e.g. "7" + "1042" + "12345" + token.
        val sb = moduleId.toString() + nonce + timestamp + token
        val newSign = CodecUtils.digest(sb)
        val brand = PhoneMsgUtil.getBrand()
        val sdkVerision = 30409.toString()
        val params = mutableMapOf(
            "brand" to brand,
            "nonce" to nonce,
            "timestamp" to timestamp,
            "sign" to newSign,
            "sdk_version" to sdkVerision,
            "module_id" to moduleId.toString()
        )
        // When encryption gave no iv, the entry is left out, so it is also absent from the signed
        // query.
        if (iv.isNotEmpty()) params["iv"] = iv
        return params
    }

    fun upload(uploadHost: String, content: String): HttpResponse {
        // The compressed content is encrypted with appKey; the returned iv travels as a parameter,
        // and appId serves as the module id.
        val (bs, iv) = this.decrypt(CodecUtils.compress(content), appKey)
        val params = buildParams(appId, iv)
        getLogger().debug(
            "TrackBalance",
            "BalanceUploadRequest " +
                "sendRequest appId[$appId] newParams=[$params]"
        )
        return RequestClient.newCall(
            appId, HttpRequest.Builder().addHeader("Content-Encoding", "gzip")
                .addHeader("Content-Type", "text/json; charset=UTF-8").addParams(params)
                .setBody(bs).let { builder ->
                    val sign = sign(params, bs, appSecret)
                    builder.setSign(sign ?: "")
                }.setTimeout().let { builder ->
                    builder.build(
                        "$uploadHost/v3/balance/$appId"
                    )
                }
        ).execute()
    }
}
