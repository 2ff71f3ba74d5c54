/*
 * Checks the build-region flavor by comparing the fixed region value domestic against export and
 * against gdpr. Both functions therefore return false on every call, and each logs its comparison.
 */
package app.util

import android.text.TextUtils

object FlavorsUtil {
    
    @JvmStatic
    fun isExportFlavor(): Boolean {
        val flavorRegion = "domestic"
        val result = TextUtils.equals(flavorRegion, "export")
        Logger2.info("FlavorsUtil", "isExport, FLAVOR_region=$flavorRegion, result=$result")
        return result
    }

    @JvmStatic
    fun isGdprFlavor(): Boolean {
        val flavorRegion = "domestic"
        val result = TextUtils.equals(flavorRegion, "gdpr")
        Logger2.info("FlavorsUtil", "isGdpr, FLAVOR_region=$flavorRegion, result=$result")
        return result
    }
}
