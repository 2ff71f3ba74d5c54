package app.device

import android.content.Context
import android.provider.Settings
import android.view.WindowInsets

/**
 * Reads the navigation bar of the device: whether it shows, its height and the navigation mode.
 */
object DeviceCheck {
    private const val NAV_MODE_GESTURE = 2

    /** The bar the window insets report, as the system lays it out for this screen. */
    @JvmStatic
    fun hasNavigationBar(context: Context): Boolean {
        val id = context.resources.getIdentifier("config_showNavigationBar", "bool", "android")
        // The bar counts only if the framework enables it and gesture mode (2) is off.
        return id > 0 && context.resources.getBoolean(id) && getNavigationBarMode(context) != NAV_MODE_GESTURE
    }

    @JvmStatic
    fun isPaddingAdjustEnabled(): Boolean = true

    /** A floating (multi-window) screen moves its content up by a margin instead of padding it. */
    @JvmStatic
    fun isMarginAdjustRequired(context: Context): Boolean =
        (context as? android.app.Activity)?.isInMultiWindowMode == true

    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int {
        val insets = (context as? android.app.Activity)?.window?.decorView?.rootWindowInsets
        // Window insets win for an attached activity. Otherwise the framework dimension is used,
        // or 0 if absent.
        if (insets != null) return insets.getInsets(WindowInsets.Type.navigationBars()).bottom
        val id = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** Gesture navigation still keeps a thin bar (the handle) at the bottom. */
    @JvmStatic
    fun hasFallbackNavigationBar(context: Context): Boolean = getNavigationBarMode(context) == NAV_MODE_GESTURE

    @JvmStatic
    fun getNavigationBarMode(): Int = getNavigationBarMode(app.util.ApplicationHolder.application)

    private fun getNavigationBarMode(context: Context): Int =
        Settings.Secure.getInt(context.contentResolver, "navigation_mode", 0)
}
