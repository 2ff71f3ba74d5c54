/*
 * Loads event center data on a background coroutine and exposes it through LiveData. Callers
 * observe getEventData() and call loadData(), and the result, which may be null, is posted back to
 * observers.
 */
package com.coloros.operationManual.dorbefen.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util.Logger2
import com.coloros.operationManual.dorbefen.data.EventCenterData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EventCenterViewModel : ViewModel() {
    private val repository = EventCenterDataFetcher()

    /**
     * 活动中心数据
     */
    private val eventData = MutableLiveData<EventCenterData?>()

    fun getEventData() = eventData

    fun loadData() {
        viewModelScope.launch(Dispatchers.IO) {
            Logger2.debug(TAG, "loadData")
            val data = repository.loadEventCenterData()
            // postValue is needed because this runs on the IO dispatcher, off the main thread,
            // where setValue would throw.
            eventData.postValue(data)
        }
    }

    companion object {
        private const val TAG = "EventCenterViewModel"
    }
}
