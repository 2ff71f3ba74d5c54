/*
 * Describes a recruitment activity: id, title, brand, a required RecruitPlanImage, a version
 * string and an optional RecruitPlan, loaded by Gson and passed as a Parcelable. writeToParcel
 * writes the three strings, the image fields, the version, then a 0/1 flag followed by the
 * RecruitPlan fields when present; createFromParcel reads in that same sequence.
 */
package com.coloros.operationManual.dorbefen.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * @brief OTA招募活动详细信息
 * @param aid 招募活动ID
 * @param recruitPlanTitle 招募活动标题
 * @param brand 品牌
 * @param recruitPlan 招募计划图片
 * @param recruitPlanVersion 招募体验相关版本
 * @param recruitPlanContent 招募体验详细内容
 */
@Keep
data class OtaRecruitPlanData(
        @SerializedName("aid") val aid: String?,
        @SerializedName("recruitPlanTitle") val recruitPlanTitle: String?,
        @SerializedName("brand") val brand: String?,
        @SerializedName("recruitPlan") val recruitPlan: RecruitPlanImage,
        @SerializedName("recruitPlanVersion") val recruitPlanVersion: String?,
        @SerializedName("recruitPlanContent") val recruitPlanContent: RecruitPlan?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(aid)
        out.writeString(recruitPlanTitle)
        out.writeString(brand)
        // recruitPlan is non-null, so no presence flag precedes it; its fields go inline and come
        // back through parcelableCreator<RecruitPlanImage>().
        recruitPlan.writeToParcel(out, flags)
        out.writeString(recruitPlanVersion)
        // 0 marks an absent plan, and 1 is followed by the RecruitPlan fields.
        if (null == recruitPlanContent) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            recruitPlanContent.writeToParcel(out, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<OtaRecruitPlanData> {
        override fun createFromParcel(parcel: Parcel): OtaRecruitPlanData {
            // Arguments evaluate left to right, so the reads follow writeToParcel, and the
            // presence flag is read only after the version string.
            return OtaRecruitPlanData(parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    kotlinx.parcelize.parcelableCreator<RecruitPlanImage>().createFromParcel(parcel),
                    parcel.readString(), if (0 == parcel.readInt()) {
                        null
                    } else {
                        RecruitPlan.createFromParcel(parcel)
                    })
        }

        override fun newArray(size: Int): Array<OtaRecruitPlanData?> {
            return arrayOfNulls(size)
        }
    }
}
