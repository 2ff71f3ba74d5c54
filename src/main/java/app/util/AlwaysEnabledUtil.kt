/*
 * Reports a feature switch whose answer is fixed at true.
 */
package app.util

/**
 *
 * @Description :始终启用
 *
 */
object AlwaysEnabledUtil {
    @JvmStatic
    fun isEnabled(): Boolean {
        return true;
    }

}
