package com.coloros.operationManual.libnetwork

/**
 * A reply with a non-2xx status.
 */
class HttpException(val code: Int, message: String) : Exception("HTTP $code $message")
