/*
 * Registers the app with the push service at most once until release clears an in-memory flag, and
 * keeps the returned registration id in shared preferences. registerPush runs only for the system
 * user while pushRegistered is false. It then checks support, initialises the push SDK and
 * registers with the key and secret read from string resources on the application context.
 * PushCallback receives the outcome, stores the id and sets the flag. release clears the flag so
 * the next registerPush call tries again.
 */
package valrenia

import android.content.Context
import app.res.ids.StringIds
import app.util.SharedPrefsUtil
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService

object PushHelper {

    /** The main screen is gone: a later start registers again. */
    fun release() {
        pushRegistered = false
    }

    fun setPushRegistered(registered: Boolean) {
        pushRegistered = registered
    }

    /**
     * Held only in memory; onRegister sets it and release clears it. While it is true,
     * registerPush returns early.
     */
    private var pushRegistered = false

    /**
     * Returns an empty string when no id was saved or the stored value is null.
     */
    fun getPushId(context: Context?): String {
        return SharedPrefsUtil.getString(context, "OPushId", "") ?: ""
    }

    fun savePushId(context: Context?, oPushId: String?) {
        SharedPrefsUtil.putString(context, "OPushId", oPushId)
    }

    fun isPushSupported(context: Context?): Boolean {
        val isSupport = HeytapPushManager.isSupportPush(context)
        LogUtils.info("PushWorker", "isSupportPush: $isSupport")
        return isSupport
    }

    fun initPush(context: Context?) {
        context?.let {
            LogUtils.info("PushWorker", "init")
            HeytapPushManager.init(it, false)
        }
    }

    fun registerPush(context: Context?) {
        if (!FeedbackUtils.isSystemUser(context)) {
            return
        }
        if (pushRegistered || context == null) {
            return
        }
        // The callback keeps the context it is given, so passing the application context keeps the
        // caller's activity out of it.
        val applicationContext = context.applicationContext
        if (applicationContext != null) {
            if (!isPushSupported(applicationContext)) {
                return
            }
            initPush(applicationContext)
            val appKey = applicationContext.getString(StringIds.push_app_key)
            val appSecret = applicationContext.getString(StringIds.push_app_secret)
            LogUtils.info("PushWorker", "registerMspPush")
            HeytapPushManager.register(applicationContext, appKey, appSecret, PushCallback(applicationContext))
        }
    }

    class PushCallback(private val context: Context) : ICallBackResultService {

        /**
         * Saves the id only for response code 0 and a package name equal to this app's. The flag
         * is set on every call, so later registerPush calls return early until release.
         */
        override fun onRegister(responseCode: Int, registerId: String?, packageName: String?, miniPackageName: String?) {
            LogUtils.info("PushWorker", "onRegister, responseCode:$responseCode, packageName:$packageName")
            if (responseCode == 0 && context.packageName.equals(packageName)) {
                savePushId(context, registerId)
            }
            setPushRegistered(true)
        }

        override fun onUnRegister(responseCode: Int, packageName: String?, miniPackageName: String?) {
            LogUtils.info("PushWorker", "onUnRegister, responseCode:$responseCode, packageName:$packageName")
        }

        override fun onSetPushTime(responseCode: Int, pushTimes: String?) {
            LogUtils.debug("PushWorker", "onSetPushTime, responseCode: $responseCode, pushTime:$pushTimes")
        }

        override fun onGetPushStatus(responseCode: Int, status: Int) {
            LogUtils.debug("PushWorker", "onGetPushStatus, responseCode: $responseCode, status:$status")
        }

        override fun onGetNotificationStatus(responseCode: Int, status: Int) {
            LogUtils.debug("PushWorker", "onGetNotificationStatus, responseCode: $responseCode, status:$status")
        }

        override fun onError(errorCode: Int, message: String?, cachePackageName: String?, miniPackageName: String?) {
            LogUtils.error(
                "PushWorker",
                "onError, errorCode:$errorCode, message:$message, packageName:$cachePackageName"
            )
        }
    }
}
