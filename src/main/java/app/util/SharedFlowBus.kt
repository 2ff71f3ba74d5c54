/*
 * Keeps one shared flow per class key as an event bus, created on first request and exposed either
 * as a flow or as LiveData.
 */
package app.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

object SharedFlowBus {
    var flows: ConcurrentHashMap<Any, MutableSharedFlow<Any>> =
        java.util.concurrent.ConcurrentHashMap()

    fun <T> getFlow(objectKey: Class<T>): MutableSharedFlow<T> {
        if (!flows.containsKey(objectKey)) {
            // There is no replay and a single buffer slot that drops the oldest value, so late
            // subscribers see no past events and a slow collector keeps only the newest one.
            flows[objectKey] =
                MutableSharedFlow(0, 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
        }
        return flows[objectKey] as MutableSharedFlow<T>
    }

    fun <T> asLiveData(objectKey: Class<T>): LiveData<T> {
        return getFlow(objectKey).asLiveData()
    }

}
