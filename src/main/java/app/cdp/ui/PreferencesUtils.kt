/*
 * Wraps suspending preference read, write and clear helpers in blocking calls, with
 * "questionnaire_preferences" as the default store name. Every call blocks the calling thread
 * until the helper finishes, and an exception is logged rather than thrown. Reads go through
 * getValue, which the typed getters build on.
 */
package app.cdp.ui

import android.content.Context
import feedback.clearPreference
import feedback.readPreference
import feedback.writePreference
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking
import questionnaire.QuestionnaireLog

object PreferencesUtils {

    @JvmOverloads
    fun put(
        context: Context,
        preferencesName: String = "questionnaire_preferences",
        key: String,
        value: Any?
    ) {
        QuestionnaireLog.debug("PreferencesUtils","put: $preferencesName: [$key, $value]")
        try {
            // runBlocking returns only after writePreference completes, so the value is stored by
            // the time put returns unless an exception was logged.
            runBlocking {
                writePreference(context, preferencesName, key, value)
            }
        } catch (e: Exception) {
            QuestionnaireLog.warn("PreferencesUtils", "put failed: $preferencesName: [$key, $value], " + e.message)
        }
    }

    @JvmOverloads
    fun getValue(context: Context, preferencesName: String, key: String, defaultValue: Any?, isBlocks: Boolean = false): Any? {
        // readPreference reports its result by setting element on this holder. The holder starts
        // at defaultValue, so a read that never sets it returns the default.
        val value = Ref.ObjectRef<Any?>().apply { element = defaultValue }
        try {
            runBlocking {
                readPreference(context = context, preferencesName = preferencesName, value = value, defaultValue = defaultValue, key = key, isBlocks = isBlocks)
            }
        } catch (e: Exception) {
            QuestionnaireLog.warn("PreferencesUtils", "get failed: $preferencesName: [$key, $defaultValue], ${e.message}")
            // Resets the holder in case the read set it before failing.
            value.element = defaultValue
        }
        QuestionnaireLog.debug("PreferencesUtils", "get: $preferencesName: [$key, ${value.element}, $defaultValue]")
        return value.element
    }

    @JvmOverloads
    fun getInt(context: Context, preferencesName: String = "questionnaire_preferences", key: String, defaultValue: Int = 0): Int {
        // A null result becomes defaultValue, and a stored value must be an Int or null to pass
        // this cast.
        return getValue(context, preferencesName, key, defaultValue) as Int? ?: defaultValue
    }

    @JvmOverloads
    fun getLong(context: Context, preferencesName: String = "questionnaire_preferences", key: String, defaultValue: Long = 0): Long {
        // Same rule as getInt, with the stored value needing to be a Long.
        return getValue(context, preferencesName, key, defaultValue) as Long? ?: defaultValue
    }

    @JvmOverloads
    fun clear(context: Context, preferencesName: String = "questionnaire_preferences", key: String) {
        QuestionnaireLog.debug("PreferencesUtils", "clear: $preferencesName: [$key]")
        try {
            runBlocking {
                clearPreference(context = context, preferencesName = preferencesName, key = key)
            }
        } catch (e: Exception) {
            QuestionnaireLog.warn("PreferencesUtils", "clear failed: $preferencesName: [$key], ${e.message}")
        }
    }
}
