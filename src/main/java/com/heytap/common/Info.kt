/*
 * Holds no state and only exposes string constants in its companion object.
 */
package com.heytap.common

/**
 * 信息记录
 */
class Info {

    /**
     * Each value spells out its constant's own name, so a stored key reads back as the same text
     * as the constant.
     */
    companion object {
        const val REQUEST_END = "REQUEST_END"
        const val DNS_TYPE = "DNS_TYPE"
        const val TARGET_IP = "TARGET_IP"
        const val NETWORK_TYPE = "NETWORK_TYPE"
        const val QUIC_RTT = "QUIC_RTT"
        const val RESPONSE_END = "RESPONSE_END"
        const val DNS_END = "DNS_END"
        const val CONNECT_SOCKET_END = "CONNECT_SOCKET_END"
        const val SECURE_CONNECT_END = "SECURE_CONNECT_END"
    }

}
