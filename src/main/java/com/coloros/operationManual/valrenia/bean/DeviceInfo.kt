/*
 * Groups seven nullable device strings and sends them through an Android Parcel; because every
 * field is a String, the writer and the reader match fields only by position, not by type.
 */
package com.coloros.operationManual.valrenia.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class DeviceInfo(
    var duid: String? = "",
    var model: String? = "",
    var osVersion: String? = "",
    var region: String? = "",
    var language: String? = "",
    var fotaVersion: String? = "",
    var sotaVersion: String? = ""
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            // This order fixes the meaning of each slot: swapping two writes without swapping the
            // reads would not fail, but would silently put, for example, the model into duid on
            // the receiving side.
            writeString(duid)
            writeString(model)
            writeString(osVersion)
            writeString(region)
            writeString(language)
            writeString(fotaVersion)
            writeString(sotaVersion)
        }
    }

    companion object CREATOR : Parcelable.Creator<DeviceInfo> {

        override fun createFromParcel(parcel: Parcel): DeviceInfo {
            return DeviceInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DeviceInfo?> {
            return arrayOfNulls(size)
        }
    }
}
