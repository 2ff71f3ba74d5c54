/*
 * Holds the request body for the recommend-card page call. Gson uses the SerializedName keys to
 * turn it into JSON, and it travels between components as a Parcelable. writeToParcel and
 * createFromParcel must keep the same order: seven strings, then a presence flag, then the
 * optional upgradeType int.
 */
package com.coloros.operationManual.valrenia.seedlingCard.response

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UMSRecommendCardPageReqV1(
    @SerializedName("sceneName")
    var sceneName: String?,

    @SerializedName("osVersion")
    var osVersion: String?,

    @SerializedName("model")
    var model: String?,

    @SerializedName("language")
    var language: String?,

    @SerializedName("region")
    var region: String?,

    @SerializedName("fotaVersion")
    var fotaVersion: String?,

    @SerializedName("sotaVersion")
    var sotaVersion: String?,

    @SerializedName("upgradeType")
    var upgradeType: Int?

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sceneName)
        parcel.writeString(osVersion)
        parcel.writeString(model)
        parcel.writeString(language)
        parcel.writeString(region)
        parcel.writeString(fotaVersion)
        parcel.writeString(sotaVersion)
        // a presence flag precedes the value; a missing value writes only the flag 0
        val upgradeType = upgradeType
        // The local val lets the null check smart-cast the mutable property to Int before it is
        // written.
        if (upgradeType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(upgradeType)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UMSRecommendCardPageReqV1> {
        /**
         * Reads the fields in the exact order writeToParcel wrote them. The last argument reads
         * the flag first and reads the int only when the flag is nonzero, so a null upgradeType
         * comes back as null rather than 0.
         */
        override fun createFromParcel(parcel: Parcel): UMSRecommendCardPageReqV1 {
            return UMSRecommendCardPageReqV1(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        /**
         * Returns an array filled with nulls, for the platform to use when unparcelling arrays of
         * this type.
         */
        override fun newArray(size: Int): Array<UMSRecommendCardPageReqV1?> {
            return arrayOfNulls(size)
        }
    }
}
