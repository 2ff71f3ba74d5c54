/*
 * Wraps a code, message and payload. The payload is returned only when the code is zero; otherwise
 * the code and message are logged and null is returned.
 */
package com.coloros.operationManual.libnetwork.response

import app.util.Logger2

class SearchKeyResponse<T>(
    val code: Int,
    val msg: String,
    val data: T,
) : IResponse<T> {

    companion object {
        private const val TAG = "SearchKeyResponse"
        private const val RESPONSE_SUCCESS_CODE = 0
    }

    override fun isSuccess(): Boolean = code == RESPONSE_SUCCESS_CODE

    override fun resolveData(): T? {
        return if (isSuccess()) {
            data
        } else {
            Logger2.debug(TAG, "resolveData failed! code: $code, msg: $msg")
            null
        }
    }
}
