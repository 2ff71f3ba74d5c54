/*
 * Holds a backup time plus four descriptive strings and moves them through an Android Parcel,
 * writing and reading the fields in one fixed order.
 */
package com.coloros.operationManual.valrenia.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class BackupRestore(
    var backupTime: Long = 0L,
    var lastBrand: String? = "",
    var lastModel: String? = "",
    var lastOSVersion: String? = "",
    var lastAndroidVersion: String? = ""
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            // The long goes first, then the four strings; createFromParcel relies on exactly this
            // sequence, so any field added here must be read back at the same position.
            writeLong(backupTime)
            writeString(lastBrand)
            writeString(lastModel)
            writeString(lastOSVersion)
            writeString(lastAndroidVersion)
        }
    }

    companion object CREATOR : Parcelable.Creator<BackupRestore> {

        override fun createFromParcel(parcel: Parcel): BackupRestore {
            return BackupRestore(
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<BackupRestore?> {
            return arrayOfNulls(size)
        }
    }
}
