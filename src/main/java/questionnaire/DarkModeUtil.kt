/*
 * Each call is forwarded to one helper, and the object keeps no state of its own. isLightMode is
 * the negation of isDarkMode, and isDarkMode falls back to the application when no context is
 * passed.
 */
package questionnaire

import android.content.Context
import app.util.ApplicationHolder
import app.util.SystemPropertiesNativeUtils
import com.coloros.operationManual.valrenia.utils.NetworkUtils
import navigation.GestureNavUtil
import p8.OuidUtils

/** Theme, network, system property and device id lookups of the questionnaire (CDP) module. */
object DarkModeUtil {
    fun isDarkMode(context: Context? = ApplicationHolder.application): Boolean = GestureNavUtil.isDarkMode(context)

    fun isLightMode(context: Context?): Boolean = !isDarkMode(context)

    fun isNetworkAvailable(context: Context?): Boolean = NetworkUtils.isNetworkAvailable(context)

    fun getSystemProperty(key: String, defaultValue: String): String =
        SystemPropertiesNativeUtils.getSystemPropertyWithDefault(key, defaultValue)

    /**
     * A null id from OuidUtils becomes an empty string, so callers never get null.
     */
    fun getDeviceIdentifier(): String = OuidUtils.getDuid(ApplicationHolder.application).orEmpty()
}
