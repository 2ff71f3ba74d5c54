/*
 * Checks connectivity through CommonUtils, then classifies the active network by its
 * ConnectivityManager type into a code from 0 to 3.
 */
package com.coloros.operationManual.valrenia.utils

import android.content.Context
import android.net.ConnectivityManager
import app.util.ApplicationHolder
import app.util.CommonUtils

object NetworkUtils {
    fun isNetworkAvailable(context: Context?): Boolean = context != null && CommonUtils.isNetworkConnected(context)

    /** 0 no network, 1 Wi-Fi, 2 mobile data, 3 other. */
    fun getNetworkType(context: Context? = ApplicationHolder.application): Int {
        if (!isNetworkAvailable(context)) {
            return 0
        }
        // A null context or a missing active network also yields 0, the same as being offline.
        val info = context?.getSystemService(ConnectivityManager::class.java)?.activeNetworkInfo ?: return 0
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> 1
            ConnectivityManager.TYPE_MOBILE -> 2
            else -> 3
        }
    }
}
