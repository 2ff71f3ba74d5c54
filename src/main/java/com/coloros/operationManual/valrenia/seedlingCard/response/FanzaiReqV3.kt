/*
 * Carries request parameters, two integer identifiers and six optional strings, as a Gson-mapped
 * object that can also be passed between components as a Parcelable. writeToParcel writes the two
 * ints first and then the six strings in declaration order. Creator.createFromParcel reads them
 * back with matching readInt and readString calls in the same sequence. Because the parcel stores
 * no field names, any change to the constructor's parameters must be mirrored in both methods.
 */
package com.coloros.operationManual.valrenia.seedlingCard.response

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class FanzaiReqV3(@SerializedName("dataType") val dataType:Int,

                       @SerializedName("dataId")val dataId:Int,

                       @SerializedName("metisLabel")val metisLabel:String?,

                       @SerializedName("osVersion")val osVersion:String?,

                       @SerializedName("model")val model:String?,

                       @SerializedName("language")val language:String?,

                       @SerializedName("fotaVersion")val fotaVersion:String?,

                       @SerializedName("sotaVersion")val sotaVersion:String?):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(dataType)
        out.writeInt(dataId)
        // writeString accepts null, so a missing label or version string is read back as null.
        out.writeString(metisLabel)
        out.writeString(osVersion)
        out.writeString(model)
        out.writeString(language)
        out.writeString(fotaVersion)
        out.writeString(sotaVersion)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FanzaiReqV3> = Creator()
    }

    class Creator : Parcelable.Creator<FanzaiReqV3> {
        override fun createFromParcel(extra: Parcel): FanzaiReqV3 {
            return FanzaiReqV3(
                extra.readInt(),
                extra.readInt(),
                extra.readString(),
                extra.readString(),
                extra.readString(),
                extra.readString(),
                extra.readString(),
                extra.readString(),
                )
        }

        override fun newArray(size: Int): Array<FanzaiReqV3?> {
            return arrayOfNulls(size)
        }


    }
}
