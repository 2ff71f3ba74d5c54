/*
 * Hosts a web page whose address comes from the launching intent's data, and connects that page to
 * the app. The connections are a JavaScript interface named android_feedback, a system file picker
 * for uploads, questionnaire submit results relayed from SharedFlowBus, window insets, and back
 * navigation. statusLayout is set to 3 before a load or retry, to 0 when a page starts, and to 2
 * on an error. On OS16 and above, the back callback is registered in onCreate. Both that callback
 * and onBackPressed call handleBack, which asks the page to route back while content is visible
 * and the WebView has history, and otherwise lets the system go back.
 */
package valrenia.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Observer
import app.feedback.binding.TipsPageBinding
import app.util.SharedFlowBus
import app.util.VersionUtil
import com.coloros.operationManual.feedbackandtips.base.BaseActivity
import com.coloros.operationManual.valrenia.bean.SubmitResult
import com.coloros.operationManual.valrenia.utils.ActivityResultCallback
import com.coloros.operationManual.valrenia.utils.ActivityResultLauncherUtils
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.coloros.operationManual.valrenia.view.TipsWebView
import resourceids.StringRes
import valrenia.DorbeFenJSInterface

class DorbeFenWebActivity : BaseActivity() {

    private lateinit var binding: TipsPageBinding
    /**
     * Holds the page's pending chooser callback from onShowFileChooser until the launcher result
     * arrives. It is cleared after each delivery.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private var busObserver: Observer<Pair<*, *>>? = null

    private val fileChooserLauncher = ActivityResultLauncherUtils.register(
        this,
        object : ActivityResultCallback {
            override fun onResult(resultCode: Int, data: Intent?) {
                val uri = data?.data
                // A non-OK result code, or a result with no URI, still answers the page, with
                // null. WebView expects every chooser callback to be answered, otherwise it will
                // not open the chooser again.
                if (resultCode == RESULT_OK && data != null && uri != null) {
                    filePathCallback?.onReceiveValue(arrayOf(uri))
                } else {
                    filePathCallback?.onReceiveValue(null)
                }
                filePathCallback = null
            }
        })

    /**
     * Starts enabled. updateBackCallback turns it off whenever the page cannot go back, so the
     * dispatcher then falls through to its default back handling.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            LogUtils.debug(TAG, "handleOnBackPressed")
            handleBack()
        }
    }

    override fun onBackPressed() {
        LogUtils.debug(TAG, "onBackPressed")
        handleBack()
    }

    companion object {
        private const val TAG = "DorbeFenWebActivity"
    }

    override fun initContent() {
        binding = TipsPageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Without intent data there is nothing to load, so the activity finishes and returns
        // before setting up the WebView.
        val url = intent.data?.toString() ?: run {
            finish()
            return
        }
        binding.statusLayout.apply {
            setAbnormalText(
                getString(StringRes.abnormalTitle),
                getString(StringRes.abnormalSubtitle),
                getString(StringRes.abnormalOperationText),
            )
            setAbnormalView(21, useDefaultText = false)
            // Retry sets status 3 and reloads the page. The WebViewClient then changes the status
            // again when the page starts or fails.
            setOperationViewClickListener {
                binding.statusLayout.setStatus(3)
                binding.tipsWebView.reload()
            }
            setStatus(3)
        }

        binding.tipsWebView.also {
            val javaScriptInterface = DorbeFenJSInterface(this, it)
            // Page scripts reach DorbeFenJSInterface under the name android_feedback. It is added
            // before loadUrl so the first page can use it.
            it.addJavascriptInterface(javaScriptInterface, "android_feedback")
            setupWebView(it)
            it.loadUrl(url)
            // Only the submit event key is handled; any other key is logged and then ignored. The
            // payload is cast to SubmitResult and handed back to the page as a script call.
            busObserver = Observer<Pair<*, *>> {
                val data = it.second
                LogUtils.debug(TAG, "toHome, SharedFlowBus: ${it.first}")
                when (it.first) {
                    "bus_question_naire_submit" -> {
                        binding.tipsWebView.evaluateJavascript(
                            buildSubmitScript(data as SubmitResult), null
                        )
                    }
                }
            }
            // observeForever is not tied to the activity lifecycle, so the observer instance is
            // kept in busObserver and removed in onDestroy.
            SharedFlowBus.asLiveData(Pair::class.java).observeForever(busObserver!!)
        }
    }

    /**
     * Wraps the result under the key "result" and passes it to FeedbackUtils together with a fixed
     * JavaScript callback name.
     */
    fun buildSubmitScript(result: SubmitResult): String {
        return FeedbackUtils.makeCallbackToJS(
            "heytapWenjuanCallback",
            mapOf("result" to result)
        )
    }

    override fun onApplyWindowInsets(
        optionsActivity: Activity, statusBarView: View, insets: WindowInsetsCompat
    ) {
        // Recomputes the WebView height first, then lets the page run its own applyWindowInsets
        // function.
        FeedbackUtils.postWebViewHeight(binding.root, binding.tipsWebView)
        binding.tipsWebView.evaluateJavascript("javascript:applyWindowInsets()", null)
    }

    private fun updateBackCallback() {
        // Enabled only while the page content is showing and the WebView has history to go back
        // to.
        backPressedCallback.isEnabled =
            binding.statusLayout.isContentVisible() && binding.tipsWebView.canGoBack()
    }

    private fun handleBack() {
        // Runs two scripts: first a callback built with h5Route set to true, then a direct call to
        // h5Route(). The WebView's own goBack is not called.
        if (binding.statusLayout.isContentVisible() && binding.tipsWebView.canGoBack()) {
            val data = FeedbackUtils.makeCallbackToJS(
                "h5Route",
                mapOf("h5Route" to true)
            )
            binding.tipsWebView.evaluateJavascript(data, null)
            binding.tipsWebView.evaluateJavascript("javascript:h5Route()", null)
        } else {
            // The callback is disabled first so the dispatcher does not route this call back into
            // handleBack.
            backPressedCallback.isEnabled = false
            onBackPressedDispatcher.onBackPressed()
        }
    }

    private fun showErrorPage() {
        binding.statusLayout.setStatus(2)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (VersionUtil.isAboveOrEqualOS16()) {
            onBackPressedDispatcher.addCallback(backPressedCallback)
            updateBackCallback()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.tipsWebView.release()
        busObserver?.let {
            SharedFlowBus.asLiveData(Pair::class.java).removeObserver(it)
        }
    }

    fun setupWebView(webView: TipsWebView) {
        // Every change to the history re-checks whether the back gesture goes to the page or to
        // the activity.
        webView.webViewClient = object : WebViewClient() {
            override fun doUpdateVisitedHistory(
                view: WebView?, url: String?, isReload: Boolean
            ) {
                super.doUpdateVisitedHistory(view, url, isReload)
                updateBackCallback()
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                LogUtils.error(TAG, "onPageStarted")
                binding.statusLayout.setStatus(0)
            }

            override fun onReceivedError(
                view: WebView?, errorCode: Int, description: String?, failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                LogUtils.error(
                    TAG, "onReceivedError, fail:$failingUrl, errorCode: $errorCode, description: $description"
                )
                showErrorPage()
            }

            override fun onReceivedHttpError(
                view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                LogUtils.error(TAG, "onReceivedHttpError")
                // Only main-frame HTTP errors show the error page. A failed subresource, such as
                // an image, leaves the page visible.
                if (request?.isForMainFrame == true) {
                    showErrorPage()
                }
            }

            override fun onReceivedSslError(
                view: WebView?, handler: SslErrorHandler?, error: SslError?
            ) {
                // The base implementation cancels the request, and then the error page is shown.
                super.onReceivedSslError(view, handler, error)
                LogUtils.error(TAG, "onReceivedSslError")
                showErrorPage()
            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                view: WebView?,
                filePath: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // 通过系统选择器选取文件，结果在 fileChooserLauncher 中回传给网页
                filePathCallback = filePath
                // Accepts any MIME type and opens the chooser with an empty title. Returning true
                // tells WebView that the request is handled and that filePathCallback will be
                // answered.
                var i = Intent(Intent.ACTION_PICK)
                i.setType("*/*")
                i = Intent.createChooser(i, "")

                fileChooserLauncher.launch(i)
                return true
            }
        }
    }

}
