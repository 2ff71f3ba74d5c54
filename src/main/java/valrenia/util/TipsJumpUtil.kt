/*
 * Opens the tips app or its user manual through intents bound to one package. If launching fails,
 * it falls back to an app-recovery list, which shows a toast first.
 */
package valrenia.util

import android.app.Activity
import android.content.Intent
import app.res.ids.StringIds
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.coloros.operationManual.valrenia.utils.ToastUtils
import extensions.startActivitySafe

/**
 * <p>
 * Description: 跳转技巧应用、用户手册及应用恢复
 *
 */
object TipsJumpUtil {
    @JvmStatic
    fun openAppRecover(activity: Activity?) {
        activity ?: return
        // The toast appears before the recovery launch is attempted, whether or not that launch
        // succeeds.
        ToastUtils.showToast(activity, activity.getString(StringIds.appRecoverToast))
        val appIntent = Intent("com.oplus.apprecover.APPRECOVER_DISPLAY_LIST").apply {
            setPackage("com.oplus.apprecover")
            putExtra("fromPkg", "com.oplus.tips")
            // NEW_TASK starts the recovery screen in its own task.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        activity.startActivitySafe(appIntent)
    }

    @JvmStatic
    fun openTipsApp(activity: Activity?) {
        activity ?: return
        // startActivity is called directly rather than through startActivitySafe. A launch failure
        // therefore throws, and the catch logs it and routes to openAppRecover.
        try {
            // 启动失败时转到应用恢复
            val appIntent = Intent("com.oplus.tips.CUSTOM_LAUNCH")
            appIntent.setPackage("com.oplus.tips")
            activity.startActivity(appIntent)
        } catch (e: Throwable) {
            LogUtils.i("TipsJumpUtil", "start Tips app error: ${e.message}")
            openAppRecover(activity)
        }
    }

    @JvmStatic
    fun openUserManual(activity: Activity?) {
        activity ?: return
        // Uses the same fallback as openTipsApp: any Throwable from the launch leads to
        // openAppRecover.
        try {
            // 启动失败时转到应用恢复
            val appIntent = Intent("com.oplus.tips.USERMANUAL")
            appIntent.setPackage("com.oplus.tips")
            activity.startActivity(appIntent)
        } catch (e: Throwable) {
            LogUtils.i("TipsJumpUtil", "start user manual error: ${e.message}")
            openAppRecover(activity)
        }
    }
}
