/*
 * Holds one hot-tip item as Gson reads it from the JSON keys named in the annotations, and can be
 * passed through an Android Parcel. writeToParcel writes the eleven fields in declaration order
 * and places the optional JumpButtonInfo inline. Creator reads the fields back in exactly that
 * order.
 */
package valrenia.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HotTipsData(
    @SerializedName("dataType")
    val dataType: Int,
    @SerializedName("dataId")
    val dataId: Int,
    @SerializedName("moduleId")
    val moduleId: Int,
    @SerializedName("title")
    val title: String?,
    @SerializedName("coverImage")
    val coverImage: String?,
    @SerializedName("viewCount")
    val viewCount: Int,
    @SerializedName("jumpButtonInfoDTO")
    val jumpButtonInfoDTO: JumpButtonInfo?,
    @SerializedName("videoLength")
    val videoLength: Int,
    @SerializedName("webPageLink")
    val webPageLink: String?,
    @SerializedName("position")
    val position: Int,
    @SerializedName("showTag")
    val showTag: Int
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(dataType)
            writeInt(dataId)
            writeInt(moduleId)
            writeString(title)
            writeString(coverImage)
            writeInt(viewCount)
            // The int flag must come before the nested object. A 0 means nothing follows for it,
            // and a 1 means JumpButtonInfo's own fields follow straight away.
            if (jumpButtonInfoDTO == null){
                writeInt(0)
            } else {
                writeInt(1)
                // Writes into this same parcel, so JumpButtonInfo's fields sit between viewCount
                // and videoLength.
                jumpButtonInfoDTO.writeToParcel(this, flags)
            }
            writeInt(videoLength)
            writeString(webPageLink)
            writeInt(position)
            writeInt(showTag)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<HotTipsData> {
        /**
         * The arguments are read in write order. The flag is read as the seventh argument, and a 1
         * makes JumpButtonInfo.CREATOR read its fields before videoLength is read, keeping later
         * fields aligned.
         */
        override fun createFromParcel(parcel: Parcel): HotTipsData {
            return HotTipsData(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else JumpButtonInfo.CREATOR.createFromParcel(parcel),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt()
                )
        }

        override fun newArray(size: Int): Array<HotTipsData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HotTipsData> = Creator()
    }
}
