/*
 * Loads the feedback page data, made of a self-service list and an FAQ category list, from the
 * server first, with cached or bundled data as the fallback. fetchAllFeedbackData posts the result
 * into one shared LiveData, which getAllData returns. fetchAllData gives the server path 2 seconds
 * and switches to local data on any throw. The server path runs both requests at once, sorts each
 * list, fills an empty list from local data, and saves the merged result as the cache.
 * loadAllLocalData reads that cache before it tries the bundled JSON asset.
 */
package valrenia.viewmodel

import androidx.lifecycle.MutableLiveData
import app.util.Logger2
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.google.gson.Gson
import valrenia.data.FeedbackPageAllData
import valrenia.network.FeedbackDataRequest
import valrenia.util.HomePageUtils
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeout

object FeedbackRepository {
    private val TAG = "FeedbackRepository"
    private val allDataLiveData = MutableLiveData<FeedbackPageAllData?>()

    suspend fun fetchAllFeedbackData() {
        LogUtils.d(TAG, "fetchAllFeedbackData")
        // postValue can be called from a background thread, and a null result is posted too.
        allDataLiveData.postValue(fetchAllData())
    }

    suspend fun fetchAllData(): FeedbackPageAllData? {
        return coroutineScope {
            // Any failure or timeout of the server request falls back to the local data
            try {
                // If both requests together take more than 2000 ms, withTimeout cancels them and
                // throws, and the catch below handles it.
                withTimeout(2000L) {
                    fetchAllDataFromServer()
                }
            } catch (e: Throwable) {
                loadAllLocalData()
            }
        }
    }

    suspend fun fetchAllDataFromServer(): FeedbackPageAllData {
        return coroutineScope {
            LogUtils.d(TAG, "fetchAllDataFromServer")
            val selfServiceDeferred = async { FeedbackDataRequest.requestSelfServiceData() }
            val faqDeferred = async { FeedbackDataRequest.requestFaqCategoryData() }

            // A null response stays null here. For FAQs, a null category position sorts before
            // every numbered position.
            var selfServiceList = selfServiceDeferred.await()?.sortedBy { it.position }
            var faqList = faqDeferred.await()?.sortedBy { it.faqCategoryVO?.position }

            // Each list falls back on its own, so the result can mix server self-service items
            // with local FAQ items.
            if (selfServiceList.isNullOrEmpty()) {
                selfServiceList = loadAllLocalData()?.selfServiceList
            }
            if (faqList.isNullOrEmpty()) {
                faqList = loadAllLocalData()?.faqList
            }
            val data = FeedbackPageAllData(
                selfServiceList = selfServiceList,
                faqList = faqList
            )
            LogUtils.d(TAG, "fetchAllDataFromServer data:$data")
            // This saved result is what loadAllLocalData returns first on later fallbacks.
            HomePageUtils.saveFeedbackAllCache(data)
            return@coroutineScope data
        }
    }

    fun getAllData(): MutableLiveData<FeedbackPageAllData?> {
        return allDataLiveData
    }

    fun loadAllLocalData(): FeedbackPageAllData? {
        var feedbackPageAllData = HomePageUtils.getFeedbackAllCache()
        if (feedbackPageAllData == null) {
            try {
                val jsonString =
                    HomePageUtils.loadJsonFromAssets("local_data/feedback_page.json")
                Logger2.debug(TAG, "getHomeAllLocalData, jsonString:$jsonString")
                // An empty or missing asset leaves the result null, and a read or parse failure is
                // logged and also returns null.
                if (!jsonString.isNullOrEmpty()) {
                    feedbackPageAllData =
                        Gson().fromJson(jsonString, FeedbackPageAllData::class.java)
                }
            } catch (e: Throwable) {
                Logger2.error(TAG, "getHomeAllLocalData, fail:${e.message}")
            }
        }
        Logger2.debug(TAG, "getHomeAllLocalData, data:$feedbackPageAllData")
        return feedbackPageAllData
    }
}
