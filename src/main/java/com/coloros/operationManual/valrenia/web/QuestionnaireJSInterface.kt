/*
 * Receives a questionnaire result from web page script as a JSON string, parses it into a
 * SubmitResult and publishes it on a shared flow bus under a fixed event name.
 */
package com.coloros.operationManual.valrenia.web

import android.webkit.JavascriptInterface
import com.coloros.operationManual.valrenia.bean.SubmitResult
import com.coloros.operationManual.valrenia.utils.LogUtils as AppLogger
import com.google.gson.Gson
import app.util.SharedFlowBus

class QuestionnaireJSInterface() {
    @JavascriptInterface
    fun submitHeytapWenjuan(res: String) {
        AppLogger.d(TAG, "submitHeytapWenjuan result is =$res")
        // A parse or bus failure is caught and only logged, so the page's call returns normally
        // instead of raising an exception.
        runCatching {
            val result: SubmitResult = Gson().fromJson(res, SubmitResult::class.java)
            SharedFlowBus.getFlow(Pair::class.java).tryEmit(Pair("bus_question_naire_submit", result))
        }.onFailure { throwable ->
            AppLogger.e(TAG, "submitHeytapWenjuan, error : ${throwable.message}")
        }
    }

    companion object {
        private const val TAG = "QuestionnaireJSInterface"
    }
}
