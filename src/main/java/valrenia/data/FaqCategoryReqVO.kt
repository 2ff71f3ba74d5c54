/*
 * Parcelable Gson request that describes the device and app when asking for FAQ categories. Every
 * field is nullable, and Gson's default settings leave null fields out of the JSON it writes.
 */
package valrenia.data

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
@kotlinx.parcelize.Parcelize
data class FaqCategoryReqVO(
    @SerializedName("productCode")
    val productCode: String?,
    @SerializedName("language")
    val language: String?,
    @SerializedName("region")
    val region: String?,
    @SerializedName("osVersion")
    val osVersion: String?,
    @SerializedName("model")
    val model: String?,
    @SerializedName("applicationVersion")
    val applicationVersion: String?,
    @SerializedName("brand")
    val brand: String?,
    @SerializedName("size")
    val size: Int?
) : Parcelable
