/*
 * Supplies hotline details and an extra note for a region as LiveData. For "CN", both methods
 * build the same array from string resources, with a brand-specific service entry inserted. Other
 * regions are looked up through the manual provider.
 */
package app.viewmodel

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.contact.HotlineInfo
import app.productdetails.ProviderHolder
import app.res.misc.AppResources
import app.res.misc.RegionStringArrayIds
import app.util.CommonUtil

class RegionViewModel : ViewModel() {

    private val regionInfo = MutableLiveData<HotlineInfo>()

    private val regionExtra = MutableLiveData<String>()

    companion object

    fun getRegionInfo(activity: Activity, region: String): LiveData<HotlineInfo> {
        if (region == "CN") {
            val info = HotlineInfo()
            //for domestic rom
            var array = activity.resources.getStringArray(RegionStringArrayIds.domesticHotline)
            if (CommonUtil.isRealmeBuild()) {
                // On brand builds with fewer than five entries, the service info is inserted at
                // index 3 and the old index 3 moves to index 4, so [hotline, time, address,
                // remark] becomes [hotline, time, address, service, remark]. The array needs at
                // least four entries, or the indexing throws.
                if (array.size < 5) {
                    array = arrayOf(
                        array[0], array[1], array[2],
                        activity.resources.getString(AppResources.realmeServiceInfo),
                        array[3]
                    )
                }
            }
            info.regionId = "CN"
            info.regionName = activity.getString(AppResources.domesticRegionName)
            info.hotline = array[0]
            info.serviceTime = array[1]
            info.address = array[2]
            info.remark = array[3]
            regionInfo.value = info
        } else {
            // A null provider, or no hotline for the region, leaves the previous value in place.
            ProviderHolder.manualProvider?.let {
                val hotLine = it.getHotlineByRegion(region)
                hotLine?.let { hotline ->
                    regionInfo.value = hotline
                }
            }
        }
        return regionInfo
    }

    fun getRegionExtra(activity: Activity, region: String): LiveData<String> {
        if (region == "CN") {
            //for domestic rom
            var array = activity.resources.getStringArray(RegionStringArrayIds.domesticHotline)
            if (CommonUtil.isRealmeBuild()) {
                if (array.size < 5) {
                    array = arrayOf(
                        array[0], array[1], array[2],
                        activity.resources.getString(AppResources.realmeServiceInfo),
                        array[3]
                    )
                }
            }
            // Only a fifth entry sets the extra. Otherwise, and for every region other than "CN",
            // the LiveData keeps its earlier value.
            if ((array.size) > 4) {
                regionExtra.value = array[4]
            }
        }
        return regionExtra
    }

}
