/*
 * Holds one subscription card's ids, texts, link and light and dark color and icon values, and
 * carries it between Android components as a Parcel. writeToParcel writes the fields in
 * declaration order, and Creator.createFromParcel reads them back by position in that same order.
 * Both sequences must therefore change together. CREATOR hands that Creator to the platform.
 */
package com.coloros.operationManual.valrenia.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class SubscribeCardData(
    val dataId: Int, // 结果Id
    val moduleId: Int, // 模块名称ID
    val dataType: Int, // 内容类型
    val moduleName: String? = "", // 订阅消息名
    val webPageLink: String? = "", // H5的跳转链接
    val descColorValue: String? = "", // 描述字段

    val bgColorValue: String? = "", // 浅色
    val titleBgColorValue: String? = "", // 浅色
    val buttonIcon: String? = "", // 浅色
    val cardBgIcon: String? = "", // 浅色

    val title: String? = "",
    val summary: String? = "",
    val bgImage2x2: String? = "",
    val contentFrom: Int, // 内容来源

    val darkCardBgIcon:String?= "",
    val darkButtonIcon:String?= "",
    val darkBgColorValue:String?= "",
    val darkTitleBgColorValue:String?= "",
    val darkDescBgColorValue:String?= ""
) : Parcelable {

    /**
     * The write order is three ints, ten strings, contentFrom, then five dark strings. Null
     * strings are written as they are.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(dataId)
        parcel.writeInt(moduleId)
        parcel.writeInt(dataType)
        parcel.writeString(moduleName)
        parcel.writeString(webPageLink)
        parcel.writeString(descColorValue)
        parcel.writeString(bgColorValue)
        parcel.writeString(titleBgColorValue)
        parcel.writeString(buttonIcon)
        parcel.writeString(cardBgIcon)
        parcel.writeString(title)
        parcel.writeString(summary)
        parcel.writeString(bgImage2x2)
        // contentFrom sits between the two string groups, so it must stay the fourteenth value
        // read back.
        parcel.writeInt(contentFrom)
        parcel.writeString(darkCardBgIcon)
        parcel.writeString(darkButtonIcon)
        parcel.writeString(darkBgColorValue)
        parcel.writeString(darkTitleBgColorValue)
        parcel.writeString(darkDescBgColorValue)
    }

    /**
     * Returning 0 means the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<SubscribeCardData> {
        override fun createFromParcel(parcel: Parcel): SubscribeCardData {
            // The arguments are positional, so any mismatch with the write order shifts values
            // into the wrong fields. A null read back replaces the empty-string default.
            return SubscribeCardData(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Returns a null-filled array of the requested size.
         */
        override fun newArray(size: Int): Array<SubscribeCardData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubscribeCardData> = Creator()
    }

}
