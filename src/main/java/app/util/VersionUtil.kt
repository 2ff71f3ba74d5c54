/*
 * Version checks that combine the Android SDK level with a vendor SDK version read from
 * OplusBuild, plus a lookup from vendor OS codes to display names. The vendor reads are wrapped in
 * runCatching or try. Any Throwable while reading the value, such as the class being absent at
 * runtime, is logged and gives false, an empty string or 0 instead of crashing. Every call reads
 * the version again and logs its result.
 */
package app.util

import android.os.Build
import com.oplus.os.OplusBuild

object VersionUtil {
    /**
     * os int to os version name, 13.0+
     */
    private val OS_VERSION_MAP = mapOf(
        26 to "V13.0",
        27 to "V13.1",
        28 to "V13.1.1",
        29 to "V13.2",
        30 to "V14.0",
    )

    @JvmStatic
    fun isAndroidOS15(): Boolean {
        val version = Build.VERSION.RELEASE
        Logger2.debug("VersionUtil", "isAndroidOS15, osVersion=$version")
        // Compares the release string exactly, so a release such as "15.1" does not match.
        return version == "15"
    }

    @JvmStatic
    fun isAndroidOS16(): Boolean {
        // SDK level 36 is Android 16, and this is an exact match, while isAboveOrEqualOS16 also
        // accepts later levels.
        return Build.VERSION.SDK_INT == 36
    }
    
    @JvmStatic
    fun isAboveOrEqualOS16(): Boolean {
        return Build.VERSION.SDK_INT >= 36
    }

    @JvmStatic
    fun isSoftwareConfidential(): Boolean {
        return SystemPropertiesNativeUtils.getSystemPropertyBoolean("ro.version.softwareconfidential", false)
    }

    private fun isAboveOS14Point0Point1(): Boolean {
        return kotlin.runCatching {
            OplusBuild.VERSION.SDK_VERSION >= 31
        }.onFailure { errMsg ->
            Logger2.error("VersionUtil", "isAboveOS14Point0Point1, errMsg=$errMsg")
        }.getOrDefault(false).also {
            Logger2.debug("VersionUtil", "isAboveOS14Point0Point1, result=$it")
        }
    }

    private fun isAboveOS15(): Boolean {
        return kotlin.runCatching {
            OplusBuild.VERSION.SDK_VERSION >= 34
        }.onFailure {
            Logger2.error("VersionUtil", "isAboveOS15, errMsg=$it")
        }.getOrDefault(false).also {
            Logger2.debug("VersionUtil", "isAboveOS15, result=$it")
        }
    }

    @JvmStatic
    fun isAboveOS15Point0Point0(): Boolean {
        return kotlin.runCatching {
            // Strictly greater than 34, so code 34 itself gives false. isOS15Point0Point1 checks
            // for exactly 35, and isAboveOS15Point0Point1 for above 35.
            OplusBuild.VERSION.SDK_VERSION > 34
        }.onFailure {
            Logger2.error("VersionUtil", "isAboveOS15Point0Point0, errMsg=$it")
        }.getOrDefault(false).also {
            Logger2.debug("VersionUtil", "isAboveOS15Point0Point0, result=$it")
        }
    }

    @JvmStatic
    fun isAboveOS15Point0Point1(): Boolean {
        return kotlin.runCatching {
            OplusBuild.VERSION.SDK_VERSION > 35
        }.onFailure {
            Logger2.error("VersionUtil", "isAboveOS15Point0Point1, errMsg=$it")
        }.getOrDefault(false).also {
            Logger2.debug("VersionUtil", "isAboveOS15Point0Point1, result=$it")
        }
    }

    fun isOS15Point0Point1(): Boolean {
        return kotlin.runCatching {
            OplusBuild.VERSION.SDK_VERSION == 35
        }.onFailure {
            Logger2.error("VersionUtil", "isOS15Point0Point1, errMsg=$it")
        }.getOrDefault(false).also {
            Logger2.debug("VersionUtil", "isOS15Point0Point1, result=$it")
        }
    }

    /**
     * get os version name
     */
    @JvmStatic
    fun getOsStrByOsInt(osCode: String): String {
        return kotlin.runCatching {
            // For example, "27" gives "V13.1" and "31" falls back to "31". A non-numeric code such
            // as "abc" makes toInt throw, so the result is the empty string.
            OS_VERSION_MAP[osCode.toInt()] ?: osCode
        }.onFailure {
            Logger2.error("VersionUtil", "getOSStrByOsInt, errMsg=$it")
        }.getOrDefault("").also {
            Logger2.debug("VersionUtil", "getOSStrByOsInt, result=$it")
        }
    }

    @JvmStatic
    fun getOsVersionCode(): Int {
        return try {
            OplusBuild.VERSION.SDK_VERSION
        } catch (t: Throwable) {
            Logger2.error("VersionUtil", "getOsVersionCode, errMsg=$t")
            // 0 signals an unreadable vendor version, so a caller comparing it against a threshold
            // gets a below-threshold result.
            0
        }
    }

    /** The platform back-callback API (predictive back) is there from Android 13. */
    @JvmStatic
    fun supportsBackCallback(): Boolean = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU

    /** The per-app permission page of the system settings can be opened directly. */
    @JvmStatic
    fun isAppPermissionPageSupported(): Boolean = isAboveOS15Point0Point0()
}
