/*
 * Maps a titled recruit plan section from JSON through Gson and passes it between Android
 * components as a Parcelable; the title, the list and each list entry may be null.
 */
package com.coloros.operationManual.dorbefen.data

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class RecruitPlanContent(
    @SerializedName("title")
    val title: String?,
    @SerializedName("subContent")
    val subContent: List<RecruitPlanSubContent?>?
) : Parcelable
