package com.coloros.operationManual.valrenia.utils

/** The H5 version recorded before any update was downloaded (number 0: the bundled pages win). */
object H5VersionDefaults {
    /**
     * The string is h5_ followed by the version number.
     */
    fun defaultVersion(): String = "h5_0"
}
