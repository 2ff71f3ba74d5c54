/*
 * Holds one app's usage figures and copies them into and out of an Android Parcel; @Keep stops
 * code shrinking from removing or renaming the class.
 */
package com.coloros.operationManual.valrenia.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class AppUsage(
    var appPackageName: String? = "",
    var appUsageTime: Long = 0L,
    var appUsageCount: Int = 0
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(appPackageName)
        out.writeLong(appUsageTime)
        out.writeInt(appUsageCount)
    }

    companion object CREATOR : Parcelable.Creator<AppUsage> {

        override fun createFromParcel(parcel: Parcel): AppUsage {
            // Reads a string, a long and an int in the order writeToParcel wrote them, and a null
            // package name comes back as null.
            return AppUsage(parcel.readString(), parcel.readLong(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<AppUsage?> {
            return arrayOfNulls(size)
        }
    }
}
