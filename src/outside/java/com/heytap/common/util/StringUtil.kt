/*
 * Checks IP strings against the IpPattern regexes and parses dotted IPv4 text into four bytes,
 * including shorthand forms where the last number fills the remaining bytes.
 */
package com.heytap.common.util

/**
 * 判断IP字符串是否合规 IPV4
 *
 * @param address IP
 * @return `true` 合法 `false` 不合法
 */
fun isIpv4(address: String?): Boolean {
    if (address == null) {
        return false
    }
    // Whitespace anywhere is removed before matching; the IPv6 check does no such stripping.
    val address = address.replace("\\s".toRegex(), "")
    return IpPattern.PATTERN.matcher(address).matches()
}


/**
 * 判断IP字符串是否 IPV4 或 IPV6 格式
 *
 * @param ip IP
 * @return `true` 合法 `false` 不合法
 */
fun isValidIP(ip :String?) : Boolean {
    return isIpv4(ip) || isValidIpv6(ip)
}

/**
 * 判断IP字符串是否 IPV6 格式
 *
 * @param hostname 原始字符串
 * @return `true` 合法 `false` 不合法
 */
fun isValidIpv6(hostname: String?): Boolean {
    if (hostname == null) {
        return false
    }
    return IpPattern.IPV6PATTERN.matcher(hostname).matches()
}

fun textToByteV4(src: String): ByteArray? {
    val len = src.length
    if (len == 0 || len > 15) {
        return null
    }
    val dst = byteArrayOf(0, 0, 0, 0)
    var currByte = 0
    var newValue = 0L
    for (i in 0 until len) {
        val c = src[i]
        if (c == '.') {
            // currByte == 3 means a fourth dot, which leaves no byte for the last number.
            if (newValue < 0 || newValue > 255 || currByte == 3) {
                return null
            }
            dst[currByte++] = (newValue and 0xffL).toByte()
            newValue = 0
        } else {
            val value: Int = Character.digit(c, 10)
            if (value < 0) {
                return null
            }
            newValue *= 10
            newValue += value
        }
    }
    // The last number must fit the unfilled bytes: after one dot that is (4 - 1) * 8 = 24 bits, so
    // it must be below 16777216.
    if (newValue < 0 || newValue >= (1L shl ((4 - currByte) * 8))) {
        return null
    }
    // The last number fills the low bytes: "10.1" gives currByte 1 and newValue 1, so dst becomes
    // 10, 0, 0, 1.
    when (currByte) {
        0 -> {
            dst[0] = (newValue shr 24 and 0xffL).toByte()
            dst[1] = (newValue shr 16 and 0xffL).toByte()
            dst[2] = (newValue shr 8 and 0xffL).toByte()
            dst[3] = (newValue and 0xffL).toByte()
        }
        1 -> {
            dst[1] = (newValue shr 16 and 0xffL).toByte()
            dst[2] = (newValue shr 8 and 0xffL).toByte()
            dst[3] = (newValue and 0xffL).toByte()
        }
        2 -> {
            dst[2] = (newValue shr 8 and 0xffL).toByte()
            dst[3] = (newValue and 0xffL).toByte()
        }
        3 -> {
            dst[3] = (newValue and 0xffL).toByte()
        }
    }
    return dst
}
