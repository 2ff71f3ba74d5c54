/*
 * Stores questionnaire values in private shared-preferences files, one per name: writePreference
 * picks a typed setter by the value's runtime type, readPreference returns the stored value or a
 * default, and clearPreference removes one key.
 */
package feedback

import android.content.Context
import kotlin.jvm.internal.Ref

/** The questionnaire's preferences, one shared-preferences file per name. */
private fun preferences(context: Context, preferencesName: String) =
    context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)

fun writePreference(context: Context, preferencesName: String, key: String, value: Any?) {
    val editor = preferences(context, preferencesName).edit()
    // Other types are kept as text: a Float 1.5f is stored as the String "1.5" and reads back as
    // that String.
    when (value) {
        is Int -> editor.putInt(key, value)
        is Long -> editor.putLong(key, value)
        is Boolean -> editor.putBoolean(key, value)
        // Null deletes the key, so a later read yields its default.
        null -> editor.remove(key)
        else -> editor.putString(key, value.toString())
    }
    // commit writes to storage before returning, unlike apply.
    editor.commit()
}

/** Puts the stored value into [value]; it keeps [defaultValue] when nothing is stored. */
fun readPreference(context: Context, preferencesName: String, value: Ref.ObjectRef<Any?>, defaultValue: Any?, key: String, isBlocks: Boolean) {
    value.element = preferences(context, preferencesName).all[key] ?: defaultValue
}

fun clearPreference(context: Context, preferencesName: String, key: String) {
    preferences(context, preferencesName).edit().remove(key).commit()
}
