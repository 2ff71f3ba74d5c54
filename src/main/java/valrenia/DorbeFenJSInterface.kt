/*
 * Exposes methods that an H5 page in the WebView calls through the JavaScript bridge to open
 * feedback screens, the system update page, read the device market name and run an OAuth login.
 * Both feedback entries run inside DuidCheckManager.executeWithDuidCheck and clear
 * AppFeedbackHelper's params before opening with the same fixed code. requestOauth checks
 * FlavorHelper's user identity, moves to the UI thread and shows an auth dialog. From that dialog
 * the login result, or a cancel, is turned into a script naming the page's callback and run back
 * in this interface's WebView.
 */
package valrenia

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.coloros.operationManual.dorbefen.util.AccountUtil
import com.coloros.operationManual.dorbefen.util.DorbeFenUtil
import com.coloros.operationManual.dorbefen.util.OtaUtil
import com.coloros.operationManual.feedbackandtips.base.BaseActivity
import com.coloros.operationManual.valrenia.manager.DuidCheckManager
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.coloros.operationManual.valrenia.utils.NetworkUtils
import com.coloros.operationManual.valrenia.utils.ktxRunOnUi
import com.coloros.operationManual.feedbackandtips.web.BaseJSInterface
import feedback.AppFeedbackHelper
import valrenia.OauthCallback
import app.res.ids.StringIds
import app.util.SystemPropertiesNativeUtils

class DorbeFenJSInterface(var activity: BaseActivity?, var webView: WebView?) : BaseJSInterface(activity, webView) {

    /**
     * 跳转到feedback-sdk【提交反馈】页面
     * @param feedbackId 共建活动的ID
     */
    @JavascriptInterface
    fun callFeedback(feedbackId: String?) {
        LogUtils.d("DorbeFenJSInterface", "h5 callFeedback")
        // A null or empty id opens nothing, and a null activity also skips the call.
        if (feedbackId.isNullOrEmpty()) return
        activity?.let { activity ->
            DuidCheckManager.executeWithDuidCheck {
                // Params are cleared before FB_DORBEFEN_ID is put, so only this id is sent to the
                // feedback page.
                AppFeedbackHelper.clearParams()
                AppFeedbackHelper.putParam("FB_DORBEFEN_ID", feedbackId)
                AppFeedbackHelper.getInstance(activity)?.openFeedback(activity, true, "24070801")
            }
        }
    }

    /**
     * 跳转到feedback-sdk 【我的反馈】页面
     */
    @JavascriptInterface
    fun callMyFeedback() {
        LogUtils.d("DorbeFenJSInterface", "h5 callMyFeedback")
        activity?.let { activity ->
            DuidCheckManager.executeWithDuidCheck {
                // Clearing here keeps a FB_DORBEFEN_ID put by an earlier callFeedback from
                // reaching the My Feedback page.
                AppFeedbackHelper.clearParams()
                AppFeedbackHelper.getInstance(activity)?.openFeedbackWithPath(activity, true, "24070801", "/myFeedback?homePage=myFeedback")
            }
        }
    }

    /**
     * 跳转到手册app原生页面
     * @param type: dorbeFen 时记录 page 并关闭当前页面
     * @param page: 要跳转的页面
     */
    @JavascriptInterface
    override fun callNativePage(type: String?, page: Int) {
        LogUtils.d("DorbeFenJSInterface", "h5 callNativePage type = $type, page = $page")
        // Only the type "dorbeFen" acts, and any other type, including null, does nothing. The
        // page is saved to DorbeFenUtil.savedId before finish() is called.
        if (type == "dorbeFen") {
            DorbeFenUtil.savedId = page
            activity?.finish()
        }
    }

    /**
     * 跳到系统升级页面
     */
    @JavascriptInterface
    fun callOtaPage() {
        LogUtils.d("DorbeFenJSInterface", "h5 callOtaPage")
        activity?.let { activity ->
            ktxRunOnUi {
                OtaUtil.openOtaPage(activity)
            }
        }
    }

    /**
     * H5获取市场名称
     * @return market_name
     */
    @JavascriptInterface
    fun getMarketName(): String {
        LogUtils.d("DorbeFenJSInterface", "h5 getMarketName")
        // An unset property yields an empty string rather than null.
        return SystemPropertiesNativeUtils.getSystemPropertyWithDefault("ro.vendor.oplus.market.name", "")
    }

    /**
     * H5 调用 app 进行授权登录
     */
    @JavascriptInterface
    fun requestOauth(callbackName: String, isShowDialog: Boolean) {
        LogUtils.d("DorbeFenJSInterface", "requestOauth: isShowDialog = $isShowDialog")
        // With no user identity, the method returns and the page's callback is never invoked.
        FlavorHelper.getUserIdentity() ?: return
        this.activity?.let { activity ->
            activity.runOnUiThread { startOauthLogin(activity, this, callbackName, isShowDialog) }
        }
    }

    companion object {

        /**
         * The interface is passed in explicitly because this companion function has no instance of
         * its own.
         */
        private fun startOauthLogin(activity: BaseActivity, ccjsi: DorbeFenJSInterface, callbackName: String, isShowDialog: Boolean) {
            AccountUtil.showAuthDialog(activity, onConfirmClick = {
                kotlin.run {
                    FlavorHelper.let { flavor ->
                        val userIdentity = flavor.getUserIdentity()
                        // 先判断是否联网
                        if (NetworkUtils.isNetworkAvailable(activity)) {
                            flavor.loginWithCallback(activity.getString(StringIds.oauthLabel), userIdentity, object : OauthCallback {
                                override fun onResult(code: String?) {
                                    // Only whether the code is null or empty is logged, not the
                                    // code itself.
                                    LogUtils.d("DorbeFenJSInterface", "requestOauth callback: " + code.isNullOrEmpty())
                                    // The code, which may be null, and the caller's isShowDialog
                                    // are wrapped into a script that targets callbackName.
                                    sendCallback(ccjsi, FeedbackUtils.makeCallbackToIframeJS(callbackName, mapOf("code" to code, "isShowDialog" to isShowDialog)))
                                }
                            })
                        }
                    }
                }
            }, onCancelClick = {
                LogUtils.d("DorbeFenJSInterface", "requestOauth cancel")
                sendCallback(ccjsi, FeedbackUtils.makeCallbackToIframeJS(callbackName, mapOf("code" to "-1", "isShowDialog" to isShowDialog)))
            })
        }

        private fun sendCallback(ccjsi: DorbeFenJSInterface, js: String) {
            // The script is run in the WebView through runScript, inherited from BaseJSInterface.
            ccjsi.runScript(js)
        }
    }

}
