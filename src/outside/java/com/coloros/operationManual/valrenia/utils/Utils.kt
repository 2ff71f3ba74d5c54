/*
 * Static helpers for an app that shows web (H5) pages, grouped into window-mode checks, system-bar
 * styling and inset handling, page jumps, JavaScript callback building, and small file, package,
 * version and device-ID lookups. The window-mode checks all read the same flexible-window state
 * and tell it apart by its value: -1 for a normal window, 1 for freeform and 2 for split screen.
 * getDistanceToBottom and getNavigationBarHeight combine those checks with navigation-mode and
 * taskbar settings to find how much bottom space to reserve. installInsetsListener routes every
 * inset change to applyKeyboardInsets, which reports keyboard changes to the page and adjusts
 * bottom padding. Two mutable fields (lastCallTime, lastKeyboardState) live in this singleton and
 * are shared by every caller, so their results depend on the order of earlier calls.
 */
package com.coloros.operationManual.valrenia.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Rect
import android.net.Uri
import android.os.BadParcelableException
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.webkit.WebView

import com.coloros.operationManual.valrenia.bean.TabResult
import com.coloros.operationManual.valrenia.view.activity.MainActivity
import com.google.gson.Gson
import com.oplus.flexiblewindow.FlexibleWindowManager

import com.identity.stdid.sdk.StdIdHelper
import com.support.common.base.tools.AppContextHolder
import com.support.common.base.tools.DeviceUtil
import com.support.common.ui.R
import com.support.common.ui.util.ActivityStackUtil
import com.support.common.ui.util.LogUtil
import com.support.common.ui.util.ktxRunOnUi
import com.theme.color.util.ThemeColorUtil
import com.widget.appcompat.util.StatusBarUtil

import d.h.m.f0
import d.h.m.o0

import i18n.I18nUtil

import java.io.File
import java.lang.reflect.InvocationTargetException
import java.net.URI

import org.json.JSONObject

object Utils {
    private const val TAG: String = "Utils"

    /**
     * Time in milliseconds of the previous isRepeatedCall call; it starts at 0, so the first call
     * is never treated as repeated.
     */
    private var lastCallTime = 0L
    /**
     * Keyboard visibility from the last applyKeyboardInsets call, shared across all views and
     * activities; the page is notified only when the new value differs from it.
     */
    private var lastKeyboardState = false

    /**
     * 判断当前是否为夜间模式
     *
     * @return 是否夜间
     */
    @JvmStatic
    fun isNightMode(): Boolean {
        // Reads the system-wide Resources configuration rather than the activity's own, so an
        // app-level night-mode override does not change this result.
        val result = ((Resources.getSystem().configuration.uiMode
                and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)
        LogUtil.d(TAG, " isNightMode1 $result")
        return result
    }

    /**
     * 判断是否是普通窗口
     *
     * @param activity 当前截面
     * @return 是否是普通窗口
     */
    @JvmStatic
    fun isNormalWindow(activity: Activity?): Boolean {
        activity ?: return false
        return try {
            val state = FlexibleWindowManager.getInstance().getFlexibleWindowState(activity)
            // A state of -1 counts as a normal window; unlike isSplitScreenMode and
            // isFreeformWindowMode, a failure below returns true, so callers fall back to
            // normal-window behaviour.
            val isNormalWindow = state == -1
            LogUtil.d(TAG, "isNormalWindow: $isNormalWindow")
            isNormalWindow
        } catch (throwable: Throwable) {
            LogUtil.e(TAG, "isNormalWindow fail: ${throwable.message}")
            true
        }
    }

    /**
     * 判断侧滑隐藏导航条的防误触是否关闭
     * @return true：关闭，false：开启  默认为true
     */
    @JvmStatic
    fun isSideHideBarPreventionDisabled(): Boolean {
        // A missing setting reads as 0, so the default answer is true (prevention disabled).
        return Settings.Secure.getInt(
            AppContextHolder.getApplication().contentResolver,
            "gesture_side_hide_bar_prevention_enable",
            0
        ) == 0
    }

    /**
     * 判断当前是否处于分屏模式
     *
     * @param activity 当前截面
     * @return 是否为分屏模式
     */
    @JvmStatic
    fun isSplitScreenMode(activity: Activity?): Boolean {
        activity ?: return false
        return try {
            val state = FlexibleWindowManager.getInstance().getFlexibleWindowState(activity)
            // State 2 is split screen; a missing activity or a thrown error both give false.
            val isSplitScreenMode = state == 2
            LogUtil.d(TAG, "isSplitScreenMode: $isSplitScreenMode")
            isSplitScreenMode
        } catch (throwable: Throwable) {
            LogUtil.e(TAG, "isSplitScreenMode fail: ${throwable.message}")
            false
        }
    }

    /**
     * 任务栏功能是否开启
     */
    @JvmStatic
    fun isTaskbarEnabled(context: Context?): Boolean {
        // A null context gives false; otherwise the taskbar setting must be exactly 1.
        return context?.let {
            Settings.System.getInt(
                it.contentResolver,
                "enable_launcher_taskbar",
                0
            ) == 1
        } ?: false
    }

    /**
     * 当前任务栏是否处于打开状态
     * @param activity 根Activity
     * @return 是否打开任务栏：true-打开，false-关闭
     */
    @JvmStatic
    fun isTaskBarShowing(activity: Activity?): Boolean {
        activity ?: return false
        var isTaskShowing = false
        // Reads the e value of f0.L(content)?.f(o0.m_2.c()), using 0 when any link in the chain is
        // null.
        val navigationHeight =
            f0.L(
                activity.findViewById(android.R.id.content)
            )?.f(o0.m_2.c())?.e ?: 0
        // Both conditions are required: the taskbar setting must be on, and the inset must exceed
        // 20 dp after px2dp, so a thin bottom inset such as a gesture bar is not taken for a shown
        // taskbar.
        if (isTaskbarEnabled(activity) && DeviceUtil.px2dp(activity, navigationHeight) > 20) {
            isTaskShowing = true
        }
        LogUtil.d(TAG, "isTaskBarShowing = $isTaskShowing")
        return isTaskShowing
    }

    /**
     * 跳转页面
     *
     * @param context     上下文
     * @param packageName 包名
     * @param content     跳转内容
     * @param skipAction  跳转类型
     */
    @JvmStatic
    fun skipByType(context: Context, packageName: String?, content: String?, skipAction: Int): Boolean {
        try {
            // 1 opens the content as a URI from the caller's task; 2 does the same but adds
            // FLAG_ACTIVITY_NEW_TASK, which a non-activity context needs; 3 treats the content as
            // an intent action limited to an installed package.
            when (skipAction) {
                1 -> {
                    //跳转url（外链，deep link）
                    val uri: Uri = Uri.parse(content)
                    context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                    return true
                }
                3 -> {
                    //应用内跳转（使用action和包名进行跳转）
                    if (packageName != null && isPackageInstalled(context, packageName)) {
                        val intent = Intent(content)
                        intent.setPackage(packageName)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                        return true
                    }
                    LogUtil.d(TAG, "packageName is null")
                    return false
                }
                2 -> {
                    //跳转url，并且在Intent中添加FLAG_ACTIVITY_NEW_TASK
                    val uri: Uri = Uri.parse(content)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                    return true
                }
                else -> LogUtil.d(TAG, "not match SkipType$skipAction")
            }
            // Reached only by unmatched skip types; a failed start is logged in the catch and also
            // returns false, so true means startActivity was called without throwing.
            return false
        } catch (anfErr: ActivityNotFoundException) {
            LogUtil.d(TAG, "skipUrl:$content  jump failed${anfErr.message}")
        }
        return false
    }

    /**
     * 生成标杆page给h5回调的js
     *
     * @param callbackName 方法名
     * @param result 参数
     */
    @JvmStatic
    fun makeIframeCallbackJs(callbackName: String, result: Map<String, Any?>?): String {
        // Unlike makeCallbackJs, the callback name goes only into the JSON "method" field, and the
        // page-side sendMsgToIframe function is the one that runs.
        val jsonObject = buildCallbackJsonObject(callbackName, result)
        val str = "javascript:sendMsgToIframe($jsonObject)"
        LogUtil.d(TAG, "makeCallbackToIframeJS: $str")
        return str
    }

    /**
     * 生成给h5回调的js
     *
     * @param callbackName 方法名
     * @param result 参数
     */
    @JvmStatic
    fun makeCallbackJs(callbackName: String, result: Map<String, Any?>?): String {
        val jsonObject = buildCallbackJsonObject(callbackName, result)
        // callbackName is inserted unescaped as the function to call, so it has to be a valid
        // JavaScript function name.
        val str = "javascript:$callbackName($jsonObject)"
        LogUtil.d(TAG, "makeCallbackToJS: $str")
        return str
    }

    /**
     * tab下的列表转给h5使用的json
     *
     * @param tabResult tab下的列表
     * @return h5使用的json
     */
    @JvmStatic
    fun makeTabListJson(tabResult: TabResult): String {
        // Serialises the whole TabResult with a fresh default Gson, so the JSON keys follow the
        // field names of TabResult.
        val result = Gson().toJson(tabResult)
        LogUtil.d(TAG, "makeTabListJson:$result")
        return result
    }

    /**
     * 更新webview高度
     */
    @JvmStatic
    fun postUpdateWebViewHeight(decorView: View?, webView: WebView?, hasActionBar: Boolean = true) {
        if (decorView == null || webView == null) {
            return
        }
        // Posting defers the measurement to the WebView's message queue, so decorView.height and
        // the visible frame are read after pending layout; the hasActionBar flag is passed on as
        // showStatusBar.
        webView.post {
            updateWebViewHeight(decorView, hasActionBar, webView)
        }
    }

    /**
     * 更新webView的高度
     *
     * @param decorView window的decorView
     * @param showStatusBar 是否显示状态栏
     * @param webView webView
     */
    @JvmStatic
    fun updateWebViewHeight(decorView: View, showStatusBar: Boolean, webView: WebView) {
        val fullHeight = decorView.height
        val visibleRect = Rect()
        decorView.getWindowVisibleDisplayFrame(visibleRect)
        // With showStatusBar true the height runs from the top of the screen to the visible
        // bottom; otherwise the status-bar area above visibleRect.top is left out.
        val rectHeight = visibleRect.bottom - if (showStatusBar) 0 else visibleRect.top
        // Only a loss of more than a quarter of the window (typically a keyboard) pins an explicit
        // height; for example fullHeight 2400 and visible bottom 1400 give a difference of 1000 >
        // 600, so the height becomes 1400, while a visible bottom of 2400 gives 0 and
        // MATCH_PARENT.
        val visibleHeight = if (fullHeight - rectHeight > fullHeight / 4) {
            rectHeight
        } else {
            ViewGroup.LayoutParams.MATCH_PARENT
        }
        val layoutParams = webView.layoutParams
        // Writing layoutParams back triggers a new layout, so it is skipped when the height is
        // already correct.
        if (layoutParams.height != visibleHeight) {
            LogUtil.d(TAG, "update the webView Height")
            layoutParams.height = visibleHeight
            webView.layoutParams = layoutParams
        }
    }

    /**
     * 设置默认的状态样式
     *
     * @param activity 当前截面
     */
    @JvmStatic
    fun setDefaultStatusBar(activity: Activity) {
        // Uses the same day colour for both status and navigation bars, and the theme's night bar
        // colour for both at night.
        val statusBarColor = activity.resources.getColor(R.color.status_bar_default)
        val nightStatusBarColor = ThemeColorUtil.getNightBarColor()
        setStatusBar(activity, statusBarColor, nightStatusBarColor, statusBarColor, nightStatusBarColor)
    }

    /**
     * 设置状态栏，导航栏样式
     */
    @JvmStatic
    fun setStatusBar(
        activity: Activity,
        statusBarColor: Int,
        nightStatusBarColor: Int,
        navigationBarColor: Int,
        nightNavigationBarColor: Int
    ) {
        LogUtil.d(TAG, "setStatusBar")
        // A MainActivity that asks to keep its status bar is left untouched, including its
        // padding.
        if (activity is MainActivity && activity.shouldKeepStatusBar()) {
            return
        }
        val isNightMode = isNightMode()
        val window = activity.window
        var flag: Int = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        //取消设置Window半透明的Flag
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        //添加Flag把状态栏设为可绘制模式
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        //set navigation bar color
        var navColor: Int? = null
        // Only MainActivity can report a bottom navigation view; for any other activity this stays
        // false and the navigation bar is always restyled.
        var bottomNavigationVisible = false
        when (activity) {
            is MainActivity -> {
                val bottomNavigation: View? = activity.getBottomNavigation()
                bottomNavigation?.apply {
                    if (visibility == View.VISIBLE) {
                        bottomNavigationVisible = true
                    }
                }
            }
        }
        // 底部导航可见时不修改导航栏样式
        if (!bottomNavigationVisible) {
            // In gesture navigation the layout also extends under the navigation area and uses
            // sticky immersive mode; otherwise only the stable fullscreen layout flags are kept.
            if (isGestureNavigationEnabled()) {
                flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }
            navColor = if (isNightMode) {
                nightNavigationBarColor
            } else {
                navigationBarColor
            }
        }
        // navColor stays null while the bottom navigation is visible, so the window keeps its
        // current navigation-bar colour.
        navColor?.apply {
            window.navigationBarColor = this
        }
        window.statusBarColor = if (isNightMode) {
            nightStatusBarColor
        } else {
            statusBarColor
        }
        //设置状态栏图标为深色和黑色字体
        flag = if (isNightMode) {
            //状态栏白色图标
            flag and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        } else {
            //状态栏深色图标
            flag or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        window.decorView.systemUiVisibility = flag
        val contentView = window.decorView.findViewById<ViewGroup>(android.R.id.content)

        // The layout flags let content draw under the status bar, so the content view is pushed
        // down by the status-bar height; this replaces any existing padding on all four sides.
        contentView?.setPadding(0, getStatusBarHeight(activity), 0, 0)
    }

    /**
     * 根据窗口颜色深浅判断状态栏字体颜色
     *
     * @param activity 当前activity
     * @param statusDark 窗口颜色是否是深色
     */
    @JvmStatic
    fun setStatusBarFontColor(activity: Activity, statusDark: Boolean) {
        LogUtil.d(TAG, "setStatusBarFontColor")
        // The controller is taken from f0.P on the decor view, and nothing happens when it is
        // null.
        val insertController = f0.P(activity.window.decorView)
        insertController?.b(statusDark)
    }

    /**
     * 设置备用的状态栏样式
     *
     * @param activity 当前截面
     */
    @JvmStatic
    fun setAlternateStatusBar(activity: Activity) {
        val statusBarColor = activity.resources.getColor(R.color.status_bar_alternate)
        val nightStatusBarColor = ThemeColorUtil.getNightBarColor()
        setStatusBar(activity, statusBarColor, nightStatusBarColor, statusBarColor, nightStatusBarColor)
    }

    /**
     * 判断是否需要适配导航条
     */
    @JvmStatic
    fun shouldAdaptNavigationBar(activity: Activity?): Boolean {
        // Adapting is needed only with gesture navigation and the taskbar setting off; a null
        // activity counts as taskbar off.
        val adapterNavigation = isGestureNavigationEnabled() && !Utils.isTaskbarEnabled(activity)
        LogUtil.d(TAG, "shouldAdapterNavigationBar:$adapterNavigation")
        return adapterNavigation
    }

    /**
     * Every inset change on the content view is sent to handleWindowInsets, which consumes it;
     * this needs the content view to exist when called.
     */
    @SuppressLint("NewApi")
    @JvmStatic
    fun installInsetsListener(activity: Activity) {
        activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
            .setOnApplyWindowInsetsListener { view, windowInsets ->
                Utils.handleWindowInsets(view, windowInsets)
            }
    }

    /**
     * 根据键盘弹出状态更新view底部间距并消费insets
     *
     * @param view views
     */
    @JvmStatic
    fun handleWindowInsets(view: View, windView: WindowInsets): WindowInsets {
        // The incoming insets are not used; applyKeyboardInsets re-reads them from the view, and
        // passing a null WebView means the page is not notified from this path.
        applyKeyboardInsets(null, view)
        // Returning CONSUMED keeps the insets from being passed on to child views, so any inset
        // padding comes only from applyKeyboardInsets.
        return WindowInsets.CONSUMED
    }

    /**
     * 删除指定文件夹下多余的文件
     *
     * @param deletePath 指定路径
     * @param excludePaths 需要保留的文件
     */
    @JvmStatic
    fun deleteRedundantFiles(deletePath: String, vararg excludePaths: String) {
        try {
            val file = File(deletePath)
            // Only direct children are listed; listFiles returns null when the path is not a
            // directory, and then nothing is deleted.
            val files = file.listFiles()
            files?.apply {
                for (filePath in this) {
                    // Exclusion compares File.path strings exactly, so excludePaths must be built
                    // the same way, for example deletePath + "/" + name; any other child, file or
                    // folder, is deleted recursively.
                    if (!excludePaths.contains(filePath.path)) {
                        LogUtil.d(TAG, "deleteRedundancy, delete path:${filePath.path}")
                        filePath.deleteRecursively()
                    }
                }
            }
        } catch (e: Throwable) {
            // Failures are only logged, so a partial deletion can go unnoticed by the caller.
            LogUtil.d(TAG, "deleteRedundancy, e:${e.message}")
        }
    }

    /**
     * 获取应用的versionCode
     *
     * @param packageName 应用包名
     * @return 应用的versionCode，获取失败时为0
     */
    @JvmStatic
    fun getPackageVersionCode(context: Context?, packageName: String?): Int {
        var versionCode = 0
        // A null context or an empty package name returns 0 without querying the package manager.
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                val packageInfo: PackageInfo? =
                    context.packageManager.getPackageInfo(packageName!!, 0)
                if (packageInfo != null) {
                    // Reads the legacy int versionCode, so a version code above the int range is
                    // not reflected here.
                    versionCode = packageInfo.versionCode
                }
            } catch (e: PackageManager.NameNotFoundException) {
                val errMsg: String? = e.message
                if (errMsg != null) {
                    LogUtil.e(TAG, errMsg)
                }
            }
        }
        return versionCode
    }

    /**
     * 获取Intent中的字符串参数
     *
     * @param intent 意图
     * @param str 键名
     * @return 参数值，读取失败时为空字符串
     */
    @JvmStatic
    fun getCommonStringExtra(intent: Intent, str: String): String? {
        return try {
            // An absent key returns null, while an exception while reading extras (such as a bad
            // parcel) returns "", so callers can tell the two cases apart.
            intent.getStringExtra(str)
        } catch (e: Throwable) {
            LogUtil.e(TAG, "getCommonStringExtra errMsg=  ${e.message}")
            ""
        }
    }

    /**
     * 获取当前H5的版本号
     *
     * @param cachedH5Version 当前缓存版本信息
     * @return 版本号
     */
    @JvmStatic
    fun getCachedH5NumericVersion(cachedH5Version: String?): Int {
        return try {
            // Takes the part after the first underscore: "h5_123_x" gives 123; a value with no
            // underscore, or null, gives 0, and "h5_abc" throws NumberFormatException, which the
            // catch turns into 0.
            val numericVersion = cachedH5Version?.split("_")?.getOrNull(1)?.toInt() ?: 0
            LogUtil.d(TAG, "getCurrentCachedH5NumericVersion, num: $numericVersion")
            numericVersion
        } catch (e: Throwable) {
            LogUtil.e(TAG, "getCurrentCachedH5NumericVersion, e: $e")
            0
        }
    }

    /**
     * 获取距离底部的距离 -- 分屏时是0
     *
     * @return 距离底部的距离
     */
    @JvmStatic
    fun getDistanceToBottom(activity: Activity?): Int {
        var distance = 0
        // In freeform mode the distance comes from a fixed dimension and only when the zoom
        // simple-mode setting is non-zero; otherwise it stays 0.
        if (Utils.isFreeformWindowMode(activity)) {
            if (Utils.getZoomSimpleMode() != 0) {  //显示模式--极简模式
                val application = AppContextHolder.getApplication()
                val shortEdge =
                    application.resources.getDimensionPixelSize(R.dimen.freeform_bottom_distance)
                val displayMetrics = application.resources.displayMetrics
                var isSameDensity = false
                val realDisplayMetrics = DisplayMetrics()
                val wm: WindowManager =
                    application.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                wm.defaultDisplay.getRealMetrics(realDisplayMetrics)

                if (realDisplayMetrics.density == displayMetrics.density) {
                    // the realDisplayMetrics.density and displayMetrics.density are same.
                    isSameDensity = true
                }

                // do not use the displayMetrics.density so need to transform the scale of realDisplayMetrics.density and
                // displayMetrics.density
                distance = if (!isSameDensity) (realDisplayMetrics.density /
                        displayMetrics.density * shortEdge + 0.5f).toInt() else shortEdge
            }
        } else {
            // Split screen keeps 0, and a normal window uses the navigation-bar height.
            if (!Utils.isSplitScreenMode(activity)){
                //获取底部导航高度
                distance = getNavigationBarHeight(activity)
            }
        }
        LogUtil.d(TAG, "getDistanceToBottom:$distance")
        return distance
    }

    /**
     * 获取底部导航高度
     * @param activity 当前截面
     * @return 底部导航高度
     */
    @JvmStatic
    fun getNavigationBarHeight(activity: Activity?): Int {
        activity ?: return 0
        var navigationHeight = 0
        // With button navigation the inset always counts; with gesture navigation it counts only
        // when the taskbar is showing or the side-bar prevention is disabled, otherwise 0 is
        // returned.
        if (!Utils.isGestureNavigationEnabled()) {
            f0.L(activity.window.decorView.findViewById<ViewGroup>(android.R.id.content))?.apply {
                navigationHeight = f(o0.m_2.c())?.e ?: 0
            }
        } else {
            if (Utils.isTaskBarShowing(activity) || Utils.isSideHideBarPreventionDisabled()) {
                f0.L(activity.window.decorView.findViewById<ViewGroup>(android.R.id.content))?.apply {
                    navigationHeight = f(o0.m_2.c())?.e ?: 0
                }
            }
        }
        LogUtil.d(TAG, "getNavigationBarHeight:$navigationHeight")
        return navigationHeight
    }

    /**
     * Up to 20 immediate attempts with no delay in between; null when the ID service is
     * unsupported, the literal "defaultIMEI" when every attempt is empty.
     */
    @JvmStatic
    fun getOUID(context: Context?): String? {
        if (!StdIdHelper.isSupported()) return null
        for (i in 0..19) {
            val ouid = StdIdHelper.getOUID(context)
            if (!ouid.isNullOrEmpty()) {
                LogUtil.d(TAG, "getOUID: get stdid success with ${i + 1} times")
                return ouid
            }
        }
        return "defaultIMEI"
    }

    /**
     * Same retry loop as getOUID, but after 20 empty results it returns "" instead, and it is not
     * exposed as a JVM static.
     */
    fun getDUID(context: Context?): String? {
        if (!StdIdHelper.isSupported()) return null
        for (i in 0..19) {
            val ouid = StdIdHelper.getDUID(context)
            if (!ouid.isNullOrEmpty()) {
                LogUtil.d(TAG, "getDUID: get stdid success with ${i + 1} times")
                return ouid
            }
        }
        return ""
    }

    /**
     * 判断当前手机系统是否支持当前app
     */
    @JvmStatic
    fun isSupportedDevice(): Boolean {
        return DeviceUtil.isSupportedOs()
    }

    /*
    * 判断OS版本是否不低于OplusOS 11.3
    * */
    @JvmStatic
    @Throws(
        IllegalAccessException::class,
        NoSuchFieldException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun isOplusOsVersionSupported(): Boolean {
        var currentOsVersion: Int
        try {
            val buildClass = Class.forName("com.oplus.os.OplusBuild")
            val cOplusOS_11_3Field = buildClass.getField("OplusOS_11_3")
            val oplusOS_11_3Value = cOplusOS_11_3Field.get(null) as Int
            val getOplusOSVERSIONMethod = buildClass.getMethod("getOplusOSVERSION")
            currentOsVersion = getOplusOSVERSIONMethod.invoke(null) as Int
            if (currentOsVersion >= oplusOS_11_3Value) {
                return true
            }
        } catch (eNotFound: ClassNotFoundException) {
            LogUtil.e("RomVersionUtil", "getOplusVersion failed:" + eNotFound.message)
        }
        return false
    }

    /**
     * 生成回调给h5的json，格式为 {"res": {"method": 方法名, ...参数}}
     *
     * @param callbackName 方法名
     * @param result 参数
     */
    @JvmStatic
    fun buildCallbackJsonObject(callbackName: String?, result: Map<String, Any?>?): JSONObject {
        // For callbackName "onDone" and result {"code": 1} this builds {"res": {"method":
        // "onDone", "code": 1}}; a result key named "method" is put later and replaces the name.
        val jsonObject = JSONObject()
        val resObject = JSONObject()
        resObject.put("method", callbackName)
        if (result != null) {
            for ((key, value) in result) {
                resObject.put(key, value)
            }
        }
        jsonObject.put("res", resObject)
        return jsonObject
    }

    // 是否限制跳转
    fun shouldJump(activity: Activity?): Boolean {
        // Any region other than CN returns false before any window or intent check.
        if (!(I18nUtil.getRegionMark()).equals("CN", ignoreCase = true)) {
            return false
        }
        // Special window modes return true without looking at the intent or the activity stack.
        if (DeviceUtil.isSpecialWindowMode(activity)) {
            LogUtil.d(TAG, "needJump 1")
            return true
        }
        if (shouldSkipCheck(activity)) {
            try {
                if (activity?.intent?.getIntExtra("deskCard", 0) == 1) {
                    LogUtil.d(TAG, "needJump 2")
                    return true
                }
                // Fewer than two activities in the stack also counts as a case to jump.
                if (ActivityStackUtil.getStackCount(activity) < 2) {
                    LogUtil.d(TAG, "needJump 3")
                    return true
                }
            }catch (er: BadParcelableException){
                LogUtil.e(TAG, "getExtra error" + er.message)
                return false
            }

        }
        LogUtil.d(TAG, "needJump -2")
        return false
    }

    /**
     * 校验域名
     * @param inputUrl 域名
     * @return true：校验通过，false：校验不通过
     */
    fun isDomainAllowed(inputUrl: String): Boolean {
        try {
            // Removes every "_#" before the prefix check, then strips all whitespace, so the host
            // is taken from the cleaned string.
            var url = inputUrl.replace("_#", "")
            if ((url.startsWith("http://") || url.startsWith("https://"))) {
                // 使用正则表达式去除所有空白字符（包括空格）
                url = url.replace("\\s+".toRegex(), "")
                val domains = arrayOf(
                    "", "", "", "",
                    "", "", "", "",
                    "", "", "", "",
                    "", "", "", ""
                )
                // The host from java.net.URI is compared with each list entry by exact,
                // case-sensitive equals; a URI syntax error or any other exception gives false.
                val sanitizedHost = URI(url).host
                for (domain in domains) {
                    if (sanitizedHost.equals(domain)) {
                        return true
                    }
                }
                return false
            } else {
                return false
            }
        } catch (e: Throwable) {
            LogUtil.e(TAG, "checkDomain, e -> ${e.message}")
            return false
        }
    }


    /**
     * Each character code is XORed with 7, so applying the function twice returns the original
     * string.
     */
    @JvmStatic
    fun xorDecrypt(str: String): String {
        val decryptedBuilder = StringBuilder()
        for (char in str) {
            val decryptedChar = char.code xor 7
            decryptedBuilder.append(decryptedChar.toChar())
        }
        return decryptedBuilder.toString()
    }

    /**
     * 防重方法
     */
    @JvmStatic
    fun isRepeatedCall(): Boolean {
        val currentTime = System.currentTimeMillis()
        // True when the previous call was under 500 ms ago; lastCallTime is updated on every call,
        // repeated ones included, so calls 400 ms apart keep returning true.
        val isOverTime = currentTime - lastCallTime < 500
        lastCallTime = currentTime
        return isOverTime
    }

    @JvmStatic
    fun shouldSkipCheck(activity: Context?): Boolean {
        return false
    }

    /**
     * 自由窗口模式
     * @param activity 当前截面
     * @return 是否为自由窗口模式
     */
    @JvmStatic
    fun isFreeformWindowMode(activity: Activity?): Boolean {
        // State 1 is freeform; a missing activity or a thrown error gives false.
        activity ?: return false
        return try {
            val state: Int =
                FlexibleWindowManager.getInstance().getFlexibleWindowState(activity)
            val isFreeform: Boolean =
                state == 1
            LogUtil.d("Utils", "isFreeformWindowMode: $isFreeform")
            isFreeform
        } catch (th:Throwable) {
            LogUtil.e("Utils", "isFreeformWindowMode fail: ${th.message}")
            false
        }
    }

    /**
     * A missing setting reads as 1, which getDistanceToBottom treats as simple mode.
     */
    @JvmStatic
    fun getZoomSimpleMode(): Int {
        return Settings.System.getInt(
                AppContextHolder.getApplication().contentResolver,
                "setting_zoom_simple_mode", 1
        )
    }

    /**
     * Only navigation_mode 2 counts as gesture navigation, and a missing setting reads as 0.
     */
    @JvmStatic
    fun isGestureNavigationEnabled():Boolean {
        return Settings.Secure.getInt(AppContextHolder.getApplication().contentResolver, "navigation_mode", 0) == 2
    }

    /**
     * 获取状态栏高度
     * @param context App上下文
     * @return 状态栏高度
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        return StatusBarUtil.getStatusBarHeight(context)
    }

    /**
     * 获取任务栏高度
     * @param activity 当前截面
     * @return 任务栏高度
     */
    @JvmStatic
    fun getTaskBarHeight(activity: Activity?): Int {
        activity ?: return 0
        var navigationHeight = 0
        // Reads the same inset as getNavigationBarHeight but ignores navigation mode and the
        // taskbar setting, and returns 0 for a null activity or a null chain.
        f0.L(activity.window.decorView.findViewById<ViewGroup>(android.R.id.content))?.apply {
            navigationHeight = f(o0.m_2.c())?.e ?: 0
        }
        LogUtil.d("Utils", "getTaskBarHeight:$navigationHeight")
        return navigationHeight
    }

    @JvmStatic
    fun applyKeyboardInsets(webView: WebView?, v: View, onHyperPlacement: Boolean = false) {
        val rootInsets = f0.L(v)
        // keyboardHeight comes from i() and inset from the same chain used elsewhere, each 0 when
        // the chain is null; the keyboard counts as shown only when keyboardHeight is larger, for
        // example 900 - 60 > 0.
        val keyboardHeight = rootInsets?.i() ?: 0
        val inset = rootInsets?.f(o0.m_2.c())?.e ?: 0
        val isKeyboard = keyboardHeight - inset > 0

        // JavaScript is sent only on a change, and ktxRunOnUi makes sure the WebView call runs on
        // the UI thread; when webView is null nothing is sent, but the state is still updated.
        if (lastKeyboardState != isKeyboard) {
            // 通知h5输入法弹出状态变化
            this.ktxRunOnUi {
                webView?.evaluateJavascript("javascript:setWebInputState($isKeyboard)", null)
            }
        }
        lastKeyboardState = isKeyboard
        // Padding is changed only in gesture navigation; otherwise the bottom padding stays as it
        // is.
        if (!isGestureNavigationEnabled())
            return
        // Bottom padding is removed while the keyboard is shown or when onHyperPlacement is set,
        // and is otherwise set to the inset so content stays clear of that area.
        v.setPadding(
            v.paddingLeft,
            v.paddingTop,
            v.paddingRight,
            if (lastKeyboardState || onHyperPlacement) 0 else inset
        )
    }

    @JvmStatic
    fun canResolveIntent(context: Context, intent: Intent): Boolean {
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which
        // startActivity requires for implicit intents.
        return context.packageManager.queryIntentActivities(
            intent,
            PackageManager.MATCH_DEFAULT_ONLY
        ).size > 0
    }

    /**
     * 判断包名是否再手机里
     *
     * @param packageName 包名
     * @return 是否安装
     */
    @JvmStatic
    fun isPackageInstalled(mContext: Context?, packageName: String): Boolean {
        var found = false
        // An empty name or null context gives false; otherwise the whole installed list is scanned
        // until an exact package-name match.
        if (!TextUtils.isEmpty(packageName) && mContext != null) {
            val ai = mContext.packageManager.getInstalledApplications(
                PackageManager.GET_UNINSTALLED_PACKAGES
            )
            for (info in ai) {
                if (TextUtils.equals(packageName, info.packageName)) {
                    found = true
                    break
                }
            }
        }
        return found
    }
}
