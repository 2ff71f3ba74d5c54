/*
 * Holds two optional lists bound from JSON by Gson through the serialized names, and flattens them
 * into a Parcel so the object can be passed between Android components. writeToParcel and
 * Creator.createFromParcel must agree on order: the self-service block comes first, then the FAQ
 * block. CREATOR on the companion is the hook the Parcelable machinery uses to rebuild instances.
 */
package valrenia.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FeedbackPageAllData(
    @SerializedName("selfServiceList") val selfServiceList: List<SelfServiceData>?,
    @SerializedName("faqList") val faqList: List<FaqCategoryAllData>?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Each list is written as a presence flag, then its size and items
        if (selfServiceList == null) {
            // A lone 0 marks a null list, while an empty list writes 1 and then size 0, so null
            // and empty stay distinct after a round trip.
            out.writeInt(0)
        } else {
            out.writeInt(1)
            val size = selfServiceList.size
            out.writeInt(size)
            for (data in selfServiceList) {
                // Items carry no null markers of their own, so the reader must call the matching
                // creator exactly size times.
                data.writeToParcel(out, flags)
            }
        }

        if (faqList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            val size = faqList.size
            out.writeInt(size)
            for (data in faqList) {
                data.writeToParcel(out, flags)
            }
        }
    }

    class Creator : Parcelable.Creator<FeedbackPageAllData> {
        override fun createFromParcel(parcel: Parcel): FeedbackPageAllData {
            // Reads mirror the write order. For example, a null self-service list and a two-item
            // FAQ list arrive as 0, then 1, 2 and two FAQ entries.
            val selfss = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val list = ArrayList<SelfServiceData>(size)
                for (index in 0 until size) {
                    list.add(SelfServiceData.CREATOR.createFromParcel(parcel))
                }
                list
            }
            val faqss =
                if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    val list = ArrayList<FaqCategoryAllData>(size)
                    for (index in 0 until size) {
                        // parcelableCreator finds the FaqCategoryAllData creator by type. It must
                        // consume exactly what that class's writeToParcel produced, or every later
                        // read shifts.
                        list.add(kotlinx.parcelize.parcelableCreator<FaqCategoryAllData>().createFromParcel(parcel))
                    }
                    list
                }
            return FeedbackPageAllData(selfss, faqss)
        }

        override fun newArray(size: Int): Array<FeedbackPageAllData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeedbackPageAllData> = Creator()
    }
}
