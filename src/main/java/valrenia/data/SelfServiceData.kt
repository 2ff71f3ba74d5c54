/*
 * Models one self-service entry: id, icon URL, name, link, description, position, and an int flag
 * for a second level. It is deserialized by Gson through the SerializedName keys and sent between
 * components as a Parcelable. The ints cannot be null, while the strings may be.
 */
package valrenia.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 自助服务 item 数据
 *
 * @param id    id
 * @param iconUrl 图标 url
 * @param name 名称
 * @param link 跳转链接
 * @param description 描述
 * @param position 位置
 * @param includeSelfServiceSecondFlag 是否包含自助服务二级
 */
@Keep
data class SelfServiceData(
    @SerializedName("id") val id: Int,
    @SerializedName("iconUrl") val iconUrl: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("link") val link: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("position") val position: Int,
    @SerializedName("includeSelfServiceSecondFlag") val includeSelfServiceSecondFlag: Int
) : Parcelable {

    /**
     * Ints and strings are interleaved, so createFromParcel must follow this sequence: one int,
     * four strings, then two ints. Reading a string where an int was written misaligns every later
     * read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(iconUrl)
        out.writeString(name)
        out.writeString(link)
        out.writeString(description)
        out.writeInt(position)
        out.writeInt(includeSelfServiceSecondFlag)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SelfServiceData> {
        override fun createFromParcel(parcel: Parcel): SelfServiceData {
            return SelfServiceData(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        /**
         * Gives a null-filled array of the requested size for Parcel to fill when unparceling an
         * array of entries.
         */
        override fun newArray(size: Int): Array<SelfServiceData?> {
            return arrayOfNulls(size)
        }
    }

}
