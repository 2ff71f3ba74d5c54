/*
 * Carries five optional text fields that Gson maps to the JSON keys given in the annotations, and
 * lets the object be sent through an Android Parcel. writeToParcel writes the fields as strings in
 * declaration order, and the nested Creator, reached through the static CREATOR field, reads them
 * back in that same order. Any field that is added or reordered must change in both places.
 */
package valrenia.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HomeModuleReqVO (
    @SerializedName("osVersion")
    val osVersion: String?,
    @SerializedName("model")
    val model: String?,
    @SerializedName("language")
    val language: String?,
    @SerializedName("fotaVersion")
    val fotaVersion: String?,
    @SerializedName("sotaVersion")
    val sotaVersion: String?
): Parcelable {

    /**
     * Parcel.writeString accepts null, so a null field needs no presence flag and reads back as
     * null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(osVersion)
            writeString(model)
            writeString(language)
            writeString(fotaVersion)
            writeString(sotaVersion)
        }
    }

    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<HomeModuleReqVO> {
        override fun createFromParcel(parcel: Parcel): HomeModuleReqVO {
            return HomeModuleReqVO(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<HomeModuleReqVO?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HomeModuleReqVO> = Creator()
    }

}
