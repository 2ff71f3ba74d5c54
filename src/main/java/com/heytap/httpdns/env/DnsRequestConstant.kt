/*
 * Groups string code constants in a companion object, so they are read through the class name
 * without needing an instance.
 */
package com.heytap.httpdns.env

/**
 * @Description DNS请求常量
 */
class DnsRequestConstant {

    companion object {
        val HOST_IN_WHITE_LIST = "CODE_HOST_NOT_IN_WHITE_LIST"

        /**
         * 强制走本地DNS解析
         */
        val FORCE_LOCAL = "CODE_FORCE_LOCAL"

        val DOMAIN_UNIT_SET = "DOMAIN_UNIT_SET"
    }
}
