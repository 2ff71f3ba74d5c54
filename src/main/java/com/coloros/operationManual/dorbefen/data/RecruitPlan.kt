/*
 * Holds recruitment instructions and an optional list of RecruitPlanContent items, any of which
 * may be null, loaded by Gson and passed as a Parcelable. The parcel holds the instructions
 * string, a list presence flag, then the size and, for each item, its own 0/1 flag followed by its
 * fields when present. createFromParcel mirrors this to rebuild the list with nulls in place.
 */
package com.coloros.operationManual.dorbefen.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RecruitPlan(@SerializedName("recruitPlanInstructions")
                       val recruitPlanInstructions: String?,
                       @SerializedName("content")
                       val content: List<RecruitPlanContent?>?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(recruitPlanInstructions)
        if (null == content) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(content.size)
            // Each element gets its own flag because the list type allows nulls; for example, a
            // list holding a then null writes 1, 2, 1, a's fields, 0.
            content.forEach {
                if (null == it) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    it.writeToParcel(out, flags)
                }
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<RecruitPlan> {
        override fun createFromParcel(parcel: Parcel): RecruitPlan {
            val recruitPlanInstructions = parcel.readString()
            val contentList = if(0 == parcel.readInt()) {
                null
            } else {
                val contentSize = parcel.readInt()
                val list = ArrayList<RecruitPlanContent?>(contentSize)
                for(i in 0 until contentSize) {
                    if(0 == parcel.readInt()) {
                        list.add(null)
                    } else {
                        // Present items are rebuilt through the RecruitPlanContent creator that
                        // parcelableCreator returns.
                        list.add(kotlinx.parcelize.parcelableCreator<RecruitPlanContent>().createFromParcel(parcel))
                    }
                }
                list
            }
            return RecruitPlan(recruitPlanInstructions, contentList)
        }

        override fun newArray(size: Int): Array<RecruitPlan?> {
            return arrayOfNulls(size)
        }

    }
}
