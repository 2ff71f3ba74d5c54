/*
 * Returns the running application's package name from the shared application instance.
 */
package com.coloros.operationManual.valrenia.utils

import app.util.ApplicationHolder

object AppPackageInfo {
    fun packageName(): String = ApplicationHolder.application.packageName
}
