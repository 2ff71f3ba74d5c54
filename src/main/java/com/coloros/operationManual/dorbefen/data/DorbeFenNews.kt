/*
 * Describes one news item with a tasting id, title, description and feed image link. Gson fills it
 * from JSON, and it implements Parcelable so it can be written into a Parcel and rebuilt from one.
 */
package com.coloros.operationManual.dorbefen.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DorbeFenNews(
    @SerializedName("tastingId")
    val tastingId: Int,
    @SerializedName("title")
    val title: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("feedImgUrl")
    val feedImgUrl: String?
):Parcelable {
    override fun describeContents() = 0

    /**
     * The int id goes first and the three nullable strings follow; createFromParcel reads them
     * back in this exact order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(tastingId)
        out.writeString(title)
        out.writeString(description)
        out.writeString(feedImgUrl)
    }

    companion object CREATOR: Parcelable.Creator<DorbeFenNews> {
        override fun createFromParcel(parcel: Parcel) = DorbeFenNews(
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<DorbeFenNews?> = arrayOfNulls(size)
    }
}
