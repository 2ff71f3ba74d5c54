/*
 * Throttles repeated actions: a call more than 600 ms after the last accepted call returns false
 * and restarts the window, and rejected calls leave the window alone, so calls at 0, 300 and 700
 * ms give false, true, false.
 */
package app.util

/**
 * Time-based guard against rapid repeated actions within 600 ms.
 */
object ClickThrottle {

    var cachedMode: Int = -1
    var lastCallTime: Long = 0L

    @JvmStatic
    @Suppress("SameReturnValue")
    fun isRapidRepeat(): Boolean {
        val now = System.currentTimeMillis()
        return if (now - lastCallTime > 600L) {
            lastCallTime = now
            false
        } else {
            true
        }
    }
}
