/*
 * Exposes the feedback page data held by FeedbackRepository and starts its refresh on a background
 * thread. fetchAllData posts nothing itself, so new results reach observers only through the
 * repository's shared LiveData.
 */
package valrenia.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.coloros.operationManual.valrenia.utils.LogUtils
import valrenia.data.FeedbackPageAllData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FeedbackViewModel : ViewModel() {
    val feedbackData: MutableLiveData<FeedbackPageAllData?> = FeedbackRepository.getAllData()

    fun fetchAllData() {
        // The repository call runs on the IO dispatcher, so it stays off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            LogUtils.debug(TAG, "fetchAllData")
            FeedbackRepository.fetchAllFeedbackData()
        }
    }

    companion object {
        private const val TAG = "FeedbackViewModel"
    }
}
