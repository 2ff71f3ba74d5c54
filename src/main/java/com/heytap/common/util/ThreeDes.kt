/*
 * Triple-DES helpers that generate a key, turn raw key bytes into a DESede key, and encrypt or
 * decrypt in CBC mode with PKCS5 padding. Every checked crypto exception is rethrown wrapped in
 * RuntimeException, so callers deal only with unchecked failures. A round trip needs decrypt to
 * receive the same key bytes and IV that encrypt used.
 */
package com.heytap.common.util

import java.security.Key

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESedeKeySpec
import javax.crypto.spec.IvParameterSpec

/**
 * 3des加密解密工具类。
 */
object ThreeDes {
    /**
     * 转换密钥
     */
    private fun toKey(key: ByteArray): Key {
        try {
            val algorithm = "DESede"
            // DESedeKeySpec uses the first 24 bytes of key and throws when fewer are given; that
            // error surfaces as a RuntimeException.
            val dks = DESedeKeySpec(key)
            val keyFactory = SecretKeyFactory.getInstance(algorithm)
            return keyFactory.generateSecret(dks)
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    object CBC {
        // 加密/解密算法
        val CBC = "DESede/CBC/PKCS5Padding"

        fun encrypt(data: ByteArray, key: ByteArray, iv: ByteArray): ByteArray {
            try {
                val k = toKey(key)
                // 实例化Cipher对象
                val cipher = Cipher.getInstance(CBC)
                // The IV must match the 8-byte DES block size, otherwise cipher.init throws.
                val ivParameterSpec = IvParameterSpec(iv)
                // 用密钥和随机数初始化Cipher对象
                cipher.init(Cipher.ENCRYPT_MODE, k, ivParameterSpec)
                // 执行加密
                return cipher.doFinal(data)
            } catch (e: Exception) {
                throw RuntimeException(e)
            }
        }

        fun decrypt(data: ByteArray, key: ByteArray, iv: ByteArray): ByteArray {
            try {
                // 还原密钥
                val k = toKey(key)
                val cipher = Cipher.getInstance(CBC)
                val ivParameterSpec = IvParameterSpec(iv)
                // A wrong key or IV usually shows up in doFinal as a padding failure, which is
                // rethrown as a RuntimeException.
                cipher.init(Cipher.DECRYPT_MODE, k, ivParameterSpec)
                // 执行解密
                return cipher.doFinal(data)
            } catch (e: Exception) {
                throw RuntimeException(e)
            }
        }
    }

    /**
     * 生成密钥
     *
     * @return 密钥组byte
     */
    fun genKey(keySize: Int): ByteArray {
        try {
            // 实例化KEY生产器
            val dES = "DESede"
            val kg = KeyGenerator.getInstance(dES)
            // A size the provider does not accept for DESede makes init throw, which is rethrown
            // as a RuntimeException.
            kg.init(keySize)
            // 生成三条钥匙
            val k = kg.generateKey()
            // 获得密钥
            return k.encoded
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }
}
