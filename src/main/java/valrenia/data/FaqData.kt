package valrenia.data

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 常见问题列表的具体Bean
 */
@Keep
@kotlinx.parcelize.Parcelize
data class FaqData(
    @SerializedName("faqId")
    val faqId: Int,
    @SerializedName("categoryId")
    val categoryId: Int,
    @SerializedName("faqTitle")
    val faqTitle: String?,
    @SerializedName("position")
    val position: Int
) : Parcelable
