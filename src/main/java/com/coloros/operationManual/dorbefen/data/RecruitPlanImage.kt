/*
 * Carries one nullable string from the recruitPlanImgCommon JSON key and passes it between Android
 * components as a Parcelable.
 */
package com.coloros.operationManual.dorbefen.data

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class RecruitPlanImage(
    @SerializedName("recruitPlanImgCommon")
    val recruitPlanImgCommon: String?
) : Parcelable
