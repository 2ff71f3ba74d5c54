package com.coloros.operationManual.valrenia.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The subscribe-card request: the device report, whether this call is the periodic report (1) or
 * a card refresh (0), and the card last shown (dataType as pageIndex, dataId as pageSize).
 */
@Keep
@Parcelize
data class UMSAndNegativeScreenCardRequestVO(
    @SerializedName("generalRecommendRequestVO") val generalRecommendRequestVO: GeneralRecommendRequestVO?,
    @SerializedName("reportFlag") val reportFlag: Int,
    @SerializedName("pageIndex") val pageIndex: Int,
    @SerializedName("pageSize") val pageSize: Int
) : Parcelable
