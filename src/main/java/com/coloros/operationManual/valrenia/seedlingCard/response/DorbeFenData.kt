/*
 * Holds one card entry that Gson fills from the JSON keys named in the SerializedName annotations,
 * and that can be passed between Android components as a Parcelable. writeToParcel writes the
 * seven fields in declaration order. Creator.createFromParcel reads them back in that same order.
 * Adding, removing or reordering a field must therefore be done in both places together, or every
 * later value is read from the wrong position.
 */
package com.coloros.operationManual.valrenia.seedlingCard.response

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class DorbeFenData(
    @SerializedName("activityId") val activityId: String?,
    @SerializedName("cardTitle") val cardTitle: String?,
    @SerializedName("activityType") val activityType: String?,
    @SerializedName("cardId") val cardId: Int,
    @SerializedName("cardIcon") val cardIcon: String?,
    @SerializedName("pushStartTime") val pushStartTime: String?,
    @SerializedName("pushEndTime") val pushEndTime: String?
) :
    Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(activityId)
        out.writeString(cardTitle)
        out.writeString(activityType)
        // cardId is the only non-string field, so it is written with writeInt between the third
        // and fourth strings, and the reader's readInt must stay at that same position.
        out.writeInt(cardId)
        out.writeString(cardIcon)
        out.writeString(pushStartTime)
        out.writeString(pushEndTime)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DorbeFenData> = Creator()
    }

    class Creator : Parcelable.Creator<DorbeFenData> {
        override fun createFromParcel(extra: Parcel): DorbeFenData {
            return DorbeFenData(
                extra.readString(),
                extra.readString(),
                extra.readString(),
                extra.readInt(),
                extra.readString(),
                extra.readString(),
                extra.readString()
            )
        }

        override fun newArray(size: Int): Array<DorbeFenData?> {
            return arrayOfNulls(size)
        }

    }
}
