package app.util

import android.content.Context

/**
 * Where the offline manual lives on this device.
 */
class ConfigHelper private constructor(private val context: Context) {

    /**
     * The folder the bundled manual is unpacked to, as a file path.
     */
    fun getManualPath(): String? =
        LocalResourceManager.getInstance(context)?.chinesePath

    companion object {
        @JvmStatic
        fun getInstance(context: Context?): ConfigHelper? =
            context?.let { ConfigHelper(it.applicationContext) }
    }
}
