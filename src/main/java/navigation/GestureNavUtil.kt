/*
 * Reports whether the context's configuration is in night mode, and toggles force-dark for a
 * single view.
 */
package navigation

import android.content.Context
import android.content.res.Configuration
import android.view.View

object GestureNavUtil {
    /**
     * Delegates to isDarkMode, so both names give the same answer.
     */
    @JvmStatic
    fun isNightMode(context: Context?): Boolean = isDarkMode(context)

    /**
     * uiMode is masked first: 0x21 and 0x30 gives 0x20, which is UI_MODE_NIGHT_YES; a null context
     * gives false.
     */
    @JvmStatic
    fun isDarkMode(context: Context?): Boolean =
        context != null && context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
            Configuration.UI_MODE_NIGHT_YES

    /**
     * Setting false keeps the system's force-dark from recoloring this view.
     */
    fun setForceDarkAllowed(view: View, allowed: Boolean) {
        view.isForceDarkAllowed = allowed
    }
}
