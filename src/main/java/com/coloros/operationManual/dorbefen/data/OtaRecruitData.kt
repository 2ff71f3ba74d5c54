package com.coloros.operationManual.dorbefen.data

import androidx.annotation.Keep

/**
 * @brief 获取OTA升级时招募计划信息的数据
 * @param recruitTitle 招募标题
 * @param recruitActivityID 招募活动ID
 * @param recruitState 招募状态
 */
@Keep
data class OtaRecruitData(
        val recruitTitle: String?,
        val recruitActivityID: String?,
        val recruitState: Int) {
    /**
     * Values of recruitState that this class gives a name to; other values are not named here.
     */
    companion object {
        const val STATE_RECRUIT_NEW: Int = 1
        const val STATE_RECRUIT_TRAIL: Int = 5
    }
}
