package app.version

import android.content.Context

object VersionCodeReader {
    /**
     * Reads the app's own version code from its package info.
     */
    @JvmStatic
    fun read(context: Context, key: String): Int {
        // Only VersionKeys.VERSION_CODE is accepted, and any other key throws.
        require(key == VersionKeys.VERSION_CODE) { "unknown key $key" }
        // Only the low 32 bits of the long version code are kept.
        return context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode.toInt()
    }
}
