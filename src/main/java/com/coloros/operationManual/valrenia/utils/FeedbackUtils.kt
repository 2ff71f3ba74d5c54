/*
 * Gathers standalone helpers: host allow-listing and URL checks, keyboard-aware WebView resizing,
 * status and navigation bar styling, device, user and package queries, identifier lookups with
 * retries, and builders for the javascript: strings that answer H5 pages. The only shared mutable
 * state is lastClickTime, which isFastDoubleClick reads and overwrites on every call.
 * makeCallbackToJS and makeCallbackToIframeJS both wrap buildResponseJson, and setStatusBar reads
 * isNightMode and getStatusBarHeight, so changing those helpers changes bar styling and callback
 * payloads too.
 */
package com.coloros.operationManual.valrenia.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Rect
import android.net.Uri
import android.os.BadParcelableException
import android.os.UserManager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.coloros.operationManual.valrenia.bean.TabResult
import com.coloros.operationManual.feedbackandtips.view.activity.MainActivity
import com.google.gson.Gson

import app.util.CommonUtil
import app.util.DefaultUiUtils

import theme.ThemeColors

import valrenia.FlavorHelper

import app.res.ids.ColorIds

import java.io.File
import java.lang.reflect.InvocationTargetException
import java.net.URI
import java.net.URL

import org.json.JSONObject

import p8.OuidUtils

import device.DeviceCheck

import z5.ScreenUtils

object FeedbackUtils {

    /**
     * Time in milliseconds of the previous isFastDoubleClick call; 0 until the first call, so the
     * first call never counts as a double click.
     */
    private var lastClickTime = 0L

    /**
     * 检查域名是否在白名单范围内
    */
    fun isAllowedDomain(inputUrl: String): Boolean {
        // Any parse failure, including a malformed URI after whitespace removal, is caught and
        // reported as not allowed, so the method never throws.
        try {
            // post接口会在网址上解析出_#，不做处理，会导致不允许
            val url = inputUrl.replace("_#", "")

            // Only absolute http and https URLs can pass; schemes such as file, javascript or
            // intent are rejected before any host is parsed.
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                return false
            }

            val whitelist = arrayOf(
                "web1.site-alpha.example",
                "web1.site-beta.example",
                "web2.site-gamma.example",
                "web3.site-delta.example",
                "web4.site-beta.example",
                "web5.site-delta.example",
                "web6.site-delta.example",
                "web7.site-beta.example",
                "site-epsilon.example",
                "web8.site-zeta.example",
                "web9.site-eta.example",
                "web10.site-beta.example",
                "web11.site-theta.example",
                "web12.site-beta.example",
                "web13.site-iota.example",
                "web14.site-beta.example"
            )

            val format = url.replace("\\s+".toRegex(), "")
            val host = URI(format).host
            for (domain in whitelist) {
                if (host == domain) {
                    return true
                }
            }
        } catch (e: Throwable) {
            LogUtils.error("Utils", "checkDomain, e -> ${e.message}")
            return false
        }
        return false
    }

    /**
     * 检查url是否合法
    */
    @JvmStatic
    fun isValidUrl(url: String?): Boolean {
        // Passes only if the string is a URL with a known protocol and also satisfies URI syntax;
        // a null url fails inside URL and returns false.
        return try {
            URL(url).toURI()
            true
        } catch (e: Exception) {
            LogUtils.error("Utils", "isValidUrl url error: ${e.message}")
            false
        }
    }

    /**
     * 设置webview高度，解决键盘弹起推动界面问题
     */
    @JvmStatic
    fun postWebViewHeight(root: View?, webView: WebView?, isNotchScreen: Boolean = true) {
        // Measuring is deferred with post so it runs after the current layout pass, when
        // root.height and the visible frame reflect the keyboard; nothing happens if either view
        // is null.
        root?.let {
            webView?.let { wb ->
                wb.post {
                    adjustWebViewHeight(it, isNotchScreen, wb)
                }
            }
        }
    }

    private fun adjustWebViewHeight(root: View, isNotchScreen: Boolean, webView: WebView) {
        // Example: root height 2000, visible frame bottom 1200, isNotchScreen true gives
        // hAvailable 1200; 2000 - 1200 = 800 exceeds 2000 / 4 = 500, so the WebView is pinned to
        // 1200 px.
        val hPrevious = root.height
        val rect = Rect()
        root.getWindowVisibleDisplayFrame(rect)
        // When isNotchScreen is false the frame top (status bar area) is subtracted as well, so
        // the available height excludes it.
        val hAvailable = (rect.bottom - if (isNotchScreen) 0 else rect.top)
        // 大于1/4认为是键盘弹起
        val needResetHeight = hPrevious - hAvailable > (hPrevious / 4)
        // 满屏都是根布局高度，需刷新
        val hPreferred = if (needResetHeight) hAvailable else -1
        // -1 is MATCH_PARENT, restoring full height once the keyboard hides; layoutParams are
        // reassigned only on change to avoid triggering a relayout on every call.
        val params = webView.layoutParams
        if (params.height != hPreferred) {
            LogUtils.info("Utils", "update the webView Height")
            params.height = hPreferred
            webView.layoutParams = params
        }
    }

    /**
     * 刷新状态栏、导航栏颜色，状态栏文字颜色。
     */
    @JvmStatic
    fun setStatusBarDefault(activity: Activity) {
        // Takes the status bar color from the app's resources and the navigation color from the
        // theme, then forwards them to setStatusBar in its argument order.
        val statusBarColor = activity.resources.getColor(ColorIds.statusBarBackground)
        val navigationBarColor = ThemeColors.statusBarColors.defaultColor
        setStatusBar(
            activity,
            statusBarColor,
            navigationBarColor,
            statusBarColor,
            navigationBarColor
        )
    }

    @JvmStatic
    fun setStatusBar(
        activity: Activity,
        dayStatusBarColor: Int,
        nightStatusBarColor: Int,
        dayNavigationBarColor: Int,
        nightNavigationBarColor: Int
    ) {
        LogUtils.info("Utils", "setStatusBar")
        // When the main screen reports isDorbeFenTabShow as true, the bars are left untouched
        // entirely.
        val mainActivity = activity as? MainActivity
        mainActivity?.let {
            if (it.isDorbeFenTabShow()) {
                return
            }
        }
        // 非全面屏恢复成状态栏默认颜色
        val isLightTheme = isNightMode()
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // 状态栏/导航栏和背景一样，为避免虚化，需要开启此开关，
        // 此开关配合setStatusBarColor(Color.TRANSPARENT)生效
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // LAYOUT_FULLSCREEN lets content draw under the status bar, which is why the content frame
        // gets a top padding of the status bar height at the end.
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // 底部底栏隐藏的时候才动态设置底部颜色
        if ((activity as? MainActivity)?.getNavContainer()?.visibility != View.VISIBLE) {
            if (DeviceCheck.isAdaptionSupported()) {
                // Hide-navigation layout plus immersive sticky is added only on devices where
                // DeviceCheck reports adaption support.
                flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }
            window.navigationBarColor = if (isLightTheme) nightNavigationBarColor else dayNavigationBarColor //配置导航栏颜色
        }

        window.statusBarColor = if (isLightTheme) nightStatusBarColor else dayStatusBarColor // 状态栏/通知栏背景颜色
        flags = if (isLightTheme) flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() else flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.decorView.systemUiVisibility = flags
        val contentFrameLayout = window.decorView.findViewById<ViewGroup>(android.R.id.content)
        // Without this padding the content would start under the status bar because of the
        // fullscreen layout flag set above.
        contentFrameLayout?.setPadding(0, getStatusBarHeight(activity), 0, 0)
    }

    @JvmStatic
    fun setStatusBarFontColor(activity: Activity, isLight: Boolean) {
        LogUtils.info("Utils", "setStatusBarFontColor")
        activity.window.run {
            // isLight true requests dark icons for a light status bar; if no insets controller is
            // available the call is skipped.
            ViewCompat.getWindowInsetsController(decorView)?.isAppearanceLightStatusBars = isLight
        }
    }

    @JvmStatic
    fun shouldAdaptNavigationBar(activity: Activity?): Boolean {
        // Adapting is needed only when the device supports adaption and no navigation bar is
        // present.
        val shouldAdapterNavigationBar =
            DeviceCheck.isAdaptionSupported() && !DeviceCheck.hasNavigationBar(activity)
        LogUtils.info("Utils", "shouldAdapterNavigationBar:$shouldAdapterNavigationBar")
        return shouldAdapterNavigationBar
    }

    @JvmStatic
    fun join(vararg items: Any?): String {
        // Concatenates the string forms of all items with no separator; nulls become "null", so
        // join("a", null, 1) gives "anull1".
        return items.joinToString("")
    }

    // 删除目录下除排除路径外的文件
    @JvmStatic
    fun deleteRedundantFiles(deletePath: String, vararg excludePaths: String) {
        try {
            val deletePathFile = File(deletePath)
            // Only direct children are compared; a child not in excludePaths is removed with all
            // its contents. Exclusion compares File.path strings exactly, so excluded paths must
            // be written the same way as deletePath plus the child name. listFiles returns null
            // when deletePath is not a directory, and then nothing is deleted.
            deletePathFile.listFiles()?.forEach { file ->
                if (!excludePaths.contains(file.path)) {
                    LogUtils.info("Utils", "deleteRedundancy, delete path:${file.path}")
                    file.deleteRecursively()
                }
            }
        } catch (e: Throwable) {
            LogUtils.info("Utils", "deleteRedundancy, e:${e.message}")
        }
    }

    @JvmStatic
    fun getVersionCode(context: Context?, packageName: String?): Int {
        var versionCode = 0
        // Returns 0 for a null context, empty package name, or a package that is not installed.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return versionCode
        }
        try {
            val packageManager: PackageManager = context.packageManager
            val packageInfo: PackageInfo = packageName!!.let {
                packageManager.getPackageInfo(it, 0)
            } ?: return versionCode
            // Reads the legacy int versionCode field, so only the lower 32 bits of a long version
            // code are available.
            versionCode = packageInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.message?.let { LogUtils.error("Utils", it) }
        }
        return versionCode
    }

    @JvmStatic
    fun getStringExtraSafe(intent: Intent, str: String): String? {
        try {
            // Malformed extras can make reading the intent throw; failures are logged and produce
            // "", while a missing key still returns null.
            return intent.getStringExtra(str)
        } catch (e: Throwable) {
            LogUtils.error("Utils", "getCommonStringExtra errMsg=  ${e.message}")
        }
        return ""
    }

    /**
     * 获取H5下发的版本号
     */
    @JvmStatic
    fun getCachedH5NumericVersion(version: String?): Int {
        return try {
            // Takes the second "_"-separated part as the number: "v_12" gives 12, "v12" has no
            // second part and gives 0, and "v_x" throws NumberFormatException, which is caught and
            // gives 0.
            val numeric = version?.split("_")?.getOrNull(1)?.toInt() ?: 0
            LogUtils.info("Utils", "getCurrentCachedH5NumericVersion, num: $numeric")
            numeric
        } catch (e: Throwable) {
            LogUtils.error("Utils", "getCurrentCachedH5NumericVersion, e: $e")
            0
        }
    }

    @JvmStatic
    fun getOuid(context: Context?): String? {
        // Returns null when the identifier service is unsupported; otherwise tries up to 20 times
        // back to back with no delay and falls back to the fixed string "defaultIMEI".
        return if (OuidUtils.isSupportOuid()) {
            var ouid: String?
            var retryTimes = 0
            while (retryTimes < 20) {
                ouid = OuidUtils.getOuid(context)
                if (!ouid.isNullOrEmpty()) {
                    LogUtils.info("Utils", "getOUID: get stdid success with ${retryTimes + 1} times")
                    return ouid
                }
                retryTimes++
            }
            "defaultIMEI"
        } else {
            null
        }
    }

    fun getDuid(context: Context?): String? {
        // Same retry scheme as getOuid, but the fallback after 20 empty results is "" rather than
        // a fixed placeholder.
        return if (OuidUtils.isSupportOuid()) {
            var duid: String?
            var retryTimes = 0
            while (retryTimes < 20) {
                duid = OuidUtils.getDuid(context)
                if (!duid.isNullOrEmpty()) {
                    LogUtils.info("Utils", "getDUID: get stdid success with ${retryTimes + 1} times")
                    return duid
                }
                retryTimes++
            }
            ""
        } else {
            null
        }
    }

    /**
     * 判断 OPlus rom 版本号是否大于等于supportMinVersion的版本
     * @return 支持返回true， 否则返回false
     */
    @JvmStatic
    @Throws(
        IllegalAccessException::class,
        NoSuchFieldException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun isOplusOsVersionSupported(): Boolean {
        try {
            // Reads a minimum-version constant and the current version reflectively from a
            // platform build class; only ClassNotFoundException is handled, so the other declared
            // reflection exceptions reach the caller.
            val clazz = Class.forName("com.oplus.os.OplusBuild")
            val field = clazz.getField("OplusOS_11_3")
            val supportMinVersion = field[null] as Int

            val method = clazz.getMethod("getOplusOSVERSION")
            val oplusOsVersion = method.invoke(null) as Int

            if (oplusOsVersion >= supportMinVersion) {
                return true
            }
        } catch (e: ClassNotFoundException) {
            LogUtils.error("RomVersionUtil", "getOplusVersion failed:${e.message}")
        }
        return false
    }

    @JvmStatic
    fun buildResponseJson(method: String, data: Map<String, Any?>?): JSONObject {
        // Data entries are put after "method", so a data key named "method" overwrites it.
        // Example: method "m", data {a=1} gives {"res":{"method":"m","a":1}}.
        val res = JSONObject().apply {
            put("method", method)
            data?.forEach { (key, value) ->
                put(key, value)
            }
        }
        return JSONObject().apply {
            put("res", res)
        }
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int {
        return ScreenUtils.getStatusBarHeight(context)
    }

    @JvmStatic
    fun getTaskBarHeight(activity: Activity?): Int {
        if (activity == null) {
            return 0
        }

        val rootView = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
        val windowInsetsCompat = ViewCompat.getRootWindowInsets(rootView)
        // Uses the bottom navigation-bar inset of the content view; it is 0 when the view has no
        // root insets yet, for example before it is attached.
        val taskBarHeight = windowInsetsCompat?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom ?: 0
        LogUtils.info("Utils", "getTaskBarHeight:$taskBarHeight")
        return taskBarHeight
    }

    @JvmStatic
    fun xorTransform(str: String): String {
        // Each character's code is XORed with 7, so applying the method twice returns the original
        // string.
        val xorKey = 7
        val sb = StringBuilder()
        for (element in str) {
            val char = element.code xor xorKey
            sb.append(char.toChar())
        }
        return sb.toString()
    }

    @JvmStatic
    fun isPackageInstalled(context: Context?, packageName: String): Boolean {
        if (TextUtils.isEmpty(packageName) || context == null) {
            return false
        }
        // Scans the whole installed-application list linearly, matching names with
        // TextUtils.equals.
        val list: List<ApplicationInfo> = context.packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES)
        for (applicationInfo in list) {
            if (TextUtils.equals(packageName, applicationInfo.packageName)) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun isDeskCardEnabled(context: Context?): Boolean {
        var isEnabled = false

        return isEnabled
    }

    @JvmStatic
    fun isFastDoubleClick(): Boolean {
        val time = System.currentTimeMillis()
        // 500毫秒内，按钮多次触发会判断为快速点击
        val timeD = time - lastClickTime
        var result = false
        if (timeD < 500L) {
            result = true
        }
        // Updated even when a fast click is detected, so a steady stream of taps under 500 ms
        // apart keeps being rejected.
        lastClickTime = time
        return result
    }

    /*
     * 判断是否能够跳转，如果能就返回true
     */
    @JvmStatic
    fun canResolveActivity(context: Context, intent: Intent): Boolean {
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, the ones
        // startActivity can reach with an implicit intent.
        val list: List<ResolveInfo> =
            context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        if (list.size > 0) {
            return true
        }
        return false
    }

    /**
     * 判断是否为大却设备，例如平板，折叠屏，PC模式竖屏
     */
    @JvmStatic
    fun isTabletDevice(): Boolean {
        return DefaultUiUtils.isLargeScreenDevice()
    }

    /**
     * 通过UI模式判断是否是夜哦
     */
    @JvmStatic
    fun isNightMode(): Boolean {
        // Reads the system-wide configuration from Resources.getSystem, not the activity's, so an
        // app-level night-mode override is not reflected here.
        val isDarkTheme: Boolean = (Resources.getSystem().configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        LogUtils.info("Utils", " isNightMode1 $isDarkTheme")
        return isDarkTheme
    }

    @JvmStatic
    fun isSystemUser(context: Context?): Boolean {
        var isSystemUser = false
        try {
            // Yields false for a null context or a missing UserManager; any exception also leaves
            // the result false.
            isSystemUser = context?.let { context ->
                context.getSystemService(UserManager::class.java)?.let {
                    it.isSystemUser
                }
            } ?: false
        } catch (e: Throwable) {
            LogUtils.error("Utils", "isSystemUser error:${e.message}")
        }
        LogUtils.info("Utils", "isSystemUser isSystemUser:$isSystemUser")
        return isSystemUser
    }

    fun needJump(activity: Activity?): Boolean {
        // Outside the "CN" region (compared ignoring case) no jump is ever needed.
        if (!"CN".equals(FlavorHelper.getRegion(), true)) {
            return false
        }
        if (CommonUtil.shouldShowStatement(activity!!)) {
            LogUtils.info("Utils", "needJump 1")
            return true
        }
        if (isDeskCardEnabled(activity)) {
            try {
                // A deskCard extra of 1, or fewer than two recorded permission denials, both
                // request the jump; a BadParcelableException while reading extras means no jump.
                val isDeskCard = activity?.intent?.getIntExtra("deskCard", 0) ?: 0
                if (isDeskCard == 1) {
                    LogUtils.info("Utils", "needJump 2")
                    return true
                }
                if (PrefUtil.getPermissionDeniedTimes(activity) < 2) {
                    LogUtils.info("Utils", "needJump 3")
                    return true
                }
            } catch (ignore: BadParcelableException) {
                LogUtils.error("Utils", "getExtra error${ignore.message}")
                return false
            }
        }
        LogUtils.info("Utils", "needJump -2")
        return false
    }

    /**
     * 跳转相应的应用
     */
    @JvmStatic
    fun jumpByType(context: Context, packageName: String?, skipUrl: String?,  skipType: Int): Boolean {
        var result = false
        try {
            // Type 1 opens skipUrl without FLAG_ACTIVITY_NEW_TASK, so it expects an Activity
            // context; type 2 adds NEW_TASK; type 3 treats skipUrl as an intent action limited to
            // packageName and runs only if that package is installed.
            when (skipType) {
                1 -> {
                    val uri = Uri.parse(skipUrl)
                    val skipIntent = Intent(Intent.ACTION_VIEW, uri)
                    context.startActivity(skipIntent);
                    result = true
                }
                2 -> {
                    val uri = Uri.parse(skipUrl)
                    val skipIntent = Intent(Intent.ACTION_VIEW, uri).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(skipIntent)
                    result = true
                }
                3 -> {
                    if (packageName != null && isPackageInstalled(context, packageName)) {
                        val skipIntent = Intent(skipUrl)
                        skipIntent.setPackage(packageName)
                        skipIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(skipIntent)
                        result = true
                    } else {
                        LogUtils.info("Utils", "packageName is null")
                    }
                }
                else -> {
                    LogUtils.info("Utils", "not match SkipType$skipType")
                }
            }
        } catch (ignore: ActivityNotFoundException) {
            LogUtils.info("Utils", "skipUrl:" + skipUrl + "  jump failed" + ignore.message)
        }
        return result
    }

    // 组合json串返回给iframe页面
    @JvmStatic
    fun makeCallbackToIframeJS(callbackName: String, data: Map<String, Any?>?): String {
        // The iframe variant always calls the page function sendMsgToIframe, while callbackName
        // only appears as "method" inside the payload.
        val onCreateJS = buildResponseJson(callbackName, data).toString()
        val callbackJs = "javascript:sendMsgToIframe($onCreateJS)"
        LogUtils.info("Utils", "makeCallbackToIframeJS: $callbackJs")
        return callbackJs
    }

    // 组合json串返回给H5
    @JvmStatic
    fun makeCallbackToJS(callbackName: String, data: Map<String, Any?>?): String {
        val onCreateJS = buildResponseJson(callbackName, data).toString()
        // Produces for example javascript:cb({"res":{"method":"cb",...}}), where the callback name
        // is both the invoked function and the payload's method field.
        val callbackJs = "javascript:$callbackName($onCreateJS)"
        LogUtils.info("Utils", "makeCallbackToJS: $callbackJs")
        return callbackJs
    }

    @JvmStatic
    fun makeTabListJson(tabResult: TabResult): String {
        // A new Gson instance serializes every field of TabResult with default naming for each
        // call.
        val json = Gson().toJson(tabResult)
        LogUtils.info("Utils", "makeTabListJson:$json")
        return json
    }


    /** The main screen shows native pages under bottom tabs (else one H5 page with its own tabs). */
    @JvmStatic
    fun isNativeTabMode(): Boolean = CommonUtil.isTabNavigationEnabled()

    /** The host of a URL, or "" when it has none. */
    @JvmStatic
    fun getUrlHost(url: String): String = runCatching { URI(url).host }.getOrNull() ?: ""
}
