/*
 * Describes one guide list item (a type and id pair plus a page link and title), mapped from JSON
 * by Gson and made Parcelable for passing between components.
 */
package valrenia.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 攻略列表 item 数据
 *
 * @param dataId    数据id
 * @param dataType  数据类型
 * @param webPageLink 网页地址
 * @param title 标题
 */
@Keep
data class OsIntroduceData(
    @SerializedName("dataType") val dataType: Int,
    @SerializedName("dataId") val dataId: Int,
    @SerializedName("webPageLink") val webPageLink: String?,
    @SerializedName("title") val title: String?
) : Parcelable {

    /**
     * The two ints are written first, then the two strings; createFromParcel must read in this
     * exact order because a Parcel stores no field names.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(dataType)
        out.writeInt(dataId)
        out.writeString(webPageLink)
        out.writeString(title)
    }

    /**
     * Zero means the object holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OsIntroduceData> {
        override fun createFromParcel(parcel: Parcel): OsIntroduceData {
            return OsIntroduceData(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<OsIntroduceData?> {
            return arrayOfNulls(size)
        }
    }
}
