/*
 * Wraps a list of DorbeFenData cards and a region string from a server response and flattens them
 * into one Parcel. The layout is a count, then each card's fields back to back, then the region.
 * createFromParcel reads the count, rebuilds that many cards through DorbeFenData.CREATOR and
 * reads the region last, so the writer and the reader must keep this order.
 */
package com.coloros.operationManual.valrenia.seedlingCard.response

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class DorbeFenServerData(@SerializedName("cardList")val cardList :List<DorbeFenData>,
 @SerializedName("region") val region:String?):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(cardList.size)
        for (coData in cardList)
            // Entries are written inline, with no per-item header, so the reader must call
            // DorbeFenData's CREATOR directly rather than a generic list reader.
            coData.writeToParcel(out,flags)
        out.writeString(region)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DorbeFenServerData> = Creator()
    }

    class Creator : Parcelable.Creator<DorbeFenServerData> {
        override fun createFromParcel(extra: Parcel): DorbeFenServerData {
            val size = extra.readInt()
            // The stored count presizes the list; a count of 0 gives an empty list and the loop
            // never runs.
            val dorbeFenDataList = ArrayList<DorbeFenData>(size)
            for(i in 0 until size){
                dorbeFenDataList.add(DorbeFenData.CREATOR.createFromParcel(extra))
            }
            val region = extra.readString()
            return DorbeFenServerData(dorbeFenDataList,region)
        }


        override fun newArray(size: Int): Array<DorbeFenServerData?> {
            return arrayOfNulls(size)
        }

    }
}
