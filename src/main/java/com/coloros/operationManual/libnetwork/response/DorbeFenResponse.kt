/*
 * Wraps a reply holding a code, message and payload, and gives back the payload only when the code
 * is zero.
 */
package com.coloros.operationManual.libnetwork.response

import app.util.Logger2

class DorbeFenResponse<T>(
    val code: Int,
    val msg: String,
    val data: T,
) : IResponse<T> {

    companion object {
        private const val TAG = "DorbeFenResponse"
        private const val RESPONSE_SUCCESS_CODE = 0
        const val RESPONSE_ERROR_AUTHENTICATION_FAIL = 100003
    }

    override fun isSuccess(): Boolean = code == RESPONSE_SUCCESS_CODE

    /**
     * Null means either a non-zero code or a null payload.
     */
    override fun resolveData(): T? {
        return if (isSuccess()) {
            data
        } else {
            Logger2.debug(TAG, "resolveData failed! code: $code, msg: $msg")
            null
        }
    }
}
