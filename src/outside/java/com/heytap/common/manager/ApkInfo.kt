/*
 * Supplies app and device metadata through IApkInfo, reading package data from the Context's
 * PackageManager and device values from Build and a system property. The version name and version
 * code are each computed once, lazily, and reused by appVersion, versionCode and
 * isBetaOrAlphaVersion. The debuggable flag is cached in a field on its first call. Package
 * lookups catch any Throwable and return defaults ("0", 0 or false), and all but the version-name
 * lookup log the failure through the optional logger.
 */
package com.heytap.common.manager

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import com.heytap.common.Logger
import com.heytap.common.iinterface.IApkInfo
import com.heytap.common.util.SystemProperty

class ApkInfo(
        val context: Context,
        val logger: Logger? = null
) : IApkInfo {

        private val TAG = "Util"
        private val OBRAND_ROM_VERSION = "ro.build_bak.display.id"
        /**
         * Resolved on first access only; if getPackageInfo throws, the value stays "0" and nothing
         * is logged.
         */
        val versionName by lazy {
                val pm = context.packageManager
                var versionName = "0"
                try {
                        val pi = pm.getPackageInfo(context.packageName, 0)
                        versionName = pi.versionName
                } catch (t: Throwable) {
                }
                versionName
        }

        /**
         * Read once from the int versionCode field of PackageInfo; it is 0 if the lookup throws.
         */
        val versionCode by lazy {
                var versioncode = 0
                try {
                        val pi = context.packageManager.getPackageInfo(context.packageName, 0)
                        versioncode = pi.versionCode
                } catch (e: Throwable) {
                        logger?.e(TAG, "getVersionCode--Exception")
                }
                versioncode
        }

        /**
         * Tri-state cache for isAppDebuggable: -1 means not computed yet, 1 means debuggable and 0
         * means not debuggable.
         */
        private var sDebugable = -1

        override fun androidVersion(): Int {
                return Build.VERSION.SDK_INT
        }

        override fun appVersion(): String {
                return versionName
        }

        override fun brand(): String {
                return Build.BRAND
        }

        fun getAppCode(): Int {
                var appCode = 0
                val applicationPackageName = context.packageName
                try {
                        // If the meta-data bundle is null, calling getInt on it throws inside the
                        // try, so the result is 0; a missing "AppCode" key gives Bundle's default
                        // of 0.
                        val appInfo = context.packageManager.getApplicationInfo(applicationPackageName, PackageManager.GET_META_DATA)
                        appCode = appInfo.metaData.getInt("AppCode")
                } catch (t: Throwable) {
                        logger?.e(TAG, "getPackageName:$t")
                }

                return appCode
        }

        /**
         * Returns the package name that PackageInfo reports for this app's own package, or "0" if
         * the lookup throws.
         */
        fun getPackageName(): String {
                var versionCode = "0"
                try {
                        val pm = context.packageManager.getPackageInfo(context.packageName, 0)
                        versionCode = pm.packageName
                } catch (t: Throwable) {
                        logger?.e(TAG, "getPackageName:$t")
                }

                return versionCode
        }

        /**
         * 版本名中是否包含 beta、alpha 或 test
         */
        fun isBetaOrAlphaVersion(): Boolean {
                // The match is case-sensitive, so "2.1-beta" returns true but "2.1-Beta" returns
                // false.
                return (versionName.contains("beta", ignoreCase = false)
                        || versionName.contains("alpha", ignoreCase = false)
                        || versionName.contains("test", ignoreCase = false))
        }

        /**
         * 当前app 是否为Debug 版本
         */
        fun isAppDebuggable(): Boolean {
                // Computed only on the first call; a null applicationInfo caches 0, so the check
                // is never retried.
                if (sDebugable == -1) {
                        val appInfo = context.applicationInfo
                        sDebugable = if (appInfo != null && (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) 1 else 0
                }
                return sDebugable != 0
        }

        /**
         * 是否存在对应的包
         */
        fun isExistPackage(pkgName: String): Boolean {
                // Only whether getPackageInfo throws decides the result, and any Throwable gives
                // false, not just an unknown package name.
                return try {
                        val pm = context.packageManager
                        pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES)
                        true
                } catch (e: Throwable) {
                        logger?.e(TAG, "isExistPackage NameNotFoundException")
                        false
                }
        }


        fun getRomVersion(): String {
                // Delegates to SystemProperty with an empty-string default.
                return SystemProperty.get(OBRAND_ROM_VERSION, "")
        }

        override fun model(): String {
                return Build.MODEL
        }

        override fun packageName(): String {
                return getPackageName()
        }

        override fun romVersion(): String {
                return getRomVersion()
        }

        override fun versionCode(): Int {
                return versionCode
        }

}
