/*
 * Builds request signatures and encrypts values for the network layer. sign derives a key as the
 * MD5 hex of a fixed text plus the timestamp. It then sorts the parameters into a byte payload
 * with buildSignPayload and returns its HMAC-SHA1 as lowercase hex through toHex. normalizeParams
 * can prepare string parameters for that payload. aesEncrypt and rsaEncrypt return Base64 text,
 * and generateAesKey makes keys in the Base64 form that aesEncrypt reads. The object holds no
 * state, so its methods may be called in any order.
 */
package com.coloros.operationManual.libnetwork.util

import android.annotation.SuppressLint
import android.util.Base64
import app.util.Logger2
import java.io.ByteArrayOutputStream
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.spec.X509EncodedKeySpec
import java.util.TreeMap
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.random.Random

object CryptoUtils {

    @JvmStatic
    fun toHex(data: ByteArray): String {
        val hexCode = StringBuilder(data.size * 2)
        var byteInt: Int
        for (byteVal in data) {
            // Masking maps a signed byte to 0..255, and single digits get a leading zero. For
            // example, -1 becomes "ff" and 10 becomes "0a", so the output is always twice as long
            // as the input.
            byteInt = byteVal.toInt() and 0xff
            if (byteInt < 0x10) {
                hexCode.append("0")
            }
            hexCode.append(Integer.toString(byteInt, 16))
        }
        return hexCode.toString()
    }

    /**
     * 构造待签名负载。
     *
     * - mode=1: key=value&key2=value2
     * - 其他: key=value&key2=value2 后直接拼接 secretKey 的字节
     */
    @JvmStatic
    fun buildSignPayload(
        data: Map<String, Any>?,
        secretKey: String?,
        mode: Int,
    ): ByteArray {
        var signData = ByteArray(0)
        if (!data.isNullOrEmpty()) {
            // Keys are sorted so the same map always gives the same bytes. For example, {b=2, a=1}
            // becomes "a=1&b=2".
            val sortedKeys = data.keys.sorted()
            val payload = StringBuilder()
            for (key in sortedKeys) {
                payload.append(key).append("=").append(data[key]).append("&")
            }
            // Drops the trailing '&'. A null or empty map leaves the payload as zero bytes.
            val payloadStr = payload.substring(0, payload.length - 1)
            signData = payloadStr.toByteArray()
        }

        if (mode == 1) {
            return signData
        }
        // In any mode other than 1, the secret's bytes are appended with no separator. For
        // example, "a=1" with secret "k" gives "a=1k". A null or empty secret appends nothing.
        val secretBytes = secretKey?.toByteArray()
        if (secretBytes != null && secretBytes.isNotEmpty()) {
            signData += secretBytes
        }
        return signData
    }

    @JvmStatic
    fun normalizeParams(params: Map<String, String>): Map<String, Any> {
        // The TreeMap orders keys before trimming. If two keys trim to the same text, the later
        // one in sort order overwrites the value but keeps the first one's position.
        val normalized = TreeMap(params)
        val cleaned = linkedMapOf<String, Any>()
        normalized.forEach { (key, value) ->
            cleaned[key.trim()] = value.trim()
        }
        return cleaned
    }

    /**
     * AES/CTR/NoPadding 加密，返回格式: base64(cipher)%IV1%base64(iv)
     */
    @Suppress("UnsafeUsageOfBase64", "BadCipherAlgorithm")
    @JvmStatic
    fun aesEncrypt(secretKey: String, content: String): String {
        val secretKeyDecoded =
            SecretKeySpec(Base64.decode(secretKey, Base64.NO_WRAP), "AES")
        val cipher = Cipher.getInstance("AES/CTR/NoPadding")
        // No IV is passed, so the cipher makes a fresh one on each call. It is sent after "%IV1%"
        // so that a reader can split it off. A key that does not decode to a valid AES length
        // throws, because nothing here catches it.
        cipher.init(Cipher.ENCRYPT_MODE, secretKeyDecoded)
        val ivEncode = Base64.encodeToString(cipher.iv, Base64.NO_WRAP)
        val ciphertextBytes = cipher.doFinal(content.toByteArray())
        val ciphertextEncode = Base64.encodeToString(ciphertextBytes, Base64.NO_WRAP)
        return ciphertextEncode + "%IV1%" + ivEncode
    }

    @JvmStatic
    fun generateAesKey(): String {
        val keyGen = KeyGenerator.getInstance("AES")
        // The key is 256 bits, so the Base64 text is always 44 characters.
        keyGen.init(256)
        val aesKey = keyGen.generateKey()
        return Base64.encodeToString(aesKey.encoded, Base64.NO_WRAP)
    }

    @JvmStatic
    fun sign(params: Map<String, Any>?, appKey: String?, timestamp: Long, mode: Int): String? {
        val secret = md5Hex("creators-planet-service&1.0.0&$timestamp")
        val signData = buildSignPayload(params, appKey, mode)
        // This returns null only when MD5 is unavailable. An HMAC failure gives an empty string
        // instead.
        return if (secret != null) hmacSha1Hex(signData, secret) else null
    }

    @JvmStatic
    fun randomString(): String {
        val chars = ('a'..'z') + ('A'..'Z') + ('0'..'9')
        // The length is from 16 to 128 inclusive. Because the minimum is 16, index 15 always
        // exists and is always 'y'.
        val length = Random.nextInt(16, 128 + 1)
        return (0 until length).map { index ->
            if (index == 15) {
                'y'
            } else {
                chars.random()
            }
        }.joinToString("")
    }

    @SuppressLint("UnsafeHashAlgorithmDetector")
    @JvmStatic
    fun hmacSha1Hex(data: ByteArray, key: String): String {
        return try {
            val sha1: Mac = Mac.getInstance("HmacSHA1")
            val secretKey = key.toByteArray()
            val secretKeySpec = SecretKeySpec(secretKey, sha1.algorithm)
            sha1.init(secretKeySpec)
            toHex(sha1.doFinal(data))
        } catch (e: Throwable) {
            Logger2.error("SignValidationUtils", "getHmacSHA1 error:" + e.message)
            ""
        }
    }

    @SuppressLint("UnsafeHashAlgorithmDetector")
    @JvmStatic
    fun md5Hex(input: String?): String? {
        // A null input gives null. Otherwise the result is 32 lowercase hex characters, padded the
        // same way as in toHex.
        if (input == null) return null
        return try {
            val md: MessageDigest = MessageDigest.getInstance("MD5")
            md.reset()
            md.update(input.toByteArray())
            val messageDigest = md.digest()
            val stringBuilder = StringBuilder()
            for (aMessageDigest in messageDigest) {
                val i = 0xFF and aMessageDigest.toInt()
                var hex = Integer.toHexString(i)
                while (hex.length < 2) {
                    hex = "0$hex"
                }
                stringBuilder.append(hex)
            }
            stringBuilder.toString()
        } catch (ignored: NoSuchAlgorithmException) {
            Logger2.error("SignValidationUtils", "md5 encode error: " + ignored.message)
            null
        }
    }

    @Suppress("UnsafeUsageOfBase64", "BadCipherAlgorithm")
    @JvmStatic
    fun rsaEncrypt(source: String, publicKey: String): String {
        var result = ""
        try {
            val sourceByte = source.toByteArray()
            val publicKeyByte = Base64.decode(publicKey, Base64.NO_WRAP)

            val keySpec = X509EncodedKeySpec(publicKeyByte)
            val keyFactory = KeyFactory.getInstance("RSA")
            val rsaPublicKey = keyFactory.generatePublic(keySpec)

            val cipher = Cipher.getInstance("RSA/NONE/OAEPPadding")
            cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey)

            val blockSize: Int = 117
            val inputLen = sourceByte.size
            var offSet = 0
            var cache: ByteArray
            var i = 0
            val out = ByteArrayOutputStream()
            // The input is encrypted in separate chunks of at most blockSize bytes, and the
            // ciphertexts are joined before Base64 encoding. For example, 250 bytes give chunks of
            // 117, 117 and 16.
            result = out.use {
                while (inputLen - offSet > 0) {
                    cache = if (inputLen - offSet > blockSize) {
                        cipher.doFinal(sourceByte, offSet, blockSize)
                    } else {
                        cipher.doFinal(sourceByte, offSet, inputLen - offSet)
                    }
                    out.write(cache, 0, cache.size)
                    i++
                    offSet = i * blockSize
                }
                Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
            }
        } catch (e: Throwable) {
            Logger2.error("SignValidationUtils", "publicEncrypt error:" + e.message)
        }
        return result
    }
}
