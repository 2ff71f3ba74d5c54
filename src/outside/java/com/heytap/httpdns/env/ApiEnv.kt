/*
 * Adds read-only extension properties that classify an ApiEnv: DEV and TEST count as debug, and
 * only RELEASE counts as release.
 */
package com.heytap.httpdns.env

/**
 * @Description 环境变量
 */
val ApiEnv.isDebug: Boolean get() = when (this) {
    ApiEnv.DEV, ApiEnv.TEST -> {
        true
    }
    else -> {
        false
    }
}

val ApiEnv.isRelease: Boolean get() = when (this) {
    ApiEnv.RELEASE -> {
        true
    }
    else -> {
        false
    }
}
