package com.coloros.operationManual.dorbefen.data

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * @describe 请求该接口时的具体请求参数
 */
@Keep
@Parcelize
data class TastingReq(
    @SerializedName("brand")
    val brand: String?,
    @SerializedName("osVersion")
    val osVersion: String?         //当前OS版本号
) : Parcelable
