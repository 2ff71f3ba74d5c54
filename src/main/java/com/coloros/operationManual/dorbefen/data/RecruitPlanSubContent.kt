/*
 * Holds one entry of the RecruitPlanContent list. Its subContent key maps to a string, unlike the
 * list stored under the same key in the parent.
 */
package com.coloros.operationManual.dorbefen.data

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class RecruitPlanSubContent(
    @SerializedName("subTitle")
    val subTitle: String?,
    @SerializedName("subContent")
    val subContent: String?
) : Parcelable
