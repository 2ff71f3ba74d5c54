/*
 * Keeps at most one toast alive: showToast cancels the previously created toast before making and
 * showing a new short one from the application context, and cancelToast dismisses the last one.
 */
package com.coloros.operationManual.valrenia.utils

import android.content.Context
import android.widget.Toast

object ToastUtils {
    private var toast: Toast? = null

    @JvmStatic
    fun showToastById(context: Context, resId: Int) {
        showToast(context.applicationContext, context.applicationContext.getString(resId))
    }

    @JvmStatic
    fun showToast(context: Context, str: String?) {
        toast?.cancel()
        toast = Toast.makeText(context.applicationContext, str, Toast.LENGTH_SHORT)
        toast?.show()
    }

    @JvmStatic
    fun cancelToast() {
        toast?.cancel()
    }
}
