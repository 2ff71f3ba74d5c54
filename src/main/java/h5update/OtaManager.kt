/*
 * Reads device and build facts, mostly from system properties, for use in request headers.
 * getInstance creates one shared instance on first use with double-checked locking. The instance
 * holds no fields, so each property is read again on every access. Several getters fall back to
 * fixed values when a property is empty.
 */
package h5update

import android.annotation.SuppressLint
import android.os.Build
import android.text.TextUtils
import app.util.SystemPropertiesNativeUtils
import java.util.Locale

class OtaManager {
    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: OtaManager? = null
        fun getInstance(): OtaManager? {
            // The volatile read outside the lock keeps later calls from taking the lock; the elvis
            // inside the lock stops two racing threads from each creating an instance.
            if (instance == null) {
                synchronized(OtaManager::class.java) {
                    instance ?: OtaManager().also { instance = it }
                }
            }
            return instance
        }
    }

    val androidVersion: String
        get() = Build.VERSION.RELEASE

    val romVersion: String
        get() {
            // 优先OPLUS/OPPO的ROM版本号
            val oplusRomVersion = SystemPropertiesNativeUtils.getSystemProperty("ro.build.version.oplusrom")
            // The OPLUS property is tried first, then the OPPO one; if both are empty, V1.0.0 is
            // returned, which formatColorOsVersion turns into ColorOS1.0.0.
            val oppoRomVersion = if (TextUtils.isEmpty(oplusRomVersion)) SystemPropertiesNativeUtils.getSystemProperty("ro.build.version.opporom") else oplusRomVersion
            return if (TextUtils.isEmpty(oppoRomVersion)) "V1.0.0" else oppoRomVersion
        }

    /**
     * 语言/地区
     */
    val locale: String
        get() {
            val currentLocale = Locale.getDefault()
            // Locale.toString gives language and country joined by an underscore, such as en_US.
            return currentLocale.toString()
        }

    val productName: String
        get() = SystemPropertiesNativeUtils.getSystemPropertyWithDefault("ro.product.name", "")

    val deviceSerial: String
        get() {
            val cryptoState = SystemPropertiesNativeUtils.getCarrier()
            // An empty carrier value is reported as AAAA.
            return if (TextUtils.isEmpty(cryptoState)) "AAAA" else cryptoState
        }

    val buildNumber: String
        get() = SystemPropertiesNativeUtils.getRegion()

    val otaVersion: String
        get() = SystemPropertiesNativeUtils.getSystemPropertyWithDefault("ro.build.version.ota", "")

    val region: String
        get() {
            // 优先OPLUS的地区，为CN时再读取OPPO的地区
            val oplusRegion = SystemPropertiesNativeUtils.getSystemPropertyWithDefault("persist.sys.oplus.region", "CN")
            // A non-CN OPLUS region wins; CN, or an unset value, falls through to the OPPO region,
            // which also defaults to CN.
            return if (oplusRegion == "CN") SystemPropertiesNativeUtils.getSystemPropertyWithDefault("persist.sys.oppo.region", "CN") else oplusRegion
        }

    val displayId: String
        get() = SystemPropertiesNativeUtils.getSystemPropertyWithDefault("ro.build.display.id", "")

    val sotaVersion: String
        get() = SystemPropertiesNativeUtils.getSystemPropertyWithDefault("persist.sys.oplus.sota_ver_curr", "")

    /** The OS version name ("V15.0"). */
    val osVersion: String
        get() = app.util.VersionUtil.getOsStrByOsInt(app.util.VersionUtil.getOsVersionCode().toString())

    val model: String
        get() = Build.MODEL

    val appVersionName: String
        get() = app.util.CommonUtil.getAppVersionName(app.util.ApplicationHolder.application)
}
