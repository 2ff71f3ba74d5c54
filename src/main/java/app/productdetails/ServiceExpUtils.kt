/*
 * Decides whether the device's persisted region appears in a region list from resources, with one
 * string array per method. Each method does a linear, case-sensitive exact match and logs the
 * outcome.
 */
package app.productdetails

import android.content.Context
import app.util.Logger2
import app.util.SystemPropertiesNativeUtils
import appres.RegionStringArrayIds

object ServiceExpUtils {
    private val LOG_TAG: String = "ServiceExpUtils"

    @JvmStatic
    fun supportHotlineRegion(context: Context): Boolean {
        val hotlineRegion = context.resources.getStringArray(RegionStringArrayIds.hotline_regions)
        val myRegion: String = SystemPropertiesNativeUtils.getPersistRegion()
        for (str in hotlineRegion) {
            if (str == myRegion) {
                Logger2.debug(LOG_TAG, "supportHotlineRegion, true")
                return true
            }
        }
        Logger2.debug(LOG_TAG, "supportHotlineRegion, false")
        return false
    }

    /**
     * Same check as supportHotlineRegion, but against the second region array.
     */
    @JvmStatic
    fun supportHotlineRegionRealme(context: Context): Boolean {
        val hotlineRegionRealme: Array<String> = context.resources.getStringArray(RegionStringArrayIds.hotline_regions_realme)
        val myRegion: String = SystemPropertiesNativeUtils.getPersistRegion()
        for (str in hotlineRegionRealme) {
            if (str == myRegion) {
                Logger2.debug(LOG_TAG, "supportHotlineRegionRealme, true")
                return true
            }
        }
        Logger2.debug(LOG_TAG, "supportHotlineRegionRealme, false")
        return false
    }
}
