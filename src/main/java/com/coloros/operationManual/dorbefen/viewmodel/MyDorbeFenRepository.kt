/*
 * Builds a MyDorbeFenData by first fetching account info and then requesting the data over the
 * network. A missing account or a response code of 100003 gives an object with both fields null.
 */
package com.coloros.operationManual.dorbefen.viewmodel

import app.util.Logger2
import com.coloros.operationManual.dorbefen.data.MyDorbeFenData
import com.coloros.operationManual.dorbefen.network.DorbeFenDataRequest
import com.coloros.operationManual.dorbefen.util.AccountUtil

class MyDorbeFenRepository {
    /**
     * Suspends through both fetches in order, and skips the network request when there is no
     * account.
     */
    suspend fun loadData(): MyDorbeFenData {
        //获取账户信息
        val accountInfo = AccountUtil.fetchAccountInfo()
        if (accountInfo == null) {
            Logger2.warn(
                TAG,
                "getAccountInfo: account is null"
            )
            return MyDorbeFenData(
                userInfo = null,
                eventData = null
            )
        }
        //获取活动数据
        val response = DorbeFenDataRequest.requestMyDorbeFenData()
        if (response?.code == 100003) {
            Logger2.warn(
                TAG,
                "requestMyDorbeFenData: account is null"
            )
            return MyDorbeFenData(
                userInfo = null,
                eventData = null
            )
        }
        // A null response passes the code check, so the result keeps the account info with
        // eventData null.
        return MyDorbeFenData(
            userInfo = accountInfo,
            eventData = response?.resolveData()
        )
    }

    companion object {
        private const val TAG = "MyDorbeFenRepository"
    }
}
