/*
 * Groups up to three optional tiles for Gson JSON mapping and for passing as a Parcel. Each tile
 * slot is written as a presence flag followed, only when that tile is present, by the tile's own
 * fields, and createFromParcel reads the slots back in the same order.
 */
package valrenia.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class TilesData(
    @SerializedName("tilePropertiesVO1")
    val tilePropertiesVO1: TileProperties?,
    @SerializedName("tilePropertiesVO2")
    val tilePropertiesVO2: TileProperties?,
    @SerializedName("tilePropertiesVO3")
    val tilePropertiesVO3: TileProperties?
) : Parcelable {
    /**
     * Example: if only the second tile is set, the Parcel holds 0, then 1 and that tile's eleven
     * values, then 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        tilePropertiesVO1.let {
            if (it == null) out.writeInt(0)
            else {
                out.writeInt(1)
                it.writeToParcel(out, flags)
            }
        }
        tilePropertiesVO2.let {
            if (it == null) out.writeInt(0)
            else {
                out.writeInt(1)
                it.writeToParcel(out, flags)
            }
        }
        tilePropertiesVO3.let {
            if (it == null) out.writeInt(0)
            else {
                out.writeInt(1)
                it.writeToParcel(out, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TilesData> {
        override fun createFromParcel(parcel: Parcel): TilesData {
            // Each readInt consumes one slot's flag before that slot's tile data, so the three
            // arguments depend on Kotlin evaluating them from left to right.
            return TilesData(
                if (parcel.readInt() == 0) null else TileProperties.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else TileProperties.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else TileProperties.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<TilesData?> {
            return arrayOfNulls(size)
        }
    }
}
