/*
 * Decides whether the device's operator is KDDI, preferring the carrier feature value and falling
 * back to the network operator property when that is null or empty, then logs both inputs with the
 * outcome.
 */
package app.util

import android.content.Context
import android.text.TextUtils

object OperatorUtils {

    @JvmStatic
    fun isKddiOperator(context: Context): Boolean {
        val phoneOperatorForLogic: String? =
            FeatureUtils.getCarrierFeature(context)
        val phoneOperatorForNetWorkUpload: String =
            SystemPropertiesNativeUtils.getPhoneOperatorForNetwork()

        // The comparison is exact and case sensitive, so "kddi" yields false.
        val result: Boolean = TextUtils.equals(
            "KDDI",
            if (TextUtils.isEmpty(phoneOperatorForLogic)) phoneOperatorForNetWorkUpload
            else phoneOperatorForLogic
        )

        Logger2.info(
            "OperatorUtil",
            "isKDDIOperator, " + "phoneOperatorForLogic=" + phoneOperatorForLogic
                    + ", phoneOperatorForNetWorkUpload=" + phoneOperatorForNetWorkUpload
                    + ", result=" + result
        )

        return result
    }
}
