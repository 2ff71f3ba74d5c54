/*
 * Pairs a search keyword with an int sort value, mapped from JSON by Gson and parcelable.
 */
package valrenia.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SearchKey(
    @SerializedName("keyWords") val keyWords: String?,
    @SerializedName("sort") val sort: Int
) : Parcelable {

    /**
     * keyWords is written before sort, and createFromParcel reads a string and then an int to
     * match; a null keyword comes back as null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(keyWords)
        out.writeInt(sort)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchKey> {
        override fun createFromParcel(parcel: Parcel): SearchKey {
            return SearchKey(
                parcel.readString(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<SearchKey?> {
            return arrayOfNulls(size)
        }
    }

}
