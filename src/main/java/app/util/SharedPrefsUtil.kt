package app.util

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

object SharedPrefsUtil {
    /**
     * Returns null when context is null; callers chain with safe calls.
     */
    @JvmStatic
    fun getPreferences(context: Context?): SharedPreferences? {
        return context?.let { PreferenceManager.getDefaultSharedPreferences(it) }
    }

    /**
     * 保存String.
     * @param context 上下文
     * @param key String key value
     * @param value String value
     */
    @JvmStatic
    fun putString(context: Context?, key: String?, value: String?) {
        // A null key is ignored. A null value stores null for that key. apply() writes
        // asynchronously.
        if (key != null) {
            getPreferences(context)?.edit()?.putString(key, value)?.apply()
        }
    }

    /**
     * 读取String.
     * @param context 上下文
     * @param key String key value
     * @param def default value
     */
    @JvmStatic
    fun getString(context: Context?, key: String?, def: String?): String? {
        var result = def
        if (key != null) {
            // A null context or null stored value falls back to def.
            result = getPreferences(context)?.getString(key, def) ?: def
        }
        return result
    }
}
