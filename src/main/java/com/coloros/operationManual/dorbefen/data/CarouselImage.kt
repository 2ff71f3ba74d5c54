/*
 * Banner entry parsed from JSON by Gson, holding image URLs, a tag and the linked activity id, and
 * rebuilt from a Parcel through CREATOR.
 */
package com.coloros.operationManual.dorbefen.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Banner 图数据
 */
@Keep
data class CarouselImage(
    @SerializedName("imgUrl")
    val imgUrl: String?,
    @SerializedName("bigImgUrl")
    val bigImgUrl: String?,
    @SerializedName("tag")
    val tag: String?,
    @SerializedName("activityId")
    val activityId: Int
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Writes three strings and then one int. createFromParcel reads the same four values in the
     * same order, so both sides must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(imgUrl)
        writeString(bigImgUrl)
        writeString(tag)
        writeInt(activityId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarouselImage> = object : Parcelable.Creator<CarouselImage> {
            override fun createFromParcel(source: Parcel): CarouselImage = CarouselImage(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readInt()
            )
            // Returns an array of the requested size filled with nulls, as Parcelable array
            // support expects.
            override fun newArray(size: Int): Array<CarouselImage?> = arrayOfNulls(size)
        }
    }
}
