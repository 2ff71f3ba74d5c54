/*
 * Keeps tasting screen data in LiveData and fills it from TastingRepository on a background
 * coroutine scoped to the ViewModel.
 */
package com.coloros.operationManual.dorbefen.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.coloros.operationManual.dorbefen.data.TastingData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TastingViewModel : ViewModel() {
    private val repository = TastingRepository()
    val tastingData = MutableLiveData<TastingData>()

    // Re-posts the current value so observers refresh.
    fun refresh() {
        // Does nothing before the first value arrives.
        tastingData.value?.let {
            tastingData.postValue(it)
        }
    }

    fun loadData() {
        // The work runs on the IO dispatcher, so postValue is needed, and a null result is posted
        // too, which replaces any earlier value.
        viewModelScope.launch(Dispatchers.IO) {
            tastingData.postValue(repository.loadData())
        }
    }
}
