/*
 * Exposes the repository's MyDorbeFenData through LiveData, and each loadData() call starts a new
 * IO coroutine in viewModelScope that posts the result.
 */
package com.coloros.operationManual.dorbefen.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.coloros.operationManual.dorbefen.data.MyDorbeFenData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MyDorbeFenViewModel : ViewModel() {
    private val repository = MyDorbeFenRepository()

    private val data = MutableLiveData<MyDorbeFenData>()

    fun getData() = data

    fun loadData() {
        viewModelScope.launch(Dispatchers.IO) {
            // When calls overlap, results post in completion order and the last one to finish
            // wins.
            data.postValue(repository.loadData())
        }
    }
}
