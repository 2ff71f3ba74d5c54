/*
 * Parcelable Gson model that pairs one FAQ category with its FAQ entries; either part may be null.
 */
package valrenia.data

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
@kotlinx.parcelize.Parcelize
data class FaqCategoryAllData(
    @SerializedName("faqCategoryVO")
    val faqCategoryVO: FaqCategoryData?,
    @SerializedName("faqListRespVOList")
    val faqListRespVOList: List<FaqData>?
) : Parcelable
