/*
 * Holds one banner entry bound from JSON field names and moves it to and from a Parcel.
 * writeToParcel emits three ints, six nullable strings and a final int. Creator.createFromParcel
 * reads that same sequence by position into the constructor, so both methods and the constructor's
 * parameter order must change together.
 */
package valrenia.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HomeBannerData(
    @SerializedName("dataType") val dataType: Int,
    @SerializedName("dataId") val dataId: Int,
    @SerializedName("moduleId") val moduleId: Int,
    @SerializedName("coverImageLight") val coverImageLight: String?,
    @SerializedName("coverImageDark") val coverImageDark: String?,
    @SerializedName("foldCoverImageLight") val foldCoverImageLight: String?,
    @SerializedName("foldCoverImageDark") val foldCoverImageDark: String?,
    @SerializedName("webPageLink") val webPageLink: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("position") val position: Int
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(dataType)
        out.writeInt(dataId)
        out.writeInt(moduleId)
        // writeString accepts null and readString returns it, so a missing image or link survives
        // the round trip as null.
        out.writeString(coverImageLight)
        out.writeString(coverImageDark)
        out.writeString(foldCoverImageLight)
        out.writeString(foldCoverImageDark)
        out.writeString(webPageLink)
        out.writeString(title)
        out.writeInt(position)
    }

    class Creator : Parcelable.Creator<HomeBannerData> {
        override fun createFromParcel(parcel: Parcel): HomeBannerData {
            // Arguments are filled strictly in read order. Swapping two string fields in the class
            // without updating writeToParcel would silently exchange values, such as the light and
            // dark covers, with no error.
            return HomeBannerData(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<HomeBannerData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HomeBannerData> = Creator()
    }
}
