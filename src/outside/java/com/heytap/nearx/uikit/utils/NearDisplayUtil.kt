/*
 * Converts between dp, sp and pixels, reads screen, status bar and action bar sizes, and reads or
 * toggles an activity's fullscreen window flags. Conversions that take a context use that
 * context's metrics, while dpToPx and pxToDp use DENSITY from the system resources. The real
 * screen size and the presence of a navigation bar are probed through reflection. When a probe
 * fails, the code falls back to the values it already has or to false.
 */
package com.heytap.nearx.uikit.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Display
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.view.WindowManager
import com.heytap.nearx.uikit.log.NearLog

@Suppress("DEPRECATION")
object NearDisplayUtil {

    /**
     * Read once, when the object is first initialized, from the system resources rather than from
     * any context.
     */
    val DENSITY = Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun getDensity(context: Context): Float {
        return context.resources.displayMetrics.density
    }

    @JvmStatic
    fun getDisplayMetrics(context: Context): DisplayMetrics {
        return context.resources.displayMetrics
    }

    @JvmStatic
    fun getFontDensity(context: Context): Float {
        return context.resources.displayMetrics.scaledDensity
    }

    @JvmStatic
    fun getRealScreenSize(context: Context): IntArray {
        return doGetRealScreenSize(context)
    }

    @JvmStatic
    fun getScreenHeight(context: Context): Int {
        // Comes from plain resource metrics; unlike getRealScreenSize, no raw or real display size
        // is queried.
        return getDisplayMetrics(context).heightPixels
    }

    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        return getDisplayMetrics(context).widthPixels
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        // getIdentifier returns 0 when no such dimen exists, and the result then stays 0.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    @JvmStatic
    fun hasStatusBar(context: Context): Boolean {
        // A context that is not an activity has no window to inspect and is reported as having a
        // status bar. For an activity the answer is true unless FLAG_FULLSCREEN is set.
        if (context is Activity) {
            val win = context.window
            val flag = win.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN
            return flag != WindowManager.LayoutParams.FLAG_FULLSCREEN
        }
        return true
    }

    @JvmStatic
    fun isFullScreen(activity: Activity): Boolean {
        val win = activity.window
        val flag = win.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN
        return flag == WindowManager.LayoutParams.FLAG_FULLSCREEN
    }

    @JvmStatic
    fun setFullScreen(activity: Activity) {
        val win = activity.window
        // Both flags are added together, and cancelFullScreen clears the same pair.
        win.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    @JvmStatic
    fun cancelFullScreen(activity: Activity) {
        val win = activity.window
        win.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        win.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    }

    @JvmStatic
    fun sp2px(context: Context, spValue: Int): Int {
        val fontScale = NearDisplayUtil.getFontDensity(context)
        // Uses scaledDensity, so the user's font scale is included. Adding 0.5 before the
        // truncating toInt rounds to the nearest value, e.g. scale 2.75 and 15 sp give 41.25 +
        // 0.5, so 41.
        return (fontScale * spValue + 0.5).toInt()
    }

    @JvmStatic
    fun px2sp(context: Context, pxValue: Int): Int {
        val fontScale = NearDisplayUtil.getFontDensity(context)
        // Inverse of sp2px with the same rounding, e.g. 41 px at 2.75 gives 14.9 + 0.5, so 15.
        return (pxValue / fontScale + 0.5).toInt()
    }

    @JvmStatic
    fun dp2px(context: Context, dpValue: Int): Int {
        val scale = NearDisplayUtil.getDensity(context)
        // toInt truncates toward zero, so negative inputs round differently, e.g. -10 dp at
        // density 2.75 gives -27.5 + 0.5, so -27.
        return (scale * dpValue + 0.5).toInt()
    }

    @JvmStatic
    fun dpToPx(dp: Int): Int {
        // Same rounding as dp2px, but against DENSITY, so a context whose density differs from the
        // system's gets a different result.
        return (dp * DENSITY + 0.5f).toInt()
    }

    @JvmStatic
    fun px2dp(context: Context, pxValue: Int): Int {
        val scale = NearDisplayUtil.getDensity(context)
        return (pxValue / scale + 0.5).toInt()
    }

    @JvmStatic
    fun pxToDp(px: Float): Int {
        return (px / DENSITY + 0.5f).toInt()
    }

    @JvmStatic
    fun getActionBarHeight(context: Context): Int {
        val value = TypedValue()
        var actionBarHeight = 0
        // Stays 0 when the theme does not resolve actionBarSize. Otherwise the complex dimension
        // is converted with the context's current metrics.
        if (context.theme.resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(value.data, context.resources.displayMetrics)
        }
        return actionBarHeight
    }

    @JvmStatic
    fun isNavMenuExist(context: Context): Boolean {
        val hasHardwareMenu = ViewConfiguration.get(context).hasPermanentMenuKey()
        val hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
        // True only when the device reports neither a permanent menu key nor a hardware back key.
        return !hasHardwareMenu && !hasBackKey
    }

    /**
     * Fills the array as [width, height] in three stages. Each later stage overwrites the earlier
     * values when it succeeds: first the default display's metrics, then getRawWidth and
     * getRawHeight, then the real size.
     */
    private fun doGetRealScreenSize(context: Context): IntArray {
        val size = IntArray(2)
        var screenWidth: Int
        var screenHeight: Int
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val defaultDisplay = windowManager.defaultDisplay
        val displayMetrics = DisplayMetrics()
        defaultDisplay.getMetrics(displayMetrics)
        screenWidth = displayMetrics.widthPixels
        screenHeight = displayMetrics.heightPixels
        // 反射失败时沿用已获取的尺寸
        try {
            screenWidth = Display::class.java.getMethod("getRawWidth").invoke(defaultDisplay) as Int
            screenHeight = Display::class.java.getMethod("getRawHeight").invoke(defaultDisplay) as Int
        } catch (e: Exception) {
        }

        try {
            val realSize = Point()
            defaultDisplay.getRealSize(realSize)
            Display::class.java.getMethod("getRealSize", Point::class.java).invoke(defaultDisplay, realSize)
            screenWidth = realSize.x
            screenHeight = realSize.y
        } catch (e: Exception) {
        }

        size[0] = screenWidth
        size[1] = screenHeight
        return size
    }

    @JvmStatic
    fun hasNavigationBar(context: Context): Boolean {
        return deviceHasNavigationBar()

    }

    /**
     * Uses reflection on WindowManagerGlobal to get the window manager service and call its
     * hasNavigationBar. Any exception, including the non-null assertion failing on a null service,
     * is logged and reported as false.
     */
    private fun deviceHasNavigationBar(): Boolean {
        return try {
            val windowManagerService = Class.forName("android.view.WindowManagerGlobal")
                    .getDeclaredMethod("getWindowManagerService")
                    .apply { isAccessible = true }
                    .invoke(null)
            windowManagerService!!.javaClass.getDeclaredMethod("hasNavigationBar")
                    .apply { isAccessible = true }
                    .invoke(windowManagerService) as Boolean
        } catch (e: Exception) {
            NearLog.e(e)
            false
        }
    }

}
