/*
 * Carries a button's label and its jump target as five nullable strings, filled from JSON through
 * the SerializedName keys and passed between Android components as a Parcelable.
 */
package valrenia.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 跳转链接和按钮名字
 */
@Keep
data class JumpButtonInfo(
    @SerializedName("content") val content: String?,
    @SerializedName("link") val link: String?,
    @SerializedName("actionName") val actionName: String?,
    @SerializedName("packageNames") val packageNames: String?,
    @SerializedName("param") val param: String?
) : Parcelable {

    /**
     * Fields go out in constructor order and createFromParcel reads them back by position, so
     * reordering only one side swaps values; null strings are kept as null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(content)
        out.writeString(link)
        out.writeString(actionName)
        out.writeString(packageNames)
        out.writeString(param)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because Parcel finds the creator through a static field of that name.
     */
    companion object CREATOR : Parcelable.Creator<JumpButtonInfo> {
        override fun createFromParcel(parcel: Parcel): JumpButtonInfo {
            return JumpButtonInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<JumpButtonInfo?> {
            return arrayOfNulls(size)
        }
    }
}
