/*
 * Carries a user's activity counts and an optional list of participated activities. Gson fills it
 * from JSON using the SerializedName keys, and it travels between Android components as a
 * Parcelable. The parcel holds two ints, a presence flag, then optionally a size and that many
 * DorbeFenActivityData records, then the total. writeToParcel and CREATOR.createFromParcel must
 * keep exactly this order.
 */
package com.coloros.operationManual.dorbefen.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/*
  @brief  我的共创信息数据
  @param registerActivityCount 报名的活动数量
  @param surveyActivityCount 参与过的调研活动数量
  @param userParticipateActivityList 参与过的活动列表
  @param totalCount 活动总数
 */
@Keep
data class MyDorbeFenEventData(
    @SerializedName("registerActivityCount") val registerActivityCount: Int,
    @SerializedName("surveyActivityCount") val surveyActivityCount: Int,
    @SerializedName("userParticipateActivityList") val userParticipateActivityList: List<DorbeFenActivityData>?,
    @SerializedName("totalCount") val totalCount: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(registerActivityCount)
        out.writeInt(surveyActivityCount)
        // A 0 flag lets the reader restore null instead of an empty list: null writes only 0,
        // while an empty list writes 1 then size 0.
        if (null == userParticipateActivityList) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The size is written before the elements so the reader knows how many
            // DorbeFenActivityData records to read, e.g. 3 followed by three records.
            out.writeInt(userParticipateActivityList.size)
            // Elements carry no null flag of their own, so each record is written inline and read
            // back one after another by DorbeFenActivityData.CREATOR.
            userParticipateActivityList.forEach { it.writeToParcel(out, flags) }
        }
        out.writeInt(totalCount)
    }

    companion object CREATOR : Parcelable.Creator<MyDorbeFenEventData> {
        override fun createFromParcel(parcel: Parcel): MyDorbeFenEventData {
            val registerActivityCount = parcel.readInt()
            val surveyActivityCount = parcel.readInt()
            val userParticipateActivityList = if (0 != parcel.readInt()) {
                val listSize = parcel.readInt()
                val list = ArrayList<DorbeFenActivityData>(listSize)
                for (i in 0 until listSize) {
                    list.add(DorbeFenActivityData.CREATOR.createFromParcel(parcel))
                }
                list
            } else {
                null
            }
            // Read last to match writeToParcel; if any record above consumed the wrong number of
            // values, this count would come from the wrong position.
            val total = parcel.readInt()
            return MyDorbeFenEventData(
                registerActivityCount,
                surveyActivityCount,
                userParticipateActivityList,
                total
            )
        }

        override fun newArray(size: Int): Array<MyDorbeFenEventData?> {
            return arrayOfNulls(size)
        }
    }
}
