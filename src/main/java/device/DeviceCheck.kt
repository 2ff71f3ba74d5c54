package device

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.provider.Settings
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Screen facts the pages adapt to: navigation bar, task bar, embedded (split) windows.
 */
object DeviceCheck {
    /**
     * Null until the decor view is attached to a window, so every inset getter then reads 0.
     */
    private fun insets(activity: Activity?): WindowInsetsCompat? =
        activity?.window?.decorView?.let { ViewCompat.getRootWindowInsets(it) }

    /**
     * Takes a Context; anything that is not an Activity gives 0.
     */
    fun getNavigationBarHeight(activity: Context?): Int =
        insets(activity as? Activity)?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom ?: 0

    /**
     * A navigation bar with a zero bottom inset counts as absent.
     */
    fun hasNavigationBar(activity: Activity?): Boolean = getNavigationBarHeight(activity) > 0

    fun getTopBarHeight(activity: Activity?): Int =
        insets(activity)?.getInsets(WindowInsetsCompat.Type.statusBars())?.top ?: 0

    /**
     * Only the navigation bar inset counts toward the bottom distance.
     */
    fun getDistanceToBottom(activity: Activity?): Int = getNavigationBarHeight(activity)

    /**
     * Fixed answer: gesture navigation and the task bar are always reported off.
     */
    fun isGestureNavMode(): Boolean = false

    fun isTaskBarShowInApp(activity: Activity?): Boolean = false

    fun isTaskBarShowing(activity: Activity?): Boolean = false

    fun isAdaptionSupported(): Boolean = true

    /** True when the activity runs in a part of the screen (split or embedded window). */
    fun isEmbedded(activity: Activity?): Boolean = activity?.isInMultiWindowMode ?: false

    fun isNavigationBarShown(activity: Activity?): Boolean = getNavigationBarHeight(activity) > 0

    /** A device with a second screen (foldable, flip); this build runs on a plain phone. */
    fun isSpecialDevice(): Boolean = false

    /** The special device is in its unfolded (main screen) state. */
    fun isSpecialDeviceState(activity: Activity?): Boolean = false
}
