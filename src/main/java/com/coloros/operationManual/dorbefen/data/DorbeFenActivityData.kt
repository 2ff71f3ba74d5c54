/*
 * Activity record parsed from JSON by Gson, with title, type, banner, time range, status,
 * participation and extra info, and made Parcelable. Times are kept as the raw strings from the
 * payload. The three Int fields are non-null, while every String may be null.
 */
package com.coloros.operationManual.dorbefen.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * 活动实体
 */
@Keep
data class DorbeFenActivityData(
    @SerializedName("activityId")
    val activityId: Int,
    @SerializedName("activityTitle")
    val activityTitle: String?,
    @SerializedName("activityType")
    val activityType: Int,
    @SerializedName("banner")
    val banner: String?,
    @SerializedName("beginTime")
    val beginTime: String?,
    @SerializedName("endTime")
    val endTime: String?,
    @SerializedName("activityStatus")
    val activityStatus: Int,
    @SerializedName("participateStatus")
    val participateStatus: String?,
    @SerializedName("submitTime")
    val submitTime: String?,
    @SerializedName("info")
    val info: String?
) : Parcelable {

    override fun describeContents() = 0

    /**
     * The sequence is int, string, int, three strings, int, three strings. createFromParcel must
     * mirror it exactly, because a readInt landing on a string slot corrupts every field after it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(activityId)
        writeString(activityTitle)
        writeInt(activityType)
        writeString(banner)
        writeString(beginTime)
        writeString(endTime)
        writeInt(activityStatus)
        writeString(participateStatus)
        writeString(submitTime)
        writeString(info)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DorbeFenActivityData> = object : Parcelable.Creator<DorbeFenActivityData> {
            // Each read feeds the constructor parameter at the same position, so the order here is
            // the field order of the class.
            override fun createFromParcel(source: Parcel): DorbeFenActivityData = DorbeFenActivityData(
                source.readInt(),
                source.readString(),
                source.readInt(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readInt(),
                source.readString(),
                source.readString(),
                source.readString()
            )
            override fun newArray(size: Int): Array<DorbeFenActivityData?> = arrayOfNulls(size)
        }
    }
}
