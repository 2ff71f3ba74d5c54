/*
 * Holds the result of a user check: whether the user is authed, plus the key, creator id, user
 * number and avatar links. It is filled from JSON by Gson names and passed on through a Parcel.
 * Both parcel methods rely on one fixed field order.
 */
package com.coloros.operationManual.dorbefen.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DorbeFenCheckUserData(
    @SerializedName("isAuthed")
    val isAuthed: Boolean,
    @SerializedName("aesKey")
    val aesKey: String?,
    @SerializedName("creatorUserId")
    val creatorUserId: Int,
    @SerializedName("userNo")
    val userNo: String?,
    @SerializedName("defaultAvatar")
    val defaultAvatar: String?,
    @SerializedName("personalAvatar")
    val personalAvatar: String?
): Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // isAuthed is sent as the int 1 or 0, and createFromParcel turns any nonzero int back into
        // true.
        out.writeInt(if (this.isAuthed) 1 else 0)
        out.writeString(aesKey)
        out.writeInt(creatorUserId)
        out.writeString(userNo)
        out.writeString(defaultAvatar)
        out.writeString(personalAvatar)
    }

    companion object CREATOR: Parcelable.Creator<DorbeFenCheckUserData> {
        override fun createFromParcel(parcel: Parcel) =  DorbeFenCheckUserData(
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<DorbeFenCheckUserData?> = arrayOfNulls(size)
    }
}
