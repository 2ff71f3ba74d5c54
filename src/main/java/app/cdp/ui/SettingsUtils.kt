/*
 * Reads two system switches: whether the OpenID toggle is off and whether the limit-service toggle
 * is on.
 */
package app.cdp.ui

import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import questionnaire.QuestionnaireLog

object SettingsUtils {

    private const val TAG = "SettingsUtils"
    /**
     * 查询是否关闭OpenID开关
     */
    fun isOpenIdToggleOff(context: Context): Boolean {
        return context.contentResolver?.let {
            // A missing setting reads as 1, so the toggle counts as off only when it is explicitly
            // 0. With no content resolver the result is false.
            val openIdToggleEnabled = Settings.Secure.getInt(it, "openid_toggle", 1)
            openIdToggleEnabled == 0
        } ?: false
    }

    /**
     * 查询限制服务开关是否打开，开关不存在时返回true
     */
    fun isLimitServiceEnabled(context: Context): Boolean {
        // Any failure, an absent package, missing metadata or a missing flag all make exist false.
        val exist = runCatching {
            context.packageManager?.getApplicationInfo(
                "com.coloros.operationManual",
                PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
            )?.metaData
                ?.getBoolean("exist_limit_service_toggle")
                .apply { QuestionnaireLog.debug(TAG, "queryIfLimitNPSSwitchExists success:$this") }
        }.onFailure {
            QuestionnaireLog.error(TAG, "queryIfLimitNPSSwitchExists error:${it.message}")
        }.getOrNull() ?: false
        // Without the flag, the switch is treated as enabled. With the flag, the system setting
        // must be exactly 1, and an unset value reads as 0.
        return if (!exist) {
            return true
        } else {
            context.contentResolver?.let {
                val limitServiceEnabled = Settings.System.getInt(it, "limit_service_toggle", 0)
                return limitServiceEnabled == 1
            } ?: false
        }
    }

}
