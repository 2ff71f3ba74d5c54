/*
 * Returns the OS version code by delegating to VersionUtil.
 */
package os

import app.util.VersionUtil

object OsVersionUtil {
    fun getOsVersionCode(): Int = VersionUtil.getOsVersionCode()
}
