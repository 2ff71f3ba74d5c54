/*
 * Reads the app's own version code from PackageManager; longVersionCode is cut to Int, and any
 * failure is logged and returns 0.
 */
package app.cdp.ui

import android.content.Context
import questionnaire.QuestionnaireLog

object AppVersionUtils {
    @JvmStatic
    fun getAppVersionCode(context: Context): Int {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            packageInfo.longVersionCode.toInt()
        } catch (e: Exception) {
            QuestionnaireLog.error("feedbackh", e.message)
            0
        }
    }
}
