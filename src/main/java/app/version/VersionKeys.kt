/*
 * Keys accepted by VersionCodeReader; VERSION_CODE is the only one.
 */
package app.version

object VersionKeys {
    const val VERSION_CODE = "versionCode"
}
