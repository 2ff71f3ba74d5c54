/*
 * Groups carousel images and running activities, read from JSON by Gson and made Parcelable. Each
 * list is written as a presence flag, then its size, then each element's own writeToParcel output.
 * createFromParcel reads that sequence back through the element CREATORs, so a null list stays
 * null and an empty list comes back empty.
 */
package com.coloros.operationManual.dorbefen.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class EventCenterData(
    @SerializedName("carouselImages")
    val carouselImages: List<CarouselImage>?,
    @SerializedName("processingActivityList")
    val processingActivityList: List<DorbeFenActivityData>?
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A leading 0 marks null and a 1 marks a list. For example, two images write 1, then 2,
        // then both images' fields.
        if (carouselImages == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(carouselImages.size)
            for (carouselImage in carouselImages) {
                carouselImage.writeToParcel(out, flags)
            }
        }
        if (processingActivityList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(processingActivityList.size)
            for (processingActivity in processingActivityList) {
                processingActivity.writeToParcel(out, flags)
            }
        }
    }

    companion object CREATOR: Parcelable.Creator<EventCenterData> {
        /**
         * Reads must follow the write order: the carousel block first, then the activity block.
         * Any other order makes later reads take the wrong values.
         */
        override fun createFromParcel(parcel: Parcel): EventCenterData {
            val carouselImages = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                // The list's capacity is preset from the written size. A size of 0 gives an empty
                // list rather than null.
                val carouselImages = ArrayList<CarouselImage>(size)
                for (index in 0 until size) {
                    carouselImages.add(CarouselImage.CREATOR.createFromParcel(parcel))
                }
                carouselImages
            }
            val processingActivityList = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val processingActivityList = ArrayList<DorbeFenActivityData>(size)
                for (index in 0 until size) {
                    processingActivityList.add(DorbeFenActivityData.CREATOR.createFromParcel(parcel))
                }
                processingActivityList
            }
            return EventCenterData(
                carouselImages,
                processingActivityList
            )
        }

        override fun newArray(size: Int): Array<EventCenterData?> = arrayOfNulls(size)
    }
}
