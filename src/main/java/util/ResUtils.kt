/*
 * Looks up a string resource, giving null when the context is null.
 */
package util

import android.content.Context

object ResUtils {
    fun getString(context: Context?, resId: Int): String? = context?.getString(resId)
}
