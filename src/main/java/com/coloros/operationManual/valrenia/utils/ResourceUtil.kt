/*
 * Maps a resource id to its entry name through the application's resources, giving "" for ids of
 * zero or below and for ids that are not found.
 */
package com.coloros.operationManual.valrenia.utils

import android.content.res.Resources
import app.util.ApplicationHolder

object ResourceUtil {

    @JvmStatic
    fun getResourceName(resId: Int): String {
        if (resId > 0) {
            return try {
                ApplicationHolder.application.resources.getResourceEntryName(resId)
            } catch (e: Resources.NotFoundException) {
                LogUtils.error("ResourceUtil", "getResNameById fail：${e.message}")
                ""
            }
        }
        return ""
    }
}
