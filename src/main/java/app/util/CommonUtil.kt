/*
 * Gathers helpers used across the app: build-flavor checks, device feature and OS-version probes,
 * unit conversion, share and dial intents, file-system helpers, web URL parameters and touch
 * feedback. Most functions are @JvmStatic, so Java callers can use them as static methods. Three
 * pieces of state live in the object and are filled on first use and then reused: gdprFlag,
 * bangsScreenCache and afterServicePrefs. The statement helpers work as a group: the
 * enhanced-service value lives in system settings, while need_show_statement lives in the default
 * shared preferences and is kept in step with it.
 */
package app.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.OplusBaseConfiguration
import android.content.res.Resources
import android.graphics.Typeface
import android.net.Uri
import android.nfc.NfcAdapter
import android.os.Build
import android.os.UserManager
import android.preference.PreferenceManager
import android.text.TextUtils
import android.text.util.Linkify
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.edit
import app.feedback.FeedbackUtils
import app.manual.ManualServiceManager
import app.resources.AppColors
import app.resources.AppResources
import app.resources.RegionStringArrayIds
import app.settings.SettingsHelper
import app.text.SafeLinkMovement
import app.version.VersionCodeReader
import app.version.VersionKeys
import com.oplus.os.OplusBuild
import java.io.File
import java.io.IOException

object CommonUtil {
    private const val TAG = "CommonUtil"
    private const val S12_API_VERSION = 23
    private const val AFTER_SERVICE_PREFS_NAME = "com.coloros.afterserviceinfo"
    /**
     * @return 是否gdpr版本
     */
    @JvmStatic
    var gdprFlag: Boolean? = null
    
    /**
     * Computes the flag once and caches it in gdprFlag. The comparison is between two fixed
     * literals, so the cached value is false unless gdprFlag was assigned elsewhere first.
     */
    @JvmStatic
    val isGdprRegion: Boolean
        get() {
            if (gdprFlag == null) {
                gdprFlag = TextUtils.equals("domestic", "gdpr")
            }
            return gdprFlag == true
        }

    /**
     * Reads the OS version from OplusBuild. If that call throws, it calls getColorOSVERSION on
     * com.color.os.ColorBuild by reflection instead. The version must be at least 23
     * (S12_API_VERSION). A null reflective result, a non-Int result (the cast throws and is
     * caught) or a failure in both paths yields false.
     */
    @JvmStatic
    @JvmOverloads
    fun isOsVersionSupported(): Boolean {
        try {
            val osVersion = OplusBuild.getOplusOSVERSION()
            Logger2.info(TAG, " osVersion:$osVersion")
            return osVersion >= S12_API_VERSION
        } catch (e: Exception) {
            try {
                val clazz = Class.forName("com.color.os.ColorBuild")
                val colorOSVERSIONMethod =
                    clazz.getDeclaredMethod("getColorOSVERSION")
                val retObj = colorOSVERSIONMethod.invoke(null)
                if (retObj != null) {
                    val mos = retObj as Int
                    Logger2.info(TAG, " osVersion:$mos")
                    return mos >= S12_API_VERSION
                }
            } catch (ex: Exception) {
                Logger2.info(TAG, "isGreaterOrEqualOs12(): " + ex.message)
            }
        }
        return false
    }

    /**
     * Tri-state cache for isBangsScreen2: -1 means not checked yet, 0 means no and 1 means yes.
     */
    var bangsScreenCache: Int = -1

    @JvmStatic
    @JvmOverloads
    fun isBangsScreen2(context: Context?): Boolean {
        // A cached answer wins even over a null context. A null context with nothing cached
        // returns false without caching, so a later call with a context still queries the package
        // manager. A thrown exception caches 0 for good.
        if (bangsScreenCache > -1) {
            return bangsScreenCache > 0
        }
        if (context == null) {
            return false
        }
        try {
            val flag =
                context.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")
            bangsScreenCache = if (flag) 1 else 0
            return flag
        } catch (e: java.lang.Exception) {
            Logger2.error(TAG, "isBangsScreen():" + e.message)
        }
        bangsScreenCache = 0
        return false
    }

    @JvmStatic
    @JvmOverloads
    fun getNavigationBarHeight2(context: Context?): Int {
        if (context == null) {
            return 0
        }
        // Looks up the platform's own dimen by name. getIdentifier returns 0 when no such dimen
        // exists, and then the height stays 0.
        val resourceId =
            context.resources.getIdentifier("navigation_bar_height", "dimen", "android")

        var barHeight = 0
        if (resourceId > 0) {
            try {
                barHeight = context.resources.getDimensionPixelSize(resourceId)
            } catch (e: Resources.NotFoundException) {
                Logger2.error(TAG, "getNavigationBarHeight():" + e.message)
            }
        }
        return barHeight
    }

    @JvmStatic
    @JvmOverloads
    fun toHalfWidth(input: String): String {
        val c = input.toCharArray()
        // Maps each char on its own: code 12288 becomes a plain space (32), and codes 65281
        // through 65374 are shifted down by 65248, so 65313 becomes 65. Other chars are copied
        // unchanged, and the length never changes.
        for (i in c.indices) {
            if (c[i].code == 12288) {
                c[i] = 32.toChar()
                continue
            }
            if (c[i].code > 65280 && c[i].code < 65375) {
                c[i] = (c[i].code - 65248).toChar()
            }
        }
        return String(c)
    }

    @JvmStatic
    @JvmOverloads
    fun isDomestic(): Boolean {
        // Compares two equal fixed literals, so it returns true on every call.
        val equals = TextUtils.equals("domestic", "domestic")
        Logger2.info(TAG, "isDomestic, FLAVOR_region=domestic, result=" + equals)
        return equals
    }

    @JvmStatic
    @JvmOverloads
    fun dialPhone(context: Context?, str: String?) {
        // Does nothing for a null context or a null or empty number. The number is trimmed of
        // characters at or below the space at both ends and wrapped as a tel: Uri, so the dialer
        // opens with it filled in. A missing dialer is logged, not thrown.
        if (context != null && !TextUtils.isEmpty(str)) {
            val intent = Intent("android.intent.action.DIAL")
            intent.data = Uri.fromParts("tel", str?.trim { it <= ' ' }, null)
            intent.flags = 268435456
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Logger2.error(TAG, "startPhone: " + e.message)
            }
        }
    }


    @JvmStatic
    @JvmOverloads
    fun isSupportSuperCharge(context: Context?): Boolean {
        // Returns true when Build.MODEL matches any entry of the SUPER_CHARGE_MODELS string array,
        // ignoring case. An empty model never matches.
        if (context == null) {
            Logger2.error(TAG, "isSupportSupperCharge context = null")
            return false
        }
        val models =
            context.resources.getStringArray(RegionStringArrayIds.SUPER_CHARGE_MODELS)
        Logger2.info(TAG, "isSupportSupperCharge, model = " + Build.MODEL)
        for (model in models) {
            val compassModel = Build.MODEL
            if (!TextUtils.isEmpty(compassModel) && compassModel.equals(model, ignoreCase = true)) {
                Logger2.info(TAG, "isSupportSupperCharge, is compass $compassModel")
                return true
            }
        }
        return false
    }
    
    @JvmStatic
    @JvmOverloads
    fun showSnsShareDialog(
        context: Activity,
        imagePath: String?,
        title: String?,
        summary: String?,
        url: String?,
        picDiaplay: String?,
        vararg location: Int
    ) {
        // Builds one SEND intent and wraps it in a chooser. The body text is the summary when it
        // is present; otherwise it is the title followed directly by the url, with no separator.
        // The same text is put both as EXTRA_TEXT and as sms_body.
        val intent = Intent("android.intent.action.SEND").apply {
            addCategory("android.intent.category.DEFAULT")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // add new flag: grant uri permission to share
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            putExtra("picQuality", picDiaplay)
            putExtra(Intent.EXTRA_SUBJECT, title)

            val shareText = if (summary.isNullOrEmpty()) {
                title + url
            } else {
                summary
            }
            putExtra(Intent.EXTRA_TEXT, shareText)
            putExtra("sms_body", shareText)

            // The anchor extras are added only when exactly four ints are passed, read as x, y,
            // width and height in that order. Any other count leaves them out.
            if (location.size == 4) {
                // indent share chooser position
                putExtra("start_chooser_anchor_x", location[0])
                putExtra("start_chooser_anchor_y", location[1])
                putExtra("start_chooser_anchor_width", location[2])
                putExtra("start_chooser_anchor_height", location[3])
            }

            if (imagePath.isNullOrEmpty()) {
                type = "text/plain"
            } else {
                putExtra(Intent.EXTRA_STREAM, Uri.parse("file://$imagePath"))
                type = "image/*"
            }
        }

        // Any failure while creating or starting the chooser is logged and swallowed, so callers
        // get no sign that sharing did not start.
        runCatching {
            val chooser = Intent.createChooser(intent, context.getString(AppResources.SHARE_CHOOSER_TITLE))
            context.startActivity(chooser)
        }.onFailure { error ->
            Logger2.error(TAG, "callSnsShareDialog, error : ${error.message}")
        }
    }

    @JvmStatic
    @JvmOverloads
    fun isOnePlusFlavor(): Boolean {
        // The fixed literals differ, so this returns false on every call.
        // FeatureUtils.shouldShowAfterSaleService reads it.
        val equals = TextUtils.equals("oppo", "oneplus")
        Logger2.info(TAG, "isRealme, flavor_b=oppo, result=" + equals)
        return equals
    }


    @JvmStatic
    @JvmOverloads
    fun isEnhancedServiceEnabled(context: Context?): Boolean {
        // Reads an int setting through SettingsHelper with a default of 0. Only the value 1 counts
        // as enabled, so any other stored value reads as disabled.
        val allowStatement = SettingsHelper.StatementSettings.getSettingInt(
            context?.contentResolver,
            "key_com_oplus_operation_manual_statement",
            0
        )
        Logger2.info(TAG, "isEnhancedServiceEnable  allowStatement:$allowStatement")
        return allowStatement == 1
    }

    @JvmStatic
    @JvmOverloads
    fun setEnhancedServiceEnabled(context: Context?, enabled: Boolean) {
        Logger2.info(TAG, "setEnhancedServiceValue  enabled:$enabled")
        // The setting is written first. need_show_statement is updated only when that write
        // reports success, and it is set to the opposite of enabled: turning the service on hides
        // the statement, and turning it off shows it again.
        val result = SettingsHelper.StatementSettings.setSettingInt(
            context?.contentResolver,
            "key_com_oplus_operation_manual_statement",
            if (enabled) 1 else 0
        )
        Logger2.info(TAG, "AppSettings setEnhancedServiceValue result:$result")
        if (result) {
            // setValue first then setNeedShowStatement
            setNeedShowStatement(context, !enabled)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun shouldShowStatement(context: Context): Boolean {
        // The preference defaults to true. If it is still true but the service is already enabled
        // in settings, the flag is cleared and the result is reported. Later calls then read false
        // from the preferences and skip the report.
        var needShowStatement = getDefaultPreferences(context).getBoolean(
            "need_show_statement",
            true
        )
        if (needShowStatement && isEnhancedServiceEnabled(context)) {
            needShowStatement = false
            setNeedShowStatement(context, false)
            StatisticsUtils.reportEnhancedServiceResult(
                context,
                0,
                1
            )
        }
        return needShowStatement
    }

    @JvmStatic
    @JvmOverloads
    fun setNeedShowStatement(context: Context?, enable: Boolean) {
        getDefaultPreferences(context).edit {
            putBoolean(
                "need_show_statement",
                enable
            )
        }
    }

    @JvmStatic
    @Suppress("CanConvertToNullableList")
    @JvmOverloads
    fun ensureDirectory(folder: File?): Boolean {
        // Returns true only when a new directory was created; an existing directory returns false.
        // An existing regular file is first renamed aside by appending its last-modified millis to
        // the path, so /data/x with 5000 becomes /data/x5000, and then the directory is made. A
        // failed rename returns false.
        return if (folder == null) {
            false
        } else if (!folder.exists()) {
            folder.mkdir()
        } else if (folder.isFile) {
            if (folder.renameTo(File(folder.path + folder.lastModified()))) folder.mkdir() else false
        } else {
            false
        }
    }

    @JvmStatic
    @Suppress("CanConvertToNullableList")
    @JvmOverloads
    fun ensureDirectories(folder: File?): Boolean {
        // Follows the same rules as ensureDirectory, but mkdirs also creates missing parent
        // directories. It too returns false when the directory already exists.
        return if (folder == null) {
            false
        } else if (!folder.exists()) {
            folder.mkdirs()
        } else if (folder.isFile) {
            if (folder.renameTo(File(folder.path + folder.lastModified()))) folder.mkdirs() else false
        } else {
            false
        }
    }

    @JvmStatic
    @JvmOverloads
    fun pathExists(filePath: String?): Boolean {
        return File(filePath).exists()
    }

    @Throws(IOException::class)
    @JvmStatic
    @JvmOverloads
    fun deleteRecursively(toDelete: File) {
        // Deletes the children first, recursing into subdirectories. If any entry is still listed
        // afterwards, it throws an IOException naming the leftovers before the directory itself is
        // removed. A plain file or an empty directory goes straight to the final delete.
        if (toDelete.isDirectory) {
            val files = toDelete.listFiles()
            if (files != null && files.isNotEmpty()) {
                for (f in files) {
                    if (f.isDirectory) {
                        deleteRecursively(f)
                    } else {
                        f.delete()
                    }
                }
                val remainFiles = toDelete.list()
                if (remainFiles?.isNotEmpty() == true) {
                    throw IOException("Unable to delete files: ${remainFiles.contentToString()}")
                }
            }
        }
        toDelete.delete()
    }

    @JvmStatic
    @JvmOverloads
    fun dpToPx(context: Context, dp: Float): Int {
        // Rounds half up by adding 0.5 before truncating: 10 dp at density 2.75 gives 27.5 + 0.5,
        // which is 28 px.
        return (dpToPxFloat(context, dp) + 0.5f).toInt()
    }

    @JvmOverloads
    fun dpToPxFloat(context: Context, dp: Float): Float {
        return dp * context.resources.displayMetrics.density
    }


    @JvmStatic
    @JvmOverloads
    fun pxToDp(context: Context?, px: Float): Int {
        var dp = 0
        // Returns 0 for a null context or for a px of 0 or less. Otherwise it rounds like dpToPx:
        // 28 px at density 2.75 gives 10.18 + 0.5, truncated to 10 dp.
        if (context != null  && px > 0) {
            val ratio = context.resources.displayMetrics.density
            dp = (px / ratio + 0.5f).toInt()
        }
        return dp
    }

    /**
     * @return whether the device has an NFC adapter
     */
    @JvmStatic
    @JvmOverloads
    fun hasNfc(context: Context?): Boolean {
        val adapter = NfcAdapter.getDefaultAdapter(context)
        return adapter != null
    }

    /**
     * @return 获取 CMCC 支持，0 标示不支持，1：Deep，2：按需
     */
    @JvmStatic
    @JvmOverloads
    fun getCmccStrategyLevel(context: Context?): Int {
        // The deep feature is checked first, so a device that reports both features gets 1. A null
        // context or neither feature gives 0.
        val pm = context?.packageManager
        if (pm != null) {
            if (pm.hasSystemFeature("oppo.system.cmcc.deep")) {
                return 1
            }
            if (pm.hasSystemFeature("oppo.operationmanual.cmcc.strategy.support") ) {
                return  2
            }
        }

        return 0
    }

    /**
     * @param dark 是否为黑色背景
     */
    @JvmStatic
    fun getModeColorParam(dark: Boolean): String {
        // Dark mode appends the current background from getBackgroundColorHex. Light mode always
        // uses the fixed value ffffff.
        val modeColorParam: String
        if (dark) {
            modeColorParam = "&darkmodecolor=" + getBackgroundColorHex()
        } else {
            modeColorParam = "&lightmodecolor=" + "ffffff"
        }
        return modeColorParam
    }

    /**
     * 字符串顺序需注意！
     *
     * @param context context
     * @param dark 是否为黑色背景
     * @return 网页加载带参数
     */
    @JvmStatic
    @JvmOverloads
    fun buildWebUrlParams(context: Context, dark: Boolean): String {
        // Parameters are appended in a fixed order: sansweight, then lightmodecolor only on
        // supported OS versions, then darkmodecolor only when dark. For example, a supported
        // version with weight 400, dark mode and background 202020ff gives
        // &sansweight=400&lightmodecolor=ffffff&darkmodecolor=202020ff. isOsVersionSupported is
        // called again on each use.
        var params: String
        if (isOsVersionSupported()) {
            params = "&sansweight=" + getSansWeight(context) + "&lightmodecolor=" + "ffffff"
        } else {
            params = "&sansweight=" + getSansWeight(context)
        }

        if (dark) {
            params += "&darkmodecolor=" + getBackgroundColorHex()
        }
        return params
    }

    @JvmOverloads
    @SuppressLint("PrivateResource")
    fun applyLinkStyle(
        textView: TextView?
    ) {
        // A null view is ignored. Otherwise email, map, phone and web links are detected, tinted
        // with the LINK_TEXT color and made clickable through SafeLinkMovement.
        if (textView == null) {
            return
        }

        textView.autoLinkMask = (Linkify.EMAIL_ADDRESSES or Linkify.MAP_ADDRESSES
                or Linkify.PHONE_NUMBERS or Linkify.WEB_URLS)
        textView.setLinkTextColor(textView.resources.getColor(AppColors.LINK_TEXT))
        // Use safe movement method
        textView.movementMethod = SafeLinkMovement
    }

    @JvmOverloads
    fun applyDialogMessageStyle(
        dialog: AlertDialog,
        shouldBeLink: Boolean
    ) {
        // Looks up the dialog's standard message view and changes nothing when it is missing or
        // not a TextView. Otherwise the text is centered horizontally, and link styling is added
        // only when shouldBeLink is true.
        val defaultMessage = dialog.findViewById<View?>(android.R.id.message)
        if (defaultMessage is TextView) {
            val messageText = defaultMessage
            if (shouldBeLink) {
                applyLinkStyle(messageText)
            }
            messageText.gravity = Gravity.CENTER_HORIZONTAL
        }
    }

    /**
     * @return 背景色16进制数值
     */
    fun getBackgroundColorHex(): String {
        var backgroundColor = ""
        try {
            // toHexString gives eight digits when the value's top byte is 0x10 or more. The first
            // two digits are then moved to the end, so 0xFF202020 becomes ff202020 and then
            // 202020ff. A shorter string, or any failure reading the value, makes the code take
            // the fallback.
            val colorHex = Integer.toHexString(ManualServiceManager.getInstance().getBackgroundColorValue())
            backgroundColor = colorHex.substring(2, 8) + colorHex.substring(0, 2)
        } catch (e: Exception) {
            Logger2.info(TAG, "getBackgroundColor exception : " + e.localizedMessage)
            // 异常默认黑色背景
            backgroundColor = "000000ff"
        }
        return backgroundColor
    }

    /**
     * 获取FontVariation字体粗细
     */
    @JvmOverloads
    fun getSansWeight(context: Context): Int {
        return try {
            var fontWeight = 0
            // Returns 0 when the configuration is not an OplusBaseConfiguration or when reading it
            // throws.
            val config = SafeCast.cast(OplusBaseConfiguration::class.java, context.resources.configuration) ?: return fontWeight

            // Bits 12 to 15 of mFontVariationSettings hold a version field, and bits 0 to 11 hold
            // a weight. When the version field is 0, the default typeface weight is used;
            // otherwise the low bits are returned. For example, 0x1190 gives version 1 and weight
            // 0x190, which is 400.
            val versionStyle =
                (config.mOplusExtraConfiguration.mFontVariationSettings and 0x0000F000) shr 12
            val styleValue = config.mOplusExtraConfiguration.mFontVariationSettings and 0x00000FFF
            fontWeight = Typeface.DEFAULT.weight
            if (versionStyle != 0) {
                fontWeight = styleValue
            }
            fontWeight
        } catch (e: java.lang.Exception) {
            Logger2.error(TAG, "getSansWeight Exception -> " + e.message)
            0
        }
    }

    // common sp
    var afterServicePrefs: SharedPreferences? = null
    
    @JvmStatic
    @JvmOverloads
    fun putAfterServiceString(context: Context?, key: String?, value: String?) {
        // The after-service preferences file is opened lazily by whichever accessor first gets a
        // non-null context. All four accessors then reuse it, so later context arguments are
        // ignored. Until it is opened, puts are dropped and gets return the caller's default.
        if (afterServicePrefs == null && context != null) {
            afterServicePrefs = context.getSharedPreferences(AFTER_SERVICE_PREFS_NAME, Context.MODE_PRIVATE)
        }
        
        afterServicePrefs?.let {
            it.edit {
                putString(key, value)
            }
        }
    }
    
    @JvmStatic
    @JvmOverloads
    fun getAfterServiceString(context: Context?, key: String?, str: String): String {
        if (afterServicePrefs == null && context != null) {
            afterServicePrefs = context.getSharedPreferences(AFTER_SERVICE_PREFS_NAME, Context.MODE_PRIVATE)
        }
        // Falls back to str both when the file is not open and when getString yields null.
        return afterServicePrefs?.getString(key, str) ?: str
    }

    @JvmStatic
    @JvmOverloads
    fun getDefaultPreferences(context: Context?): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(context)
    }

    @JvmStatic
    @JvmOverloads
    fun getAfterServiceBoolean(context: Context?, key: String?, defaultValue: Boolean): Boolean {
        if (afterServicePrefs == null && context != null) {
            afterServicePrefs = context.getSharedPreferences(
                AFTER_SERVICE_PREFS_NAME,
                Context.MODE_PRIVATE
            )
        }
        return afterServicePrefs?.getBoolean(key, defaultValue) ?: defaultValue
    }

    @JvmStatic
    @JvmOverloads
    fun putAfterServiceBoolean(context: Context?, key: String?, value: Boolean) {
        if (afterServicePrefs == null && context != null) {
            afterServicePrefs = context.getSharedPreferences(AFTER_SERVICE_PREFS_NAME, Context.MODE_PRIVATE)
        }
        
        afterServicePrefs?.let {
            it.edit {
                putBoolean(key, value)
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun setTouchFeedback(mode: Int, preClickView: View?, clickView: View?) {
        // Does nothing if either view is null. The pressed state is shown on preClickView while
        // touches are read from clickView, so the two views may differ. The new listener replaces
        // any touch listener already set on clickView.
        if (preClickView == null || clickView == null) {
            return
        }

        val feedbackUtils = FeedbackUtils(preClickView, mode)
        clickView.setOnTouchListener { v, event ->
            handleTouchFeedback(feedbackUtils, v, event)
        }
    }

    private fun handleTouchFeedback(
        feedbackUtils: FeedbackUtils,
        v: View,
        event: MotionEvent?
    ): Boolean {
        // Returns true for every event, so the listener consumes the whole gesture and the view's
        // own click handling does not run. The click is raised here by performClick on ACTION_UP.
        // Other actions, such as ACTION_MOVE, leave the pressed state unchanged.
        when (event?.action) {
            MotionEvent.ACTION_DOWN ->  feedbackUtils.setPressedState(true)
            MotionEvent.ACTION_UP ->{
                feedbackUtils.setPressedState(false)
                v.performClick()
            }
            MotionEvent.ACTION_CANCEL -> feedbackUtils.setPressedState(false)
        }

        return true
    }

    @JvmStatic
    @JvmOverloads
    fun setDefaultTouchFeedback(clickView: View?) {
        // Uses the same view for the pressed state and for touches, with mode 0.
        setTouchFeedback(0, clickView, clickView)
    }

    /**
     * @return null if reading the version code fails.
     */
    @JvmStatic
    @JvmOverloads
    fun getAppVersionCode(context: Context): Int? {
        // Turns any exception from VersionCodeReader into null instead of letting it propagate.
        return runCatching {
            VersionCodeReader.read(context, VersionKeys.VERSION_CODE)
        }.getOrNull()
    }

    @JvmStatic
    @JvmOverloads
    fun getAppVersionName(context: Context): String {
        var versionName = ""
        try {
            // Returns an empty string when the package is not found or has no version name.
            val pi = context.packageManager.getPackageInfo(context.packageName, 16384)
            val name = pi.versionName
            if (name != null) {
                versionName = name
            }
        } catch (ex: PackageManager.NameNotFoundException) {
            Logger2.error(TAG, "getAppVersionName error: " + ex.message)
        }
        return versionName
    }

    @JvmStatic
    @JvmOverloads
    fun getProductAuthentication(): String? {
        // Passes the property lookup to SystemPropertiesNativeUtils; the declared return type
        // allows null.
        return SystemPropertiesNativeUtils.getSystemProperty("ro.product.authentication")
    }

    @JvmStatic
    @JvmOverloads
    fun isTablet(): Boolean {
        // The fixed literals differ, so this returns false on every call. That makes
        // isTabNavigationEnabled depend only on isDomestic.
        val isTablet = TextUtils.equals("pall", "tall")
        Logger2.info(TAG, "isTablet, flavor_p=pall, result=" + isTablet)
        return isTablet
    }

    @JvmStatic
    @JvmOverloads
    fun isOppo(): Boolean {
        // Compares two equal fixed literals, so it returns true on every call.
        val isOppo = TextUtils.equals("oppo", "oppo")
        Logger2.info(TAG, "isOppo = $isOppo")
        return isOppo
    }

    @JvmStatic
    @JvmOverloads
    fun isRealmeBuild(): Boolean {
        // The fixed literals differ, so this returns false on every call.
        val equals = TextUtils.equals("oppo", "realme")
        Logger2.info(TAG, "isRealme, flavor_b=oppo, result=" + equals)
        return equals
    }

    /**
     * @return whether the current user is the system user
     */
    @JvmStatic
    @JvmOverloads
    fun isSystemUser(context: Context): Boolean {
        val userManager = context.getSystemService("user")
        // Returns false when the user service is absent or is not a UserManager.
        return userManager is UserManager && userManager.isSystemUser
    }

    /**
     * @return 设置运行路径“关于手机”是否可见
     */
    @JvmStatic
    @JvmOverloads
    fun isPathInAboutPhone(context: Context): Boolean {
        // Compares the settings app's version code from PackageUtil against 11000012; an equal
        // value counts as visible.
        val settingCurrentVersionCode =
            PackageUtil.getVersionCode(context, "com.android.settings")
        val result = settingCurrentVersionCode >= 11000012
        Logger2.info(TAG, "isPathInAboutPhone, settingCurrentVersionCode=" + settingCurrentVersionCode + ", result=" + result)
        return result
    }

    /** The feedback and tips main screen uses native bottom tabs in the domestic phone build. */
    @JvmStatic
    fun isTabNavigationEnabled(): Boolean = isDomestic() && !isTablet()

    /** Whether the bottom tabs are kept hidden although enabled (never in this build). */
    @JvmStatic
    fun isTabNavigationHidden(): Boolean = false
}
