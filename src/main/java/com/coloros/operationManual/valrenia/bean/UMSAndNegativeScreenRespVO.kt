package com.coloros.operationManual.valrenia.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The subscribe-card reply: the cards, the refresh and report intervals in hours, and whether the
 * phone-clone records were stored (1).
 */
@Keep
data class UMSAndNegativeScreenRespVO(
    @SerializedName("dataList") val dataList: List<SubscribeCardData>?,
    @SerializedName("cardRefreshInterval") val cardRefreshInterval: Long,
    @SerializedName("reportInterval") val reportInterval: Long,
    @SerializedName("persistenceBackRestoreFlag") val persistenceBackRestoreFlag: Int?
)
