package update

import android.content.Context
import h5update.H5DownloadDirManager

/**
 * Where an H5 update goes: a fresh download directory per check; once the update is in place the
 * main screen loads from it.
 */
object UpdateHelper {
    fun init(context: Context) {
        H5DownloadDirManager.createH5DownloadDir(context)
    }

    /**
     * Returns the H5 download directory path, or an empty string when it is null.
     */
    fun getDownloadUrl(): String = H5DownloadDirManager.h5DownloadDir ?: ""
}
