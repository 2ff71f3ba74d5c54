package nav

import android.content.Context
import android.provider.Settings

/**
 * A navigation_mode value of 2 means gestures; an unset setting reads as 0, so false.
 */
object GestureNavUtil {
    /** True when the system navigates by gestures instead of the button bar. */
    @JvmStatic
    fun isGestureNav(context: Context): Boolean =
        Settings.Secure.getInt(context.contentResolver, "navigation_mode", 0) == 2
}
