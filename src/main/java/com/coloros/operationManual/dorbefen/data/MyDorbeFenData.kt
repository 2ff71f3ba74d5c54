/*
 * Pairs account user info with event data; either one may be null.
 */
package com.coloros.operationManual.dorbefen.data

import com.heytap.usercenter.accountsdk.model.BasicUserInfo

data class MyDorbeFenData (
    val userInfo: BasicUserInfo?,
    val eventData: MyDorbeFenEventData?
)
