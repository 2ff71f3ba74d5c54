/*
 * Builds the device headers for H5 feedback requests from Build fields, DeviceInfoModel and the
 * default locale.
 */
package header

import android.content.Context
import android.os.Build
import device.DeviceInfoModel
import java.util.Locale

/** The device headers the H5 pages send to the feedback servers. */
object HeaderUtils {
    fun getHeaderMap(context: Context?): MutableMap<String, String>? {
        val device = DeviceInfoModel.getInstance()
        // A missing OS version or region is sent as an empty string; a new map is built on each
        // call, so a locale change shows up at once.
        return mutableMapOf(
            "FB_MODEL" to Build.MODEL,
            "FB_BRAND" to Build.BRAND,
            "FB_OS_VERSION" to (device?.getOsVersion() ?: ""),
            "FB_ANDROID_VERSION" to Build.VERSION.RELEASE,
            "FB_REGION" to (device?.getRegion() ?: ""),
            "FB_LANGUAGE" to Locale.getDefault().toLanguageTag()
        )
    }
}
