/*
 * Has the same five optional strings, JSON keys and parcel layout as HomeModuleReqVO, but as a
 * separate type. writeToParcel writes osVersion, model, language, fotaVersion and sotaVersion in
 * that order. The nested Creator reads them back in the same sequence, so both lists must change
 * together.
 */
package valrenia.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HotTipsReqVO (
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
     * writeString accepts null, so no flag is written and nulls round-trip unchanged.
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
     * Zero signals that no file descriptors or other special objects are held.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<HotTipsReqVO> {
        override fun createFromParcel(parcel: Parcel): HotTipsReqVO {
            return HotTipsReqVO(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Every slot starts as null.
         */
        override fun newArray(size: Int): Array<HotTipsReqVO?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Must be a static field named CREATOR for the platform to unparcel this type.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<HotTipsReqVO> = Creator()
    }

}
