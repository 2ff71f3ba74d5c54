/*
 * Holds one card's identifiers, title, icon, push start and end times and trigger date as non-null
 * values, and passes it through an Android Parcel, where the reader follows the writer's field
 * order exactly.
 */
package com.coloros.operationManual.valrenia.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class DorbeFenCardData(
        val cardId: Int,
        val activityType: String,
        val activityId: String,
        val cardTitle: String,
        val cardIcon: String,
        val pushStartTime: Long,
        val pushEndTime: Long,
        val triggerDate: String
) : Parcelable {

    override fun describeContents() = 0

    /**
     * DorbeFenCardData writes the Int first, then four strings, two Longs and a final string.
     * createFromParcel must mirror this order exactly.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeInt(cardId)
            writeString(activityType)
            writeString(activityId)
            writeString(cardTitle)
            writeString(cardIcon)
            writeLong(pushStartTime)
            writeLong(pushEndTime)
            writeString(triggerDate)
        }
    }

    companion object CREATOR : Parcelable.Creator<DorbeFenCardData> {

        override fun createFromParcel(parcel: Parcel): DorbeFenCardData {
            // Each string is forced non-null with !!, so a parcel that holds null in any string
            // slot throws NullPointerException here instead of building a card with a missing
            // value.
            return DorbeFenCardData(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readString()!!
            )
        }

        /**
         * Returns an array of nulls of the requested size, which Android fills when it reads an
         * array of cards.
         */
        override fun newArray(size: Int): Array<DorbeFenCardData?> {
            return arrayOfNulls(size)
        }
    }
}
