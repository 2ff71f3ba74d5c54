/*
 * Describes one module entry bound from JSON and moves it through a Parcel. The write order is an
 * int, three nullable strings, then two ints, and createFromParcel reads that exact sequence into
 * the constructor. Field order must therefore stay aligned in all three places.
 */
package valrenia.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HomeModuleData(
    @SerializedName("moduleId") val moduleId: Int,
    @SerializedName("moduleName") val moduleName: String?,
    @SerializedName("moduleDesc") val moduleDesc: String?,
    @SerializedName("icon") val icon: String?,
    @SerializedName("position") val position: Int,
    @SerializedName("dataType") val dataType: Int
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(moduleId)
        out.writeString(moduleName)
        out.writeString(moduleDesc)
        out.writeString(icon)
        // position and dataType are both ints, so reversing their order on only one side would
        // raise no error but would swap their values after unparcelling.
        out.writeInt(position)
        out.writeInt(dataType)
    }

    class Creator : Parcelable.Creator<HomeModuleData> {
        override fun createFromParcel(parcel: Parcel): HomeModuleData {
            return HomeModuleData(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<HomeModuleData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HomeModuleData> = Creator()
    }
}
