/*
 * Wraps a code, message and payload. The payload is returned only for code 200; any other code is
 * logged and yields null.
 */
package com.coloros.operationManual.libnetwork.response

import app.util.Logger2

class SkillResponse<T>(
    val code: Int,
    val msg: String,
    val data: T,
) : IResponse<T> {

    companion object {
        private const val TAG = "SkillResponse"
        private const val RESPONSE_SUCCESS_CODE = 200
        private const val RESPONSE_NO_CONTENT = 7002
    }

    /**
     * This check stands apart from isSuccess: a no-content code makes isSuccess false, so
     * resolveData still returns null.
     */
    fun isNoContent(): Boolean = code == RESPONSE_NO_CONTENT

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
