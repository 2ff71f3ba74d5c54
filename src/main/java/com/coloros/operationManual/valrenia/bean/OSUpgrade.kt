/*
 * Holds three version strings and an upgrade time, parcelled as three nullable strings followed by
 * one long. CREATOR reads them back in that same order. The defaults are empty strings, but a null
 * written here comes back as null.
 */
package com.coloros.operationManual.valrenia.bean

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class OSUpgrade(
    var lastOSVersion: String? = "",
    var currentOSVersion: String? = "",
    var currentRealOSVersion: String? = "",
    var upgradeTime: Long = 0
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(lastOSVersion)
            writeString(currentOSVersion)
            writeString(currentRealOSVersion)
            writeLong(upgradeTime)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OSUpgrade> {
        override fun createFromParcel(parcel: Parcel): OSUpgrade {
            with(parcel) {
                // The positional reads match the write order exactly; swapping two readString
                // calls would silently exchange the versions.
                return OSUpgrade(readString(), readString(), readString(), readLong())
            }
        }

        override fun newArray(size: Int): Array<OSUpgrade?> {
            return arrayOfNulls(size)
        }
    }
}
