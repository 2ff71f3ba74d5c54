package device

import android.content.Context
import android.os.Build

object DeviceUtils {
    fun getBrand(): String = Build.BRAND

    fun getPlatform(context: Context?): String = Build.HARDWARE

    fun buildStamp(context: Context?): String = Build.DISPLAY
}
