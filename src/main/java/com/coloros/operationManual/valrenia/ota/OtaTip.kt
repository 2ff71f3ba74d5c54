/*
 * Holds one tip entry, filled by Gson through the SerializedName keys and passed between
 * components as a Parcelable.
 */
package com.coloros.operationManual.valrenia.ota

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep as KeepClass
import com.google.gson.annotations.SerializedName

/**
 * Keep stops shrinking tools from removing or renaming the class that Gson fills by reflection.
 */
@KeepClass
data class OtaTip(
    @SerializedName("dataType")
    val dataType: Int,
    @SerializedName("dataId")
    val dataId: Int,
    @SerializedName("webPageLink")
    val webPageLink: String?,
    @SerializedName("title")
    val title: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the read order in createFromParcel: two ints, then two
     * nullable strings.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(dataType)
        parcel.writeInt(dataId)
        parcel.writeString(webPageLink)
        parcel.writeString(title)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OtaTip> = object : Parcelable.Creator<OtaTip> {
            override fun createFromParcel(parcel: Parcel): OtaTip {
                return OtaTip(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<OtaTip?> {
                return arrayOfNulls(size)
            }
        }
    }
}
