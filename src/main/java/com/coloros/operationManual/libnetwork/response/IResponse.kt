/*
 * Lets callers test success and read the payload in the same way for every reply type.
 */
package com.coloros.operationManual.libnetwork.response

interface IResponse<T> {
    /**
     * 请求是否成功。
     */
    fun isSuccess(): Boolean

    /**
     * 解析响应体，若失败则返回null。
     */
    fun resolveData(): T?
}
