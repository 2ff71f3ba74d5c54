/*
 * Request body of five nullable strings, serialized by Gson under names equal to the property
 * names, and also Parcelable.
 */
package com.coloros.operationManual.dorbefen.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * 用户检测网络交互实体类
 */
@Keep
data class AuthUserReqVO(
    @SerializedName("ssoId")
    var ssoId: String?,
    @SerializedName("position")
    var position: String?,
    @SerializedName("model")
    var model: String?,
    @SerializedName("osVersion")
    var osVersion: String?,
    @SerializedName("marketName")
    var marketName: String?
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Fields are written in declaration order and createFromParcel reads them back by position.
     * Since all five are strings, reordering one side would silently swap values rather than fail.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(ssoId)
        writeString(position)
        writeString(model)
        writeString(osVersion)
        writeString(marketName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AuthUserReqVO> = object : Parcelable.Creator<AuthUserReqVO> {
            override fun createFromParcel(source: Parcel): AuthUserReqVO = AuthUserReqVO(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString()
            )
            override fun newArray(size: Int): Array<AuthUserReqVO?> = arrayOfNulls(size)
        }
    }
}
