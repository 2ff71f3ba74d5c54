/*
 * Holds a request payload describing a device and up to three tile property sets, which Gson maps
 * to JSON under the given field names and Android can pass between components as a Parcelable. The
 * secondary constructor and writeToParcel mirror each other field by field in the same order. Each
 * nullable TileProperties is preceded by an int flag, 0 for null and 1 for present, followed by
 * that object's own parcel data.
 */
package valrenia.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keeps the class and its members from being removed or renamed by code shrinking, so the
 * reflected field names stay intact.
 */
@Keep
data class TilesReqVO(
        @SerializedName("tileType") val tileType: Int,
        @SerializedName("duid") val duid: String?,
        @SerializedName("osVersion") val osVersion: String?,
        @SerializedName("model") val model: String?,
        @SerializedName("language") val language: String?,
        @SerializedName("fotaVersion") val fotaVersion: String?,
        @SerializedName("sotaVersion") val sotaVersion: String?,
        @SerializedName("tilePropertiesVO1") val tilePropertiesVO1: TileProperties?,
        @SerializedName("tilePropertiesVO2") val tilePropertiesVO2: TileProperties?,
        @SerializedName("tilePropertiesVO3") val tilePropertiesVO3: TileProperties?

): Parcelable {
    /**
     * Reads values in exactly the order writeToParcel writes them, so reordering either side
     * shifts every later field. Each property slot reads its flag int first and calls
     * TileProperties.CREATOR only when that flag is nonzero.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else TileProperties.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else TileProperties.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else TileProperties.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(tileType)
        parcel.writeString(duid)
        parcel.writeString(osVersion)
        parcel.writeString(model)
        parcel.writeString(language)
        parcel.writeString(fotaVersion)
        parcel.writeString(sotaVersion)
        // For example, with VO1 present and VO2 null, the parcel holds 1, then VO1's data, then 0,
        // and then VO3's flag.
        if (tilePropertiesVO1 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            tilePropertiesVO1.writeToParcel(parcel, flags)
        }
        if (tilePropertiesVO2 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            tilePropertiesVO2.writeToParcel(parcel, flags)
        }
        if (tilePropertiesVO3 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            tilePropertiesVO3.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The name CREATOR gives the outer class the static CREATOR field that Android's Parcelable
     * machinery looks up.
     */
    companion object CREATOR : Parcelable.Creator<TilesReqVO> {
        override fun createFromParcel(parcel: Parcel): TilesReqVO {
            return TilesReqVO(parcel)
        }

        override fun newArray(size: Int): Array<TilesReqVO?> {
            return arrayOfNulls(size)
        }
    }
}
