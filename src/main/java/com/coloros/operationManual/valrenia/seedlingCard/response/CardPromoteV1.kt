/*
 * Holds one promotion card's data, filled by Gson from the JSON keys in each SerializedName and
 * passed between Android components as a Parcelable. writeToParcel writes three ints and then
 * fifteen nullable strings in constructor order. Creator.createFromParcel reads them back in that
 * same order straight into the constructor, so the two lists must always change together. The
 * companion CREATOR exposes that Creator as the static field the framework reads when
 * unparcelling.
 */
package com.coloros.operationManual.valrenia.seedlingCard.response

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Card promotion item information (V1 version)
 */
@Keep
data class CardPromoteV1(
    @SerializedName("dataType") val dataType: Int,
    @SerializedName("dataId") val dataId: Int,
    @SerializedName("moduleId") val moduleId: Int,
    @SerializedName("moduleName") val moduleName: String?,
    @SerializedName("cardImage") val cardImage: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("webPageLink") val webPageLink: String?,
    @SerializedName("summary") val summary: String?,
    @SerializedName("descColorValue") val descColorValue: String?,
    @SerializedName("bgColorValue") val bgColorValue: String?,
    @SerializedName("titleBgColorValue") val titleBgColorValue: String?,
    @SerializedName("buttonIcon") val buttonIcon: String?,
    @SerializedName("cardBgIcon") val cardBgIcon: String?,
    @SerializedName("darkCardBgIcon") val darkCardBgIcon: String?,
    @SerializedName("darkButtonIcon") val darkButtonIcon: String?,
    @SerializedName("darkBgColorValue") val darkBgColorValue: String?,
    @SerializedName("darkTitleBgColorValue") val darkTitleBgColorValue: String?,
    @SerializedName("darkDescBgColorValue") val darkDescBgColorValue: String?
) : Parcelable {

    /**
     * Returns 0 because only ints and strings are written, with no file descriptors, so no
     * special-content flag applies.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order of writes here is the wire format. createFromParcel reads it by position, so
     * inserting or reordering one field shifts every later value. writeString accepts null, so
     * strings missing from the JSON travel as null. The flags argument is not used.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeInt(dataType)
            writeInt(dataId)
            writeInt(moduleId)
            writeString(moduleName)
            writeString(cardImage)
            writeString(title)
            writeString(webPageLink)
            writeString(summary)
            writeString(descColorValue)
            writeString(bgColorValue)
            writeString(titleBgColorValue)
            writeString(buttonIcon)
            writeString(cardBgIcon)
            writeString(darkCardBgIcon)
            writeString(darkButtonIcon)
            writeString(darkBgColorValue)
            writeString(darkTitleBgColorValue)
            writeString(darkDescBgColorValue)
        }
    }

    /**
     * Reads by position: the three readInt calls fill dataType, dataId and moduleId, then each
     * readString fills the next string parameter in declaration order.
     */
    class Creator : Parcelable.Creator<CardPromoteV1> {
        override fun createFromParcel(parcel: Parcel): CardPromoteV1 {
            return CardPromoteV1(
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
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Returns an array of the requested size with every slot null, as Parcelable.Creator
         * expects for typed arrays.
         */
        override fun newArray(size: Int): Array<CardPromoteV1?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardPromoteV1> = Creator()
    }
}
