/*
 * Holds overridable base URLs. Each getter returns an assigned value, or, while the field is null,
 * resolves its default through ServerSetting.url on every read, so assigning null restores that
 * fallback.
 */
package com.coloros.operationManual.dorbefen.util

import app.util.ServerSetting

/**
 * 服务器地址
 */
object ServerUrls {
    internal var otaUrl: String? = null
        get() = field ?: ServerSetting.url("https://ota-recruit-cn.cloud.example/")

    internal var dorbeFenUrl: String? = null
        get() = field ?: ServerSetting.url("https://creators-h5-cn.cloud.example")

    internal var apiBaseUrl: String? = null
        get() = field ?: ServerSetting.url("https://creators-h5-cn.cloud.example/api/")
}
