/*
 * Base for upload requests: it reads the app key and secret from TrackApi on every access,
 * encrypts bodies, and builds the sorted query that subclasses sign.
 */
package track.upload

import com.oplus.nearx.track.TrackApi
import crypto.CipherUtils
import crypto.CodecUtils

abstract class TrackRequest(val appId: Long) {
    val appKey: String
        get() = TrackApi.getInstance(appId).appKey
    val appSecret: String
        get() = TrackApi.getInstance(appId).appSecret

    fun decrypt(body: ByteArray, aesKey: String): Pair<ByteArray, String> {
        val secretKey = CodecUtils.decodeKey(aesKey)
        // A null result from encrypt becomes an empty body and an empty iv, which subclasses treat
        // as having no iv.
        return CipherUtils.encrypt(body, secretKey) ?: Pair(ByteArray(0), "")
    }

    // Joins the parameters as "key=value" pairs sorted by key and separated by '&'.
    fun buildQuery(paramMap: Map<String, String>): String {
        val builder = StringBuilder()
        val keys = paramMap.keys.toMutableList()
        keys.sort()
        keys.forEach {
            builder.append("$it=${paramMap[it]}&")
        }
        // Values are not escaped, and the substring drops the trailing '&', so the map needs at
        // least one entry.
        return builder.toString().substring(0, builder.length - 1)
    }
}
