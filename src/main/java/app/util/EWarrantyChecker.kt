/*
 * Decides whether the electronic warranty card is supported, returning false at the first check
 * that fails. On an unsupported OS version the operator check and then the sell-mode check can
 * each reject; after that a non-system user rejects, and so does a missing activation activity, so
 * only a context that passes every check gets true.
 */
package app.util

import android.content.Context

object EWarrantyChecker {

    @JvmStatic
    fun isSupportEWarrantyCard(context: Context?): Boolean {
        // A null context returns false before any other check runs.
        if (context == null) {
            Logger2.error("MiscUtil", "isSupportEWarrantyCard, context is null")
            return false
        }

        if (!CommonUtil.isOsVersionSupported()) {
            if (OperatorUtils.isKddiOperator(context)) {
                Logger2.debug("MiscUtil", "isSupportArrantyCard, isFabrikamOperator=true")
                return false
            }

            if (SystemPropertiesNativeUtils.isSellMode(context)) {
                Logger2.debug("MiscUtil", "isSupportArrantyCard, isSellMode=true")
                return false
            }
        }

        //判断是否是系统用户
        if (!CommonUtil.isSystemUser(context)) {
            Logger2.debug("MiscUtil", "isSupportEWarrantyCard, isPrimaryUser=false")
            return false
        }

        //检查激活界面是否存在，不存在则不支持电子保修卡
        if (!PackageUtil.containsActivity(
                context,
                "oplus.intent.action.ACTIVATION", "com.coloros.activation"
            )
        ) {
            Logger2.debug(
                "MiscUtil",
                "isSupportEWarrantyCard, containActivity=false"
            )
            return false
        }

        Logger2.debug("MiscUtil", "isSupportEWarrantyCard, result=true")
        return true
    }
}
