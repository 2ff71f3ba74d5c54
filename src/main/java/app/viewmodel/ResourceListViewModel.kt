/*
 * Chooses which list of resource strings a screen shows and keeps the result in LiveData. The
 * choice depends on whether the device is domestic, its brand, hotline support for its region and
 * warranty-card support.
 */
package app.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.productdetails.ServiceExpUtils
import app.res.misc.StringArrayResIds
import app.util.CommonUtil
import app.util.CommonUtils

class ResourceListViewModel : ViewModel() {
    private val list = MutableLiveData<ArrayList<String>>()

    fun getList(context: Context): LiveData<ArrayList<String>> {

        if (list.value == null) {
            list.value = arrayListOf()
        }
        list.value?.let {
            if (it.isEmpty()) {
                // Filled only while empty, so the list is computed once per ViewModel.
                it.addAll(getArrayByDeviceState(context))
            }
        }
        return list
    }

    fun getArrayByDeviceState(context: Context): Array<String> {
        var result = context.resources.getStringArray(StringArrayResIds.fullList)
        if (CommonUtil.isDomestic()) {
            if (CommonUtil.isRealmeBuild()) {
                //CH Realme device
                if (!CommonUtil.isOsVersionSupported()) {
                    // Domestic devices get the full list, except brand builds whose OS version is
                    // unsupported.
                    result = context.resources.getStringArray(StringArrayResIds.realmeDomesticList)
                }
            }
        } else {
            // unsupported hotline
            val isRealmeUnsupported = (CommonUtils.isRealme()
                    && !ServiceExpUtils.supportHotlineRegionRealme(context))
            val isUnsupported = (!CommonUtils.isRealme()
                    && !ServiceExpUtils.supportHotlineRegion(context))

            // support warranty card
            val isSupportWarrantyCard = CommonUtils.isSupportArrantyCard(context)
            // Only one of the two flags can be true, chosen by brand. No hotline and no card gives
            // noHotlineNoWarrantyCardList, and a hotline without a card gives noWarrantyCardList.
            // A hotline with a card keeps the full list, and a card without a hotline gives
            // noHotlineList.
            if (!isSupportWarrantyCard && (isRealmeUnsupported || isUnsupported)) {
                // no hotline and no warranty card
                result = context.resources.getStringArray(StringArrayResIds.noHotlineNoWarrantyCardList)
            } else if (!isRealmeUnsupported && !isUnsupported) {
                // hotline supported, full list only with warranty card
                if (!isSupportWarrantyCard) {
                    result = context.resources.getStringArray(StringArrayResIds.noWarrantyCardList)
                }

            } else {
                // no hotline, warranty card supported
                result = context.resources.getStringArray(StringArrayResIds.noHotlineList)
            }
        }
        return result
    }
}
