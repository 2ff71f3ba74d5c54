/*
 * Pairs an OTA recruit state code with the title, description and tasting id for it. The companion
 * defines the codes 1 to 4 for state.
 */
package com.coloros.operationManual.dorbefen.data

data class DorbeFenOtaStateData(
    val state: Int,
    val title: String?,
    val description: String?,
    val tastingId : String?
) {
    companion object {
        // 默认值
        const val STATE_OTA_RECRUIT_NONE = 1

        // 招募新版体验
        const val STATE_OTA_RECRUIT_NEW_VERSION = 2

        // 新版试用
        const val STATE_OTA_RECRUIT_TRIAL = 3

        // 获取ota招募数据异常时显示
        const val STATE_OTA_RECRUIT_ERROR = 4
    }
}
