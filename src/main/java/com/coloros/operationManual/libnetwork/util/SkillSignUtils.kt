package com.coloros.operationManual.libnetwork.util

import android.os.Parcelable
import com.google.gson.Gson
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.TreeMap

object SkillSignUtils {

    /**
     * 将 [requestBody] 序列化为签名专用字符串（JSON）。
     *
     * @param requestBody 支持 [Parcelable] 的请求体对象。
     * @return 签名使用的 body 字符串。
     */
    @JvmStatic
    fun serializeBody(requestBody: Parcelable): String {
        return Gson().toJson(requestBody)
    }

    /**
     * 构造签名。
     *
     * - sign1 = hex(sha256(lower(data)))
     * - data = appId=xx&body=xx&path=xx&ts=xx&urlParam=xx&secret=xx
     * - [requestBody] 为 body 部分，按 [serializeBody] 约定参与签名；urlParam 固定为空字符串。
     */
    @JvmStatic
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun buildSignature(
        requestBody: Parcelable,
        path: String,
        timestamp: Long,
        appId: String,
        appSecret: String,
    ): String {
        // TreeMap sorts keys, so the pairs are always joined as appId, body, path, ts, urlParam,
        // with secret appended last outside the sort.
        val sortedMap = TreeMap<String, String>()
        val stringBuilder = StringBuilder()

        sortedMap["appId"] = appId
        sortedMap["ts"] = timestamp.toString()
        sortedMap["body"] = serializeBody(requestBody)
        sortedMap["path"] = path
        sortedMap["urlParam"] = ""

        for ((key, value) in sortedMap.entries) {
            // Values are trimmed before joining, so leading or trailing spaces in the JSON body or
            // path do not change the signature.
            stringBuilder.append(key).append("=").append(value.trim()).append("&")
        }
        stringBuilder.append("secret=").append(appSecret.trim())

        // Lowercasing uses the root locale, so the same input gives the same signature on
        // devices with different locales.
        val lowerText = stringBuilder.toString().lowercase(Locale.ROOT)
        return sha256Hex(lowerText)
    }

    @JvmStatic
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun sha256Hex(input: String): String {
        val md = MessageDigest.getInstance("SHA-256")
        // toByteArray uses UTF-8, so non-ASCII body text is hashed as UTF-8 bytes.
        val hash = md.digest(input.toByteArray())
        return hash.joinToString("") { byte -> "%02x".format(byte) }
    }
}
