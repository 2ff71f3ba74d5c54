/*
 * Holds home page data and search keys in a single shared ViewModel object and loads both from
 * HomePageRepository on the IO dispatcher. Each result is published with postValue, which is safe
 * to call from a background thread. removeHotTip edits the hot tips list already held in
 * homePageData, so it has an effect only after fetchAllData has delivered a value.
 */
package valrenia.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util.Logger2
import valrenia.data.HomePageAllData
import valrenia.data.HotTipsData
import valrenia.data.SearchKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object HomeMainViewModel : ViewModel() {
    val homePageData: MutableLiveData<HomePageAllData?> = MutableLiveData()

    val searchKeys: MutableLiveData<MutableList<SearchKey?>?> = MutableLiveData()

    fun fetchAllData(tileType: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            Logger2.debug(TAG, "fetch all home page data, tileType:$tileType")
            // postValue applies the value later on the main thread, so reading homePageData.value
            // right after this can still return the old data.
            homePageData.postValue(HomePageRepository.fetchAllData(tileType))
        }
    }

    fun fetchSearchKey() {
        viewModelScope.launch(Dispatchers.IO) {
            Logger2.debug(TAG, "fetchSearchKey")
            searchKeys.postValue(HomePageRepository.fetchSearchKey()?.toMutableList())
        }
    }

    /**
     * Removes the hot tip matching the given id and type from the home page data.
     * @return the updated hot tips list, or null if no tip matched
     */
    fun removeHotTip(itemId: Int, type: Int): MutableList<HotTipsData?>? {
        val allData = homePageData.value
        val hotTipsData = allData?.hotTipsList
        var tipsId = -1
        if (hotTipsData != null) {
            var i = 0
            val size = hotTipsData.size
            while (i < size) {
                // Only the first entry whose id and type both match is taken. For example, with
                // itemId 5 and type 2, an entry with id 5 and type 1 is skipped.
                if (hotTipsData[i]!!.dataId == itemId && hotTipsData[i]!!.dataType == type) {
                    tipsId = i
                    break
                }
                i++
            }
            if (tipsId > -1) {
                // This changes the list in place without setting a new value, so observers of
                // homePageData are not notified.
                hotTipsData.removeAt(tipsId)
            }
        }
        // Null is returned both when no data or list is loaded and when no tip matched.
        if (tipsId == -1) {
            return null
        }
        @Suppress("UNCHECKED_CAST")
        return homePageData.value?.hotTipsList as MutableList<HotTipsData?>?
    }

    private val TAG: String = "HomeMainViewModel"
}
