/*
 * Carries an authorized user's key, creator id, user number, name and avatar links, mapped from
 * JSON through the Gson field names and sent between components as a Parcelable. writeToParcel and
 * createFromParcel must handle the six fields in the same order, since a Parcel stores values
 * without field names.
 */
package com.coloros.operationManual.dorbefen.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DorbeFenAuthUserData(
    @SerializedName("aesKey")
    val aesKey: String?,
    @SerializedName("creatorUserId")
    val creatorUserId: Int,
    @SerializedName("userNo")
    val userNo: String?,
    @SerializedName("userName")
    val userName: String?,
    @SerializedName("defaultAvatar")
    val defaultAvatar: String?,
    @SerializedName("personalAvatar")
    val personalAvatar: String?
): Parcelable {
    override fun describeContents() = 0

    /**
     * creatorUserId is written second, right after aesKey. A new field must go at the same
     * position in createFromParcel, or every later read shifts.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(aesKey)
        out.writeInt(creatorUserId)
        out.writeString(userNo)
        out.writeString(userName)
        out.writeString(defaultAvatar)
        out.writeString(personalAvatar)
    }

    companion object CREATOR: Parcelable.Creator<DorbeFenAuthUserData> {
        override fun createFromParcel(parcel: Parcel) = DorbeFenAuthUserData(
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<DorbeFenAuthUserData?> = arrayOfNulls(size)
    }
}
