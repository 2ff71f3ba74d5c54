/*
 * Wraps a reply whose status is responseCode. The body is returned only for status 200; any other
 * status is logged and null is returned.
 */
package com.coloros.operationManual.libnetwork.response

import app.util.Logger2

class OtaResponse<T>(
    val responseCode: Int,
    val body: T,
) : IResponse<T> {

    companion object {
        private const val TAG = "OtaResponse"
        private const val RESPONSE_SUCCESS_CODE = 200
    }

    override fun isSuccess(): Boolean = responseCode == RESPONSE_SUCCESS_CODE

    override fun resolveData(): T? {
        return if (isSuccess()) {
            body
        } else {
            Logger2.debug(TAG, "resolveData failed! code: $responseCode")
            null
        }
    }
}
