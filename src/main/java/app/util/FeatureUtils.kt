/*
 * Answers feature questions from two sources: the app-feature provider, read through
 * AppFeatureProviderUtils, and PackageManager system features. The two shouldShow checks hide an
 * item when either source sets its hide flag, and the getters return a string from the provider.
 * The provider helpers log each lookup.
 */
package app.util

import android.content.Context
import com.oplus.coreapp.appfeature.AppFeatureProviderUtils

object FeatureUtils {
    private const val FEATURE_USER_SOLVE_CUSTOMIZE = "coloros.customize.operation.hide_user_solve"
    private const val FEATURE_USER_SOLVE = "com.oplus.operationManual.hide_user_solve"
    private const val FEATURE_AFTER_SALE_SERVICE_CUSTOMIZE = "coloros.customize.operation.hide_after_sale_service"
    private const val FEATURE_AFTER_SALE_SERVICE = "com.oplus.operationManual.hide_after_sale_service"
    private const val FEATURE_PAGE_INDEX = "com.oplus.tips.os_recommend_page_index"
    private const val FEATURE_CARRIER_AFTER_SALE_SERVICE = "com.oplus.afterservice.carrier"

    @JvmStatic
    @JvmOverloads
    fun getPageIndexFeature(context: Context): String {
        return getFeatureForAboveR(context, FEATURE_PAGE_INDEX)
    }

    @JvmStatic
    @JvmOverloads
    fun getCarrierFeature(context: Context): String {
        return getFeatureForAboveR(context, FEATURE_CARRIER_AFTER_SALE_SERVICE)
    }

    /**
     * @return whether should show after sale service item
     */
    @JvmStatic
    @JvmOverloads
    fun shouldShowAfterSaleService(context: Context?): Boolean {
        if (context == null) {
            return false
        }

        // Hides the item for the OnePlus flavor outside the domestic region. With CommonUtil's
        // fixed flavor values that branch is never taken, so the answer rests on the two hide
        // flags, and either one hides the item.
        return if (CommonUtil.isOnePlusFlavor() && !CommonUtil.isDomestic()) {
            false
        } else !hasFeatureForAboveR(context, FEATURE_AFTER_SALE_SERVICE) && !hasSystemFeature2(
            context,
            FEATURE_AFTER_SALE_SERVICE_CUSTOMIZE
        )
    }

    /**
     * @return whether should show user agreement item
     */
    @JvmStatic
    @JvmOverloads
    fun shouldShowUserSolve(context: Context?): Boolean {
        if (context == null) {
            return false
        }

        // Shows the item only when neither the provider flag nor the customize system feature is
        // present. A null context hides it.
        return !hasFeatureForAboveR(context, FEATURE_USER_SOLVE) && !hasSystemFeature2(
            context,
            FEATURE_USER_SOLVE_CUSTOMIZE
        )
    }

    fun hasFeatureForAboveR(context: Context, feature: String): Boolean {
        // Exceptions from the provider are not caught here and reach the caller.
        val hasFeatureForAboveR = AppFeatureProviderUtils.isFeatureSupport(context.getContentResolver(), feature)
        Logger2.info("FeatureUtils", "hasFeatureForAboveR, hasFeatureForAboveR=$hasFeatureForAboveR")
        return hasFeatureForAboveR
    }

    fun getFeatureForAboveR(context: Context, featureName: String): String {
        var result = ""
        try {
            // Returns an empty string when the key is absent or the lookup throws.
            result = AppFeatureProviderUtils.getString(context.contentResolver, featureName, "")
        } catch (e: Exception) {
            Logger2.errorWithThrowable("FeatureUtils", "getFeatureForAboveR, errMsg=" + e.message, e)
        }
        Logger2.info("FeatureUtils", "getFeatureForAboveR, featureName=$featureName, result=$result")
        return result
    }

    fun hasSystemFeature2(context: Context, feature: String): Boolean {
        return try {
            // Any exception from the package manager is logged and treated as the feature being
            // absent.
            context.packageManager.hasSystemFeature(feature)
        } catch (ex: Exception) {
            Logger2.errorWithThrowable("FeatureUtils", "hasFeature error",  ex)
            false
        }
    }
}
