/*
 * Hosts a TipsWebView whose first URL comes from the launching intent via a presenter, and keeps
 * spacer views sized to the status and navigation bars. initContent builds the screen, attaches
 * two JavaScript interfaces, the page callback and a chrome client, then hands the intent to the
 * presenter and starts listening on SharedFlowBus. Load or SSL errors hide the web view and show
 * an error view instead. File picks requested by the page are stored in filePathCallback, answered
 * from the activity result and then cleared. Back first walks web history and only then leaves the
 * activity.
 */
package com.coloros.operationManual.feedbackandtips.view.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.OnBackPressedCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.coloros.operationManual.feedbackandtips.base.BaseActivity
import com.coloros.operationManual.valrenia.bean.SubmitResult
import com.coloros.operationManual.valrenia.manager.ConnectivityState
import com.coloros.operationManual.valrenia.presenter.WebPresenter
import com.coloros.operationManual.valrenia.utils.ActivityResultCallback
import com.coloros.operationManual.valrenia.utils.ActivityResultLauncherUtils
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.coloros.operationManual.valrenia.view.TipsWebView
import com.coloros.operationManual.feedbackandtips.view.WebViewCallback
import com.coloros.operationManual.valrenia.web.QuestionnaireJSInterface
import com.coloros.operationManual.valrenia.web.TipsJSInterface
import app.util.SharedFlowBus
import app.util.VersionUtil
import contract.IWebView
import contract.UrlHandler
import device.DeviceCheck
import valrenia.FlavorHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import res.R
import theme.ThemeColors

class WebActivity : BaseActivity(), IWebView {

    private val presenter: UrlHandler? by lazy { WebPresenter(this) }

    private var headerView: View? = null
    private var footerView: View? = null
    private var webView: TipsWebView? = null
    private var windowInsets: WindowInsetsCompat? = null
    private var errorView: View? = null
    private val jsInterface = TipsJSInterface(this)
    private val apiBridge = QuestionnaireJSInterface()
    /**
     * Holds the page's pending file callback between onShowFileChooser and the activity result; it
     * is null when nothing is pending.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Registered as a field initializer, so it exists during construction, before any chooser can
     * be launched.
     */
    private val fileChooserLauncher = ActivityResultLauncherUtils.register(this, object : ActivityResultCallback {
        override fun onResult(resultCode: Int, data: Intent?) {
            val uri = data?.data
            // A pick counts only with RESULT_OK and a non-null data URI; a cancel or an empty
            // result sends null, so the page's chooser still completes.
            if (resultCode == RESULT_OK && data != null && uri != null) {
                filePathCallback?.onReceiveValue(arrayOf(uri))
            } else {
                filePathCallback?.onReceiveValue(null)
            }
            // Cleared so a later result is never delivered to a callback that has already been
            // answered.
            filePathCallback = null
        }
    })

    private val webChromeClient = object : WebChromeClient() {
        override fun onShowFileChooser(
            view: WebView?,
            fileChooserCallBack: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            filePathCallback = fileChooserCallBack
            val intent = Intent(Intent.ACTION_PICK).apply {
                type = "*/*"
            }
            // Returning true tells WebView that this client takes over the callback and will
            // answer it later.
            val chooserIntent = Intent.createChooser(intent, "")
            fileChooserLauncher.launch(chooserIntent)
            return true
        }
    }

    private val pageCallback: WebViewCallback = object : WebViewCallback {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            LogUtils.info("WebActivity", "onPageStarted = $url")
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            showErrorView()
        }

        override fun shouldOverrideUrl(view: WebView?, url: String?): Boolean {
            // True only when the presenter exists and toValreNia returns true; a null presenter or
            // a false result gives false.
            return presenter?.toValreNia(this@WebActivity, url) == true
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            showErrorView()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // 页面加载完成后更新回调状态
            updateBackCallback()
        }
    }

    /**
     * Added to the dispatcher only on OS16 and above; on older versions, back is handled through
     * the onBackPressed override.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            LogUtils.info("WebActivity", "handleOnBackPressed")
            handleBackPress()
        }
    }

    /**
     * Header and footer must be found before their heights are adjusted, and rootView is captured
     * for the insets listener.
     */
    override fun initContent() {
        setContentView(R.layout.activity_web)
        val rootView = findViewById<View>(R.id.root_layout)
        headerView = findViewById(R.id.status_bar_view)
        footerView = findViewById(R.id.navigation_bar_view)
        adjustHeaderHeight()
        adjustFooterHeight()
        // With the default arguments, both bars share one color: page_background by day and the
        // theme background at night, because the footer's defaults copy the two given colors.
        applyBackgroundColors(
            headerColor = resources.getColor(R.color.page_background),
            footerColor = ThemeColors.getBackgroundColor(),
        )
        errorView = findViewById(R.id.error_view)
        webView = findViewById<TipsWebView?>(R.id.web_view)?.apply {
            setTag("WebActivity")
            // The two objects are exposed to page scripts as JSCallJava and nativeApiBridge.
            addJavascriptInterface(jsInterface, "JSCallJava")
            addJavascriptInterface(apiBridge, "nativeApiBridge")
            setClientCallBack(pageCallback)
            setWebChromeClient(this@WebActivity.webChromeClient)

            ViewCompat.setOnApplyWindowInsetsListener(this, OnApplyWindowInsetsListener { _, insets ->
                if (windowInsets != insets) {
                    windowInsets = insets
                    adjustFooterHeight()
                    FeedbackUtils.postWebViewHeight(rootView, this, false)
                }
                insets
            })
        }
        // The presenter receives the whole intent; loadUrl is the IWebView method through which a
        // URL reaches the web view.
        presenter?.handleLoadUrl(this, intent)
        observeSharedFlowBus()
    }

    override fun getLifecycleOwner(): LifecycleCoroutineScope = lifecycleScope

    override fun loadUrl(url: String?) {
        // A null URL is ignored.
        if (url != null) {
            webView?.loadUrl(url)
        }
    }

    override fun isSwipeBackEnabled(): Boolean {
        return false
    }

    override fun onBackPressed() {
        LogUtils.error("WebActivity", "onBackPressed")
        handleBackPress()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.info("WebActivity", "WebActivity onCreate")
        // If webView is not set yet, canGoBack is taken as false and the callback starts out
        // disabled.
        if (VersionUtil.isAboveOrEqualOS16()) {
            onBackPressedDispatcher.addCallback(backPressedCallback)
            updateBackCallback()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The connectivity code is reset and the web view released after the base teardown.
        ConnectivityState.resetCode()
        webView?.release()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogUtils.info("WebActivity", "WebActivity onNewIntent recreate")
        // The new intent is stored before recreate, so the recreated instance reads it in
        // initContent.
        setIntent(intent)
        recreate()
    }

    fun applyBackgroundColors(headerColor: Int, footerColor: Int, forceLight: Int = headerColor, forceFooter: Int = footerColor) {
        val isNight = FeedbackUtils.isNightMode()
        headerView?.setBackgroundColor(if (isNight) footerColor else headerColor)
        footerView?.setBackgroundColor(if (isNight) forceFooter else forceLight)
        FeedbackUtils.setStatusBarFontColor(this, !isNight)
    }

    fun adjustHeaderHeight() {
        val layoutParams = headerView?.layoutParams
        layoutParams?.height = FeedbackUtils.getStatusBarHeight(this)
        headerView?.setLayoutParams(layoutParams)
    }

    fun adjustFooterHeight() {
        val layoutParams = footerView?.layoutParams
        layoutParams?.height = DeviceCheck.getNavigationBarHeight(this)
        footerView?.setLayoutParams(layoutParams)
    }

    fun showErrorView() {
        webView?.setVisibility(View.GONE)
        errorView?.setVisibility(View.VISIBLE)
    }

    fun observeSharedFlowBus() {
        SharedFlowBus.asLiveData(Pair::class.java).observe(this) { message ->
            LogUtils.info("WebActivity", "toHome, SharedFlowBus: ${message.first}")
            when (message.first) {
                "bus_question_naire_submit" -> {
                    try {
                        // A survey is shown only when the message_data extra is non-empty and the
                        // payload is a successful SubmitResult. For example, if the extra is
                        // absent, the length becomes 0 and nothing happens; a payload of another
                        // type fails the cast and is caught and logged.
                        if ((intent?.getStringExtra("message_data")?.length ?: 0) > 0 && (message.second as SubmitResult).success) {
                            lifecycleScope.launch(Dispatchers.Main) {
                                FlavorHelper.showSurvey(this@WebActivity)
                            }
                        }
                    } catch (e: Throwable) {
                        LogUtils.error("WebActivity", "receiverSharedFlowBus error: $e")
                    }
                }
                "bus_network_changed" -> {
                    // The payload is placed inside single quotes as the string argument to the
                    // page's setNetworkType.
                    webView?.evaluateJavascript("javascript:setNetworkType('${message.second}')", null)
                }
            }
        }
    }

    private fun updateBackCallback() {
        // The callback is enabled only while web history exists; otherwise back presses bypass it.
        backPressedCallback.isEnabled = webView?.canGoBack() == true
    }

    private fun handleBackPress() {
        webView.let {
            if (it != null && it.canGoBack()) {
                it.goBack()
            } else {
                // The callback is disabled before re-dispatching, or the dispatcher would route
                // the press straight back here. It stays disabled until the next onPageFinished.
                backPressedCallback.isEnabled = false
                onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    companion object
}
