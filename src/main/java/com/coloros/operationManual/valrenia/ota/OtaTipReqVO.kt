/*
 * OtaTipReqVO is the JSON body for the OTA tip request, with Gson key names set per field. It also
 * implements Parcelable by writing upgradeType and then the five strings in a fixed order.
 */
package com.coloros.operationManual.valrenia.ota

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OtaTipReqVO(
    @SerializedName("upgradeType") val upgradeType: Int,
    @SerializedName("osVersion") val osVersion: String?,
    @SerializedName("model") val model: String?,
    @SerializedName("language") val language: String?,
    @SerializedName("fotaVersion") val fotaVersion: String?,
    @SerializedName("sotaVersion") val sotaVersion: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OtaTipReqVO> {
            // Fields must be read in exactly the order writeToParcel writes them. Otherwise the
            // values land in the wrong properties.
            override fun createFromParcel(parcel: Parcel): OtaTipReqVO {
                return OtaTipReqVO(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<OtaTipReqVO?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * writeString accepts null, so the nullable strings survive a round trip through the Parcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(upgradeType)
        parcel.writeString(osVersion)
        parcel.writeString(model)
        parcel.writeString(language)
        parcel.writeString(fotaVersion)
        parcel.writeString(sotaVersion)
    }
}
