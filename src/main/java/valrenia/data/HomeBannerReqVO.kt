/*
 * Carries five nullable strings describing OS, model, language and two version values, with JSON
 * names fixed by the annotations, and makes them Parcelable. The strings are written and read back
 * in declared order, so adding a field means updating the constructor, writeToParcel and
 * createFromParcel together.
 */
package valrenia.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HomeBannerReqVO(
    @SerializedName("osVersion") val osVersion: String?,
    @SerializedName("model") val model: String?,
    @SerializedName("language") val language: String?,
    @SerializedName("fotaVersion") val fotaVersion: String?,
    @SerializedName("sotaVersion") val sotaVersion: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(osVersion)
        out.writeString(model)
        out.writeString(language)
        out.writeString(fotaVersion)
        out.writeString(sotaVersion)
    }

    class Creator : Parcelable.Creator<HomeBannerReqVO> {
        override fun createFromParcel(parcel: Parcel): HomeBannerReqVO {
            // Each readString consumes the next string slot, so the fifth read yields sotaVersion
            // only because sotaVersion was written last.
            return HomeBannerReqVO(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<HomeBannerReqVO?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HomeBannerReqVO> = Creator()
    }
}
