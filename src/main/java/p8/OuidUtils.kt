package p8

import android.content.Context
import android.provider.Settings

/**
 * Device identifiers for the feedback requests. The maker's id service is not on this device, so
 * the ids come from the Android id.
 */
object OuidUtils {
    fun isSupportOuid(): Boolean = true

    fun getOuid(context: Context?): String? = getDuid(context)

    fun getDuid(context: Context?): String? =
        context?.let { Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID) }
}
