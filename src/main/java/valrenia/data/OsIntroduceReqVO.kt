/*
 * Bundles the device details for a guide list request: OS version, model, language, and the fota
 * and sota versions. All are nullable strings, serialized by Gson under the SerializedName keys
 * and parcelable for handing between components.
 */
package valrenia.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 攻略列表请求参数
 *
 * @param osVersion  os版本号
 * @param model  机型
 * @param language  语种
 * @param fotaVersion  fota版本号
 * @param sotaVersion  sota版本号
 */
@Keep
data class OsIntroduceReqVO(
    @SerializedName("osVersion") val osVersion: String?,
    @SerializedName("model") val model: String?,
    @SerializedName("language") val language: String?,
    @SerializedName("fotaVersion") val fotaVersion: String?,
    @SerializedName("sotaVersion") val sotaVersion: String?
) : Parcelable {

    /**
     * All five values are strings, so an order mismatch with createFromParcel would not fail but
     * would silently swap, for example, fotaVersion and sotaVersion.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(osVersion)
        out.writeString(model)
        out.writeString(language)
        out.writeString(fotaVersion)
        out.writeString(sotaVersion)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OsIntroduceReqVO> {
        override fun createFromParcel(parcel: Parcel): OsIntroduceReqVO {
            return OsIntroduceReqVO(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<OsIntroduceReqVO?> {
            return arrayOfNulls(size)
        }
    }
}
