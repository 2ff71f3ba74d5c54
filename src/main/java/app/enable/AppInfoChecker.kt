/*
 * Reports whether an installed package is enabled by looking up its ApplicationInfo with no extra
 * flags. A missing package is logged and becomes null. isEnabled maps null to false, so a package
 * that is not installed and one that is disabled both give false.
 */
package app.enable

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import app.util.Logger2

/**
 * App Info Checker
 */
object AppInfoChecker {
    private val TAG = AppInfoChecker::class.java.name

    fun getApplicationInfo2(context: Context, packageName: String): ApplicationInfo? {
        var appInfo: ApplicationInfo? = null
        val pm = context.packageManager
        try {
            appInfo = pm.getApplicationInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            Logger2.warn(
                TAG, "Application Info of $packageName not found !"
            )
        }
        return appInfo
    }

    fun isAppEnabled(context: Context, packageName: String): Boolean {
        val app = getApplicationInfo2(context, packageName)
        return isEnabled(app)
    }

    fun isEnabled(app: ApplicationInfo?): Boolean {
        return app?.enabled ?: false
    }
}
