/*
 * Exposes device build properties and a device identifier as lazy values, each read once on first
 * access through DarkModeUtil and reused after that.
 */
package device

import questionnaire.DarkModeUtil

object DeviceInfo {

    val productName: String by lazy { getSystemProperty("ro.product.name") }

    val otaVersion: String by lazy { getSystemProperty("ro.build.version.ota") }

    private val displayId: String by lazy { getSystemProperty("ro.build.display.id") }

    val releaseVersion: String by lazy { getSystemProperty("ro.build.version.release") }

    val deviceId: String by lazy {
        return@lazy DarkModeUtil.getDeviceIdentifier()
    }
    val assertEnabled: Boolean by lazy { isAssertEnabled() }

    /**
     * Turns a null result from DarkModeUtil into an empty string, so every exposed property is
     * non-null.
     */
    private fun getSystemProperty(key: String, defaultVal: String = ""): String {
        return DarkModeUtil.getSystemProperty(key, defaultVal) ?: ""
    }

    private fun isAssertEnabled(): Boolean {
        val persistSysAssertPanic = getSystemProperty("persist.sys.assert.panic")
        val persistSysAssertEnable = getSystemProperty("persist.sys.assert.enable")
        // Assertions count as enabled when either property equals true, ignoring case; an unset
        // property reads as empty and counts as false.
        return "true".equals(persistSysAssertPanic, true) || "true".equals(persistSysAssertEnable, true)
    }

}
