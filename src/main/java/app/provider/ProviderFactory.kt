package app.provider

import android.app.Activity
import app.util.CommonUtil
import dalmezo.SafetyHtmlProvider
import dalmezo.SafetyUrlProvider
import web.bridge.PermissionProvider

/**
 * Hands out the pages of the product details screen, paired with factory.ProviderFactory's
 * navigator: bundled html text on the sub-brand, file urls of the unpacked manual otherwise.
 */
object ProviderFactory {
    /**
     * The build alone picks the provider: html text or file urls.
     */
    @JvmStatic
    fun getPermissionProvider(activity: Activity?): PermissionProvider =
        if (CommonUtil.isRealmeBuild()) SafetyHtmlProvider() else SafetyUrlProvider()
}
