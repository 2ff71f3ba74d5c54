/*
 * Holds one recommended activity card (an id, a title, a description and two cover URLs), which
 * Gson parses from JSON and which travels as a Parcelable. writeToParcel emits the id and then the
 * four strings, and createFromParcel reads them back in the same order.
 */
package com.coloros.operationManual.dorbefen.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * @brief 共创活动推荐卡片所用的数据
 * @param tastingId 运营推荐活动编号
 * @param title 运营推荐活动标题
 * @param description 运营推荐活动简述
 * @param regularCoverUrl 运营推荐活动封面常规图资源信息
 * @param largeCoverUrl 运营推荐活动封面大图资源信息
 */
@Keep
data class OperationRecommendCard(
    @SerializedName("tastingId") val tastingId: Int,
    @SerializedName("title") val title: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("regularCoverUrl")
    val regularCoverUrl: String?,
    @SerializedName("largeCoverUrl")
    val largeCoverUrl: String?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(tastingId)
        // writeString accepts null, so each nullable string round-trips as null without a separate
        // presence flag.
        out.writeString(title)
        out.writeString(description)
        out.writeString(regularCoverUrl)
        out.writeString(largeCoverUrl)
    }

    companion object CREATOR : Parcelable.Creator<OperationRecommendCard> {

        override fun newArray(size: Int): Array<OperationRecommendCard?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): OperationRecommendCard {
            // Kotlin evaluates the arguments left to right, so the reads follow the write order:
            // id, title, description, regular cover, large cover.
            return OperationRecommendCard(parcel.readInt(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString())
        }
    }
}
