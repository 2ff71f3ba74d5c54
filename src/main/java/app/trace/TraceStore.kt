/*
 * Stores long values in the "utrace" SharedPreferences, which are fetched on first use and cached
 * in prefs. Blank keys are ignored: writes and removals do nothing, and reads return 0.
 */
package app.trace

import android.content.Context
import android.content.SharedPreferences

internal object TraceStore {

  private var prefs: SharedPreferences? = null

  private fun getSps(context: Context): SharedPreferences {
    if (prefs == null) {
      prefs = context.getSharedPreferences("utrace", 0)
    }
    return prefs!!
  }

  fun putLong(context: Context, key: String, long: Long) {
    if (!key.isBlank()) {
      getSps(context).edit().putLong(key, long).apply()
    }
  }

  fun getLong(context: Context, key: String): Long {
    // A key that was never stored also reads as 0.
    return if (key.isBlank()) 0L else getSps(context).getLong(key, 0)
  }

  fun remove(context: Context, key: String) {
    if (!key.isBlank()) {
      getSps(context).edit().remove(key).apply()
    }
  }
}
