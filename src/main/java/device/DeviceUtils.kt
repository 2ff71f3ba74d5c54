/*
 * Reports the device brand from Build.BRAND, set by the platform build.
 */
package device

import android.os.Build

object DeviceUtils {
    fun getBrand(): String = Build.BRAND
}
