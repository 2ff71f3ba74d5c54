/*
 * Parcelable Gson model for one FAQ category: its id, optional name and position, mapped from the
 * same JSON keys.
 */
package valrenia.data

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
@kotlinx.parcelize.Parcelize
data class FaqCategoryData(
    @SerializedName("categoryId")
    val categoryId: Int,
    @SerializedName("categoryName")
    val categoryName: String?,
    @SerializedName("position")
    val position: Int
) : Parcelable
