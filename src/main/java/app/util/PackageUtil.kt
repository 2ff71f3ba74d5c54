/*
 * Wraps PackageManager queries so that a null context, a missing package or a thrown exception
 * becomes a logged fallback value instead of a crash. isPackageInstalled is the base check, and
 * getDocumentsUiPackage uses it to choose between two package names. The version,
 * activity-resolution and launch helpers each stand alone, and no state is kept between calls.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils
import android.content.pm.ResolveInfo

object PackageUtil {

    /**
     * 获取文档应用的包名。
     *
     * @param context 上下文
     * @return 已安装com.google.android.documentsui时返回该包名，否则返回com.android.documentsui
     */
    @JvmStatic
    fun getDocumentsUiPackage(context: Context?): String {
        // Because the check goes through isPackageInstalled, a null context or a failed lookup
        // also selects the second name.
        return if (isPackageInstalled(context, "com.google.android.documentsui")) {
            "com.google.android.documentsui"
        } else {
            "com.android.documentsui"
        }
    }

    /**
     * 根据包名获取versionCode。
     *
     * @param context 上下文
     * @param packageName 待获取versionCode的进程包名
     * @return context或packageName为null、或获取失败时返回0，否则返回versionCode
     */
    @JvmStatic
    fun getVersionCode(context: Context?, packageName: String?): Int {
        // Zero also serves as the failure value, so callers cannot tell a failed lookup from a
        // package whose versionCode really is 0.
        var result = 0
        if (context == null || packageName == null) {
            Logger2.error("PackageUtil", "getVersionCode, param error")
            return result
        }

        try {
            // An absent package makes getPackageInfo throw NameNotFoundException, which the catch
            // below turns into the 0 result.
            val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
            if (packageInfo != null) {
                result = packageInfo.versionCode
            }
        } catch (e: Exception) {
            Logger2.errorWithThrowable(
                "PackageUtil", "getVersionCode, packageName=$packageName, " +
                        "errMsg=${e.message}",
                e
            )
        }

        Logger2.debug("PackageUtil", "getVersionCode, packageName=$packageName, result=$result")
        return result
    }

    @JvmStatic
    fun isPackageInstalled(context: Context?, packageName: String): Boolean {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false
        }

        // Success is signalled only by getApplicationInfo returning. A package that is not found
        // throws and reaches the catch, so each check of an absent package also writes an error
        // log.
        return try {
            val applicationInfo = context.packageManager.getApplicationInfo(
                packageName,
                PackageManager.MATCH_UNINSTALLED_PACKAGES
            )
            Logger2.debug("PackageUtil", "doc packageNmae=" + applicationInfo.packageName)
            true
        } catch (e: Exception) {
            Logger2.errorWithThrowable("PackageUtil", "isPackageInstalled, errMsg=${e.message}", e)
            false
        }
    }

    @JvmStatic
    fun containsActivity(context: Context?, action: String?, pkg: String?): Boolean {
        if (context == null || action == null) {
            Logger2.error("PackageUtil", "containActivity, param error")
            return false
        }

        val intent = Intent(action)
        // With no package set, any installed app that can handle the action counts; with one set,
        // only that app's activities are matched.
        if (pkg != null) intent.setPackage(pkg)

        var resInfo: ResolveInfo? = null
        try {
            resInfo = context.packageManager.resolveActivity(intent, 0)
        } catch (e: Exception) {
            Logger2.errorWithThrowable("PackageUtil", "containActivity, errMsg=${e.message}", e)
        }

        // Both a null from resolveActivity and an exception leave resInfo null, so either case
        // reports false.
        val result = resInfo != null
        Logger2.debug("PackageUtil", "containActivity, result=$result")
        return result
    }

    fun startActivitySafe(context: Context, intent: Intent?) {
        try {
            // Any launch failure, such as no matching activity, is logged and swallowed, so the
            // caller gets no signal that nothing started.
            context.startActivity(intent)
        } catch (e: Exception) {
            Logger2.errorWithThrowable("PackageUtil", "startActivitySafe, errMsg=${e.message}", e)
        }
    }

}
