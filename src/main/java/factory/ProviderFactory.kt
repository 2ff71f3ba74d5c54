package factory

import app.util.CommonUtil
import dalmezo.SafetyHtmlPreferenceHandler
import dalmezo.SafetyXmlPreferenceHandler
import web.bridge.ServiceNavigator

/**
 * Hands out the product safety navigator: the sub-brand lists the columns of a string array, the
 * others the html pages of the unpacked manual.
 */
object ProviderFactory {
    /**
     * JvmStatic lets Java call ProviderFactory.getServiceNavigator() directly. Each call builds a
     * new handler.
     */
    @JvmStatic
    fun getServiceNavigator(): ServiceNavigator =
        if (CommonUtil.isRealmeBuild()) SafetyXmlPreferenceHandler() else SafetyHtmlPreferenceHandler()
}
