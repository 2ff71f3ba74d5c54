/*
 * Holds one seeding card's fields and carries them across Android Parcel boundaries: writeToParcel
 * flattens them in a fixed order, and the nested Creator, exposed as CREATOR, rebuilds a card from
 * them.
 */
package com.coloros.operationManual.valrenia.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class SeedingCardData(
    val id: Long,
    val dataType: Int,
    val pageId: String?,
    val moduleId: String?,
    val moduleName: String?,
    val title: String,
    val summary: String,
    val imageTwoTimesFour: String,
    val imageTwoTimesTwo: String,
    val link: String
) : Parcelable {


    /**
     * Writes the fields in declaration order, and createFromParcel reads them back in exactly this
     * order, so adding or reordering a field means changing both.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeInt(dataType)
        out.writeString(pageId)
        out.writeString(moduleId)
        out.writeString(moduleName)
        out.writeString(title)
        out.writeString(summary)
        out.writeString(imageTwoTimesFour)
        out.writeString(imageTwoTimesTwo)
        out.writeString(link)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<SeedingCardData> {
        /**
         * The first three strings may come back null, but title through link are unwrapped with
         * !!, so a parcel holding null in any of them throws NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): SeedingCardData {
            return SeedingCardData(
                parcel.readLong(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SeedingCardData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SeedingCardData> = Creator()
    }
}
