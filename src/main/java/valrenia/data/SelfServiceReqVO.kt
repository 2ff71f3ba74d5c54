/*
 * Carries six optional request strings that Gson maps from JSON keys of the same names and that
 * Android can pass between components as a Parcel. writeToParcel and CREATOR.createFromParcel must
 * handle the fields in the same constructor order, because a Parcel stores values by position and
 * not by name.
 */
package valrenia.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class SelfServiceReqVO(
    @SerializedName("productCode")
    val productCode: String?,
    @SerializedName("language")
    val language: String?,
    @SerializedName("region")
    val region: String?,
    @SerializedName("osVersion")
    val osVersion: String?,
    @SerializedName("model")
    val model: String?,
    @SerializedName("applicationVersion")
    val applicationVersion: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * A null field is written as a null string and read back as null, so each field survives a
     * round trip unchanged.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(productCode)
        out.writeString(language)
        out.writeString(region)
        out.writeString(osVersion)
        out.writeString(model)
        out.writeString(applicationVersion)
    }

    companion object CREATOR : Parcelable.Creator<SelfServiceReqVO> {
        override fun createFromParcel(parcel: Parcel): SelfServiceReqVO {
            return SelfServiceReqVO(
                parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SelfServiceReqVO?> {
            return arrayOfNulls(size)
        }
    }
}
