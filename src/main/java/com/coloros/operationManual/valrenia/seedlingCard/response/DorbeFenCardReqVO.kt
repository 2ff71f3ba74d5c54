/*
 * Bundles device and app details (OS, Android, app and OTA versions, model, brand, user IP and two
 * identifiers) as a Gson-mapped object that can also travel in a Parcel. writeToParcel writes its
 * nine nullable strings in constructor order, and Creator reads them back in that same order.
 */
package com.coloros.operationManual.valrenia.seedlingCard.response

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DorbeFenCardReqVO(
    @SerializedName("osVersion") val osVersion: String?,
    @SerializedName("androidVersion") val androidVersion: String?,
    @SerializedName("model") val model: String?,
    @SerializedName("userIp") val userIp: String?,
    @SerializedName("appVersion") val appVersion: String?,
    @SerializedName("brand") val brand: String?,
    @SerializedName("otaVersion") val otaVersion: String?,
    @SerializedName("ssoId") val ssoId: String?,
    @SerializedName("duid") val duId: String?
) : Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    /**
     * Every field goes through writeString, so nulls survive the round trip. A new field must be
     * added here and in createFromParcel at the same position.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(osVersion)
            writeString(androidVersion)
            writeString(model)
            writeString(userIp)
            writeString(appVersion)
            writeString(brand)
            writeString(otaVersion)
            writeString(ssoId)
            writeString(duId)
        }
    }

    class Creator : Parcelable.Creator<DorbeFenCardReqVO> {
        override fun createFromParcel(parcel: Parcel): DorbeFenCardReqVO {
            // All nine values are strings read in write order. The ninth fills duId, whose JSON
            // key is "duid".
            return DorbeFenCardReqVO(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DorbeFenCardReqVO?> {
            return arrayOfNulls<DorbeFenCardReqVO>(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DorbeFenCardReqVO> = Creator()
    }
}
