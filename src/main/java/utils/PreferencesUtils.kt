/*
 * Suspend helpers that clear or read a private SharedPreferences file by name, each inside a 300
 * ms withTimeout. get writes its result into result.element instead of returning it.
 */
package utils

import android.content.Context
import kotlin.jvm.internal.Ref

internal suspend fun clear(context: Context, name: String) {
    kotlinx.coroutines.withTimeout(300L) {
        context.getSharedPreferences(name, 0)?.edit()?.run {
            clear()
            // apply() writes to disk asynchronously, so this returns before the file is persisted.
            apply()
        }
    }
}

@Suppress("UNCHECKED_CAST")
internal suspend fun get(
    context: Context,
    name: String,
    result: Ref.ObjectRef<Any>,
    defaultValue: Any?,
    key: String,
    useSetDefault: Boolean
) {
    kotlinx.coroutines.withTimeout(300L) {
        context.getSharedPreferences(name, 0)?.let { pref ->
            result.element = when {
                defaultValue is Int -> pref.getInt(key, defaultValue as (Int))
                defaultValue is Float -> pref.getFloat(key, defaultValue)
                defaultValue is Boolean -> pref.getBoolean(key, defaultValue)
                defaultValue is Long -> pref.getLong(key, defaultValue)
                useSetDefault && (defaultValue is Set<*>? || defaultValue == null) ->
                    pref.getStringSet(key, defaultValue as? MutableSet<String>)

                else -> pref.getString(key, defaultValue?.toString())
            }
        }
    }
}
