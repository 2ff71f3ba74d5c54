/*
 * Holds the text, cover images, identifiers, position and web link of one tile, filled from JSON
 * by Gson and passed between Android components as a Parcel. TilesData writes and reads this type
 * inside its own Parcel, so the field order here is part of that format too. Any field added or
 * moved has to change writeToParcel and createFromParcel together.
 */
package valrenia.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class TileProperties(
    @SerializedName("tileType")
    val tileType: Int,
    @SerializedName("tileTitle")
    val tileTitle: String?,
    @SerializedName("tileDesc")
    val tileDesc: String?,
    @SerializedName("coverImage1x2")
    val coverImage1x2: String?,
    @SerializedName("coverImage1x4")
    val coverImage1x4: String?,
    @SerializedName("coverImage2x2")
    val coverImage2x2: String?,
    @SerializedName("dataType")
    val dataType: Int,
    @SerializedName("dataId")
    val dataId: Int,
    @SerializedName("moduleId")
    val moduleId: Int,
    @SerializedName("index")
    val index: Int,
    @SerializedName("webPageLink")
    val webPageLink: String?
) : Parcelable {
    /**
     * Ints and strings are interleaved, and createFromParcel must read them in exactly this order,
     * so moving one write without its matching read shifts every later field.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(tileType)
        out.writeString(tileTitle)
        out.writeString(tileDesc)
        out.writeString(coverImage1x2)
        out.writeString(coverImage1x4)
        out.writeString(coverImage2x2)
        out.writeInt(dataType)
        out.writeInt(dataId)
        out.writeInt(moduleId)
        out.writeInt(index)
        out.writeString(webPageLink)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TileProperties> {
        /**
         * Reads the values back in the order they were written: one Int, five Strings, four Ints,
         * then one String, giving eleven values for the eleven constructor parameters.
         */
        override fun createFromParcel(parcel: Parcel): TileProperties {
            return TileProperties(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TileProperties?> {
            return arrayOfNulls(size)
        }
    }
}
