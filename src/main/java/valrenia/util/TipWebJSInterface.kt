/*
 * Exposes methods to JavaScript running in a TipsWebActivity page, so the page can restyle the
 * status bar, toggle the keyboard, navigate, and read or change stored flags. JavaScript calls do
 * not arrive on the main thread. The status bar, keyboard, back handling and page jumps are
 * therefore posted through ktxRunOnUi, and they are skipped when activity4 is null. Search history
 * lives in one preference, "searchValue", as a JSON array string with the newest term first; the
 * save, remove and clean methods rewrite it, and loadSearchHistory reads it back.
 */
package valrenia.util

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.coloros.operationManual.valrenia.utils.AppInfoUtils
import com.coloros.operationManual.valrenia.utils.JumpUtils
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.coloros.operationManual.valrenia.utils.PrefUtil
import com.coloros.operationManual.valrenia.utils.ktxRunOnUi
import com.coloros.operationManual.feedbackandtips.web.BaseJSInterface
import app.util.ApplicationHolder
import app.util.SharedFlowBus
import valrenia.activity.TipsWebActivity
import h5update.OtaManager
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class TipWebJSInterface(@JvmField var activity4: TipsWebActivity?, webView: WebView?) :
    BaseJSInterface(activity4, webView) {

    companion object {
        const val TAG: String = "TipsJSInterface"
    }

    @JavascriptInterface
    override fun setStatusBarFontColor(isLight: Boolean) {
        LogUtils.debug(TAG, "setStatusBarFontColor h5: $isLight")
        activity4?.let {
            ktxRunOnUi {
                FeedbackUtils.setStatusBarFontColor(it, isLight)
            }
        }
    }

    @JavascriptInterface
    fun showAIAssistant(isVisible: Boolean) {
        LogUtils.debug(TAG, "showAIAssistant, isVisible: $isVisible")
        PrefUtil.setAssistantEnabled(activity4, isVisible)
    }

    @JavascriptInterface
    fun isAssistantEnable(): Boolean {
        LogUtils.debug(TAG, "isAssistantEnable")
        // Reads the "assistant" preference and returns true when it has never been written.
        return PrefUtil.getBooleanPref(activity4, "assistant", true)
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun getSearchHistory(): String {
        val historyArray = loadSearchHistory()
        // The page receives an object of the form {"historyData": [...]}, not the bare array.
        val result = JSONObject().put("historyData", historyArray)
        LogUtils.debug(TAG, "getSearchHistory --> jsonObject = $result")
        return result.toString()
    }

    fun loadSearchHistory(): JSONArray {
        var historyArray = JSONArray()
        try {
            val historyStr =
                PrefUtil.getStringPref(ApplicationHolder.application, "searchValue")
            // An empty stored string, such as the one cleanSearchHistory writes, gives an empty
            // array. Unparsable text is caught below and also yields an empty array.
            historyArray = if (historyStr.isEmpty()) JSONArray() else JSONArray(historyStr)
        } catch (t: Throwable) {
            LogUtils.error(TAG, "getHistory error:" + t.message)
        }
        LogUtils.debug(TAG, "getHistoryArray -->$historyArray")
        return historyArray
    }

    @JavascriptInterface
    fun finishActivity() {
        LogUtils.debug(TAG, "tips finish")
        activity4?.finish()
    }

    @JavascriptInterface
    fun saveSearchHistory(history: String) {
        LogUtils.debug(TAG, "saveSearchHistory -->$history")
        if (history.isEmpty()) {
            return
        }
        val historyArray = loadSearchHistory()
        // The new term goes first and any older copy of it is skipped, so saving "b" into
        // ["a","b","c"] gives ["b","a","c"].
        val newJsonArray = JSONArray()
        newJsonArray.put(history)
        val length = historyArray.length()
        for (i in 0 until length) {
            val item = historyArray.optString(i)
            val subLength = newJsonArray.length()
            // The size is checked before each append, so appends stop once the array holds 41
            // entries: the new term plus at most 40 older ones. Older terms beyond that are
            // dropped.
            if (item != history && subLength <= 40) {
                newJsonArray.put(historyArray.optString(i))
            }
        }
        LogUtils.debug(TAG, "saveSearchHistory --> newJsonArray = $newJsonArray")
        PrefUtil.putStringPref(
            ApplicationHolder.application,
            "searchValue",
            newJsonArray.toString()
        )
    }

    @JavascriptInterface
    fun removeSearchHistory(history: String) {
        LogUtils.debug(TAG, "removeSearchHistory -->$history")
        if (history.isEmpty()) {
            return
        }
        val historyArray = loadSearchHistory()
        val length = historyArray.length()
        if (length <= 0) {
            return
        }
        val newJsonArray = JSONArray()
        for (i in 0 until length) {
            // Every entry equal to the term is removed, not just the first one.
            if (historyArray.optString(i) != history) {
                newJsonArray.put(historyArray.optString(i))
            }
        }
        LogUtils.debug(TAG, "removeSearchHistory --> newJsonArray = $newJsonArray")

        PrefUtil.putStringPref(
            ApplicationHolder.application,
            "searchValue",
            newJsonArray.toString()
        )
    }

    @JavascriptInterface
    fun cleanSearchHistory() {
        // Stores an empty string rather than "[]"; loadSearchHistory reads either one as an empty
        // history.
        PrefUtil.putStringPref(ApplicationHolder.application, "searchValue", "")
    }

    @JavascriptInterface
    fun showKeyboard() {
        LogUtils.debug(TAG, "showKeyboard")
        activity4?.let {
            ktxRunOnUi {
                val inputManager =
                    it.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                // toggleSoftInput flips the current state, so a call while the keyboard is already
                // showing hides it.
                inputManager?.toggleSoftInput(0, 0)
            }
        }
    }

    @JavascriptInterface
    override fun getHeader(): String {
        // Appends query-string style pairs to the base header. The app id and secret are each sent
        // twice under different names. If OtaManager.getInstance() returns null, the concatenation
        // writes the text "null" for both version values.
        return super.getHeader() + "&" +
                "FB-APPID" + "=" + AppInfoUtils.getAppId() + "&" +
                "FB-APPSEC" + "=" + AppInfoUtils.getAppSecret() + "&" +
                "FB-FOTA" + "=" + OtaManager.getInstance()?.otaVersion + "&" +
                "FB-SOTA" + "=" + OtaManager.getInstance()?.sotaVersion + "&" +
                "FB-FEEDBACK-APPID" + "=" + AppInfoUtils.getAppId() + "&" +
                "FB-FEEDBACK-APPSEC" + "=" + AppInfoUtils.getAppSecret()
    }

    @JavascriptInterface
    fun toTopicPage(topic: String?) {
        LogUtils.debug(TAG, "toTopicPage: $topic")
        // A null topic is ignored and nothing opens.
        topic?.apply {
            HomeJumpUtils.openTipsWeb(activity4, topic)
        }
    }

    @JavascriptInterface
    override fun toNoticePage(url: String) {
        // This one marker value opens the tips app on the UI thread, with the activity as
        // receiver. Any other URL is left to the base class.
        if (url == "com.oplus.tips.CUSTOM_LAUNCH") {
            activity4?.ktxRunOnUi {
                TipsJumpUtil.openTipsApp(this)
            }
        } else {
            super.toNoticePage(url)
        }
    }

    @JavascriptInterface
    fun onHomePage(isHome: Boolean) {
        LogUtils.debug(TAG, "onHomePage->$isHome")
        activity4?.let {
            ktxRunOnUi {
                it.setExitOnBack(isHome)
            }
        }
    }

    @JavascriptInterface
    fun jumpToOtherPage(packageNames: String?, action: String?, link: String?, param: String?) {
        LogUtils.debug(
            TAG,
            "jumpToOtherPage, packageNames: $packageNames, action: $action, link: $link, param: $param"
        )
        activity4?.let {
            ktxRunOnUi {
                JumpUtils.jumpToOtherPage(it, packageNames, action, link, param)
            }
        }
    }

    @JavascriptInterface
    fun disableHotTips(dataId: Int, dataType: Int) {
        LogUtils.debug(TAG, "disableHotTips")
        val params = HashMap<String, Int>()
        params["data_id"] = dataId
        params["data_type"] = dataType
        // tryEmit is called from a plain function, so the event goes out without waiting for
        // collectors. Listeners on the Pair flow receive the tag together with a map holding
        // data_id and data_type.
        SharedFlowBus.getFlow(Pair::class.java).tryEmit(Pair("type_invalid_tips", params))
    }

    @JavascriptInterface
    fun closeGuid() {
        LogUtils.debug(TAG, "closeGuid")
        // closeGuid and getGuidState share the "guidingValue" preference, which reads as true
        // until closeGuid writes false.
        PrefUtil.putBooleanPref(ApplicationHolder.application, "guidingValue", false)
    }

    @JavascriptInterface
    fun getGuidState(): Boolean {
        LogUtils.debug(TAG, "getGuidState")
        return PrefUtil.getBooleanPref(ApplicationHolder.application, "guidingValue", true)
    }

    @JavascriptInterface
    fun toFeedbackPage(page: String) {
        JumpUtils.toFeedbackPage(activity4, page)
    }

}
