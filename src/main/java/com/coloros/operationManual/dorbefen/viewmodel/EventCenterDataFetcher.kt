/*
 * Suspending wrapper that fetches event center data by forwarding to DorbeFenDataRequest and
 * returning its nullable result unchanged.
 */
package com.coloros.operationManual.dorbefen.viewmodel

import com.coloros.operationManual.dorbefen.data.EventCenterData
import com.coloros.operationManual.dorbefen.network.DorbeFenDataRequest

class EventCenterDataFetcher {
    suspend fun loadEventCenterData(): EventCenterData? {
        return DorbeFenDataRequest.requestEventCenterData()
    }
}
