/*
 * Exposes device and window operations to a web page's script: network status and type, toasts,
 * opening a URL, closing the host activity, night mode, system bar colours, a page mode value and
 * OTA version strings. Queries compute and return their value directly. Calls that touch views or
 * toasts are posted to the UI thread through ktxRunOnUi. Most calls depend on the nullable
 * WebActivity and skip their action when it is null.
 */
package com.coloros.operationManual.valrenia.web

import android.graphics.Color
import android.webkit.JavascriptInterface
import com.coloros.operationManual.valrenia.manager.ConnectivityState
import com.coloros.operationManual.valrenia.utils.LogUtils as AppLogger
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.coloros.operationManual.valrenia.utils.JumpUtils
import com.coloros.operationManual.valrenia.utils.NetworkUtils
import com.coloros.operationManual.valrenia.utils.ToastUtils
import com.coloros.operationManual.valrenia.utils.ktxRunOnUi
import com.coloros.operationManual.feedbackandtips.view.activity.WebActivity
import h5update.OtaManager

/**
 * The activity is a public mutable field read at each call, so clearing it to null turns the UI
 * actions into no-ops.
 */
class TipsJSInterface(@JvmField var activity: WebActivity?) {

    @JavascriptInterface
    fun isNetworkAvailable(): Boolean {
        // Defaults to false, so the page is told there is no network when the activity is null.
        var available = false
        activity?.let {
            available = NetworkUtils.isNetworkAvailable(it)
            AppLogger.d(TAG, "h5 isNetworkAvailable:$available")
        }
        return available
    }

    @JavascriptInterface
    fun getNetworkType(): Int {
        // Unlike isNetworkAvailable, this passes activity even when it is null, so NetworkUtils
        // alone decides the result in that case.
        val type = NetworkUtils.getNetworkType(activity)
        AppLogger.d(TAG, "h5 getNetworkType, type=${type}")
        return type
    }

    @JavascriptInterface
    fun toNoticePage(url: String) {
        AppLogger.d(TAG, "toNoticePage")
        activity?.let {
            // Methods called from script run on a WebView background thread rather than the main
            // thread, so UI work is posted to the UI thread here.
            ktxRunOnUi {
                JumpUtils.jumpToUrl(it, url)
            }
        }
    }

    @JavascriptInterface
    fun dismissToast() {
        AppLogger.d(TAG, "tips dismissToast")
        activity?.let {
            ktxRunOnUi {
                ToastUtils.cancelToast()
            }
        }
    }

    @JavascriptInterface
    fun showToast(content: String) {
        AppLogger.d(TAG, "tips showToast $content")
        activity?.let {
            ktxRunOnUi {
                ToastUtils.showToast(it.applicationContext, content)
            }
        }
    }

    @JavascriptInterface
    fun finish() {
        AppLogger.d(TAG, "tips finish")
        activity?.finish()
    }

    @JavascriptInterface
    fun isNightMode(): Boolean {
        val isNight = FeedbackUtils.isNightMode()
        AppLogger.d(TAG, "tips getNightMode -> $isNight")
        return isNight
    }

    @JavascriptInterface
    fun isNeedMinusGestureBarHeight(): Boolean {
        return true
    }

    @JavascriptInterface
    fun setStatusAndNavColor(statusLightColor: String, statusDarkColor: String, navLightColor: String, navDarkColor: String) {
        // All four colours are parsed before the activity check using Color.parseColor formats
        // such as "#RRGGBB" or "#AARRGGBB", so "#FF0000" becomes 0xFFFF0000. An unparseable string
        // throws before any colour is applied.
        val statusLight = Color.parseColor(statusLightColor)
        val statusDark = Color.parseColor(statusDarkColor)
        val navLight = Color.parseColor(navLightColor)
        val navDark = Color.parseColor(navDarkColor)
        AppLogger.d(TAG, "tips setStatusAndNavColor")
        activity?.let {
            ktxRunOnUi {
                it.applyBackgroundColors(statusLight, statusDark, navLight, navDark)
            }
        }
    }

    @JavascriptInterface
    fun setStatusBarFontColor(isLight: Boolean) {
        AppLogger.d(TAG, "setStatusBarFontColor h5")
        activity?.let {
            ktxRunOnUi {
                FeedbackUtils.setStatusBarFontColor(it, isLight)
            }
        }
    }

    @JavascriptInterface
    fun getTipsFromPageType(): Int {
        val type = ConnectivityState.modeType()
        AppLogger.d(TAG, "getTipsFromPageType, type=${type}")
        return type
    }

    @JavascriptInterface
    fun getSota(): String? {
        AppLogger.d(TAG, "getSota H5")
        // Returns null to the page when OtaManager has no instance.
        return OtaManager.getInstance()?.sotaVersion
    }

    @JavascriptInterface
    fun getFota(): String? {
        AppLogger.d(TAG, "getFota H5")
        return OtaManager.getInstance()?.otaVersion
    }

    companion object {
        private const val TAG = "TipsJSInterface"
    }
}
