package util

import android.os.Build

/**
 * Spaces are removed, so a model "RMX 3301" gives "RMX3301/".
 */
object ModelInfo {
    /** The device model as the manual host names its folders, e.g. "RMX3301/". */
    @JvmStatic
    fun getModel(): String = Build.MODEL.replace(" ", "") + "/"
}
