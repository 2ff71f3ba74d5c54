package app.settings

import android.content.ContentResolver
import android.provider.Settings

object SettingsHelper {
    /**
     * Statement consent flags, kept in the system settings so other apps can read them.
     */
    object StatementSettings {
        @JvmStatic
        fun getSettingInt(resolver: ContentResolver?, key: String, default: Int): Int =
            resolver?.let { Settings.System.getInt(it, key, default) } ?: default

        @JvmStatic
        fun setSettingInt(resolver: ContentResolver?, key: String, value: Int): Boolean =
            resolver?.let { Settings.System.putInt(it, key, value) } ?: false
    }
}
