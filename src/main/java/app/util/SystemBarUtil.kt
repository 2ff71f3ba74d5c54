package app.util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.garberex.appcompat.grid.COUIResponsiveUtils
import os.OsVersionUtil
import navigation.GestureNavUtil

object SystemBarUtil {

    @JvmStatic
    fun isSmallScreen(): Boolean {
        val context: Context = ApplicationHolder.application
        return COUIResponsiveUtils.isSmallScreen(context,
            context.resources.displayMetrics.widthPixels)
    }

    /**
     * 重置字体大小
     */
    @JvmStatic
    fun resetFontScale(res: Resources) {
        // Font scale is pinned to 1.0 only outside the GDPR region; elsewhere the user's system
        // font size is kept.
        if (!CommonUtil.isGdprRegion) {
            res.configuration.fontScale = 1.0f
            // updateConfiguration must be called for the changed fontScale to take effect on these
            // Resources.
            res.updateConfiguration(res.configuration, res.displayMetrics)
        }
    }

    /**
     * 设置沉浸式效果，设置状态栏文字字体的颜色
     * @param mActivity 当前Activity
     */
    @JvmStatic
    fun setStatusBarTransparent(mActivity: Activity) {
        val window: Window = mActivity.window
        val decorView: View = mActivity.window.decorView
        // Assigning this replaces every earlier systemUiVisibility flag, so any light-bar flags
        // set before this call are cleared.
        var optionsValue: Int = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // 内容延伸至状态栏下方
        decorView.systemUiVisibility = optionsValue
        window.statusBarColor = Color.TRANSPARENT

        // 读取当前的systemUiVisibility值，在其基础上修改浅色标志
        var currentVisibility: Int = decorView.systemUiVisibility

        // OS版本代码为0或不低于6时才处理系统栏背景及浅色标志
        val osVersionCode = OsVersionUtil.getOsVersionCode()
        // An OS version code of 0 is treated like a recent version, so the system-bar handling
        // still runs.
        if (osVersionCode >= 6 || osVersionCode == 0) {
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the light-bar flags and the
            // transparent status bar color to apply.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) // 由window绘制系统栏背景
            if (GestureNavUtil.isNightMode(mActivity)) {
                // 清除浅色导航栏标志
                currentVisibility = currentVisibility and
                        View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                // 清除浅色状态栏标志
                currentVisibility = currentVisibility and
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                decorView.systemUiVisibility = currentVisibility
            } else {
                // In day mode only the light status bar flag is set; the navigation bar flag is
                // left unchanged.
                decorView.systemUiVisibility = currentVisibility or
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR // 设置浅色状态栏
            }
        }
    }

    /**
     * Reads the platform dimen by name and returns 0 when the resource is not found.
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        var statusBarHeight = 0
        val resourceId: Int = context.resources
            .getIdentifier("status_bar_height",
                "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight = context.resources.getDimensionPixelSize(resourceId)
        }
        return statusBarHeight
    }

}
