/*
 * Shows a web page whose address comes from the launching Intent's data in a TipsWebView, and
 * swaps between that page and a status layout when loading fails or the network is down.
 * initContent inflates the binding, sets up the toolbar, attaches the two callback objects to the
 * WebView and only then loads the URL; every later step reaches views through nullable fields, so
 * they must be set first. The callbacks share three fields: hasError is set by load failures and
 * read by the progress callback, url holds the address for retries, and needClearHistory is set by
 * a retry and consumed when the next page finishes.
 */
package com.coloros.operationManual.feedbackandtips.view.activity

import android.app.Activity
import android.graphics.Bitmap
import android.net.http.SslError
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.RelativeLayout

import androidx.core.view.WindowInsetsCompat

import com.coloros.operationManual.feedbackandtips.base.BaseActivity
import com.coloros.operationManual.valrenia.utils.LogUtils as AppLogger
import com.coloros.operationManual.valrenia.utils.NetworkUtils
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.coloros.operationManual.valrenia.view.FlashProgressBar
import com.coloros.operationManual.valrenia.view.TipsWebView
import com.coloros.operationManual.feedbackandtips.view.WebViewCallback
import com.coloros.operationManual.libui.view.PageStatusLayout
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout

import app.feedback.binding.FlashTipsBinding
import feedback.R
import colors.ImageDefaults
import device.DeviceCheck
import extensions.addStatusBarView

class StatementWebActivity : BaseActivity() {

    private var binding: FlashTipsBinding? = null
    private var webView: TipsWebView? = null
    private var appBarLayout: AppBarLayout? = null
    private var toolbar: COUIToolbar? = null

    private var hasError: Boolean = false
    private var needClearHistory: Boolean = false
    private var url: String = ""

    /**
     * WebView回调接口
     */
    private val webViewClient: WebViewCallback = object : WebViewCallback {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            // Error pages load about:blank, so that start is ignored; resetting hasError there
            // would let progress updates reveal the web content over the error page.
            if (url != "about:blank") {
                hasError = false
            }
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            hasError = true
            showLoadErrorPage()
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            hasError = true
            showLoadErrorPage()
        }


        override fun onPageFinished(view: WebView?, url: String?) {
            AppLogger.debug("StatementWebActivity", "onPageFinished")
            // A retry sets this flag, so once the reloaded page finishes, back/forward entries
            // such as the about:blank left by the error page are dropped, and the flag is reset so
            // later loads keep their history.
            if (needClearHistory) {
                webView?.clearHistory()
                needClearHistory = false
            }
        }

        override fun shouldOverrideUrl(view: WebView?, url: String?): Boolean {
            return true // 默认阻止webview内跳转
        }
    }

    /**
     * WebView回调接口
     */
    private var chromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, progress: Int) {
            AppLogger.debug("StatementWebActivity", "onProgressChanged:" + progress)
            // Progress is only shown while no error has been seen and a URL was taken from the
            // Intent; otherwise the bar is hidden.
            if (!hasError && url.isNotEmpty()) {
                val progressBar = binding?.progressBar
                if (progressBar != null) {
                    progressBar.setProgress(progress)
                    // At 100 the bar first shows full and is hidden 100 ms later rather than at
                    // once.
                    if (progress >= 100) {
                        progressBar.postDelayed({ hideProgressBar(progressBar) }, 100L)
                    } else {
                        progressBar.setVisibility(View.VISIBLE)
                    }
                }
                // Content is revealed before the load completes: at 75, with the WebView not
                // visible and the page not about:blank, showWebContent is called; at 70 it is not.
                if (progress > 70) {
                    if ((webView?.getVisibility() != View.VISIBLE) && (view?.getUrl() != "about:blank")) {
                        showWebContent()
                    }
                }
            } else {
                binding?.progressBar?.setVisibility(View.GONE)
            }
        }

        private fun hideProgressBar(progressBar: FlashProgressBar) {
            progressBar.setVisibility(View.GONE)
        }
    }

    private fun initViews() {
        appBarLayout = findViewById(R.id.app_bar_layout)
        toolbar = findViewById(R.id.toolbar)

        appBarLayout?.let { appBar ->
            addStatusBarView(appBar)
            appBar.visibility = View.VISIBLE
        }

        toolbar?.let { toolbar ->
            toolbar.setTitle("")
            setSupportActionBar(toolbar)
            toolbar.setNavigationOnClickListener { handleNavigationClick(it) }
        }

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            setDisplayShowTitleEnabled(true)
        }
    }

    private fun handleNavigationClick(view: View) {
        onBackPressed()
    }

    private fun onRetryClick(view: View) {
        // Without network a retry does nothing and the error page stays.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return
        }
        if (url.isNotEmpty()) {
            webView?.loadUrl(url)
        }
        // Set even when url is empty, so the next finished page clears history.
        needClearHistory = true
    }

    /**
     * 网页加载失败
     */
    private fun showLoadErrorPage() {
        // 判断无网络
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // No network takes priority over the generic load-failure page.
            showNetworkErrorPage()
            return
        }
        // The status layout is pinned to the parent top and the failed content is replaced by
        // about:blank; this page passes 22 to setAbnormalView where the no-network page passes 21.
        setContentConstraint(isTopRule = true)
        webView?.loadUrl("about:blank")
        binding?.statusLayout?.apply {
            setAbnormalView(22)
            setStatus(2)
            setRetryListener(this)
        }
    }

    /**
     * 网络无连接
     */
    private fun showNetworkErrorPage() {
        setContentConstraint(isTopRule = true)
        webView?.loadUrl("about:blank")
        binding?.statusLayout?.apply {
            setAbnormalView(21)
            setStatus(2)
            setRetryListener(this)
        }
    }

    private fun setupWebView() {
        webView?.apply {
            setClientCallBack(this@StatementWebActivity.webViewClient)
            setWebChromeClient(chromeClient)
        }
    }

    private fun loadUrlFromIntent() {
        intent?.data?.let { uri ->
            AppLogger.debug("StatementWebActivity", "handleLoadUrl = $uri")
            // Stored before the network check so a later retry can still load it.
            url = uri.toString()
            if (!NetworkUtils.isNetworkAvailable(this)) {
                showNetworkErrorPage()
                AppLogger.error("StatementWebActivity", "Network not available")
                // Show network error page
                return // Abort WebView loading if no network
            }
            // Both paths either load the page or show a status page, so the screen never stays
            // empty.
            if (webView != null && url.isNotEmpty()) {
                showWebContent()
                webView?.loadUrl(url)
                // Bottom padding is applied here on a successful start and again on every insets
                // change.
                applyWindowPadding()
            } else {
                // webView为空或URL为空
                showLoadErrorPage()
                AppLogger.error("StatementWebActivity", "webView is null or url is empty")
            }
        }
    }

    private fun setContentConstraint(isTopRule: Boolean) {
        AppLogger.debug("StatementWebActivity", "setContentViewConstraint = $isTopRule")
        // Rules are added to the status layout's current params: true aligns it to the parent top,
        // false places it below constraintLayout.
        val layoutParams = binding?.statusLayout?.layoutParams as? RelativeLayout.LayoutParams
        if (isTopRule) {
            layoutParams?.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        } else {
            binding?.constraintLayout?.let {
                layoutParams?.addRule(RelativeLayout.BELOW, it.id)
            }
        }
        binding?.statusLayout?.layoutParams = layoutParams
    }

    private fun setRetryListener(statusLayout: PageStatusLayout) {
        // Both error pages route the status layout's action view to onRetryClick.
        statusLayout.setOperationViewClickListener { view ->
            onRetryClick(view)
        }
    }

    private fun showWebContent() {
        AppLogger.info("StatementWebActivity", "showWebContent")
        // Status 0 with the status layout placed below constraintLayout is the state used while
        // the page is shown.
        setContentConstraint(isTopRule = false)
        binding?.statusLayout?.apply {
            setStatus(0)
        }
    }

    override fun initContent() {
        binding = FlashTipsBinding.inflate(layoutInflater)
        setContentView(binding?.rootLayout)

        initViews()

        webView = binding?.tipsWebView
        setupWebView()

        loadUrlFromIntent()
    }

    /**
     * Padding is recomputed first, then the content layout and WebView are passed on so the height
     * is posted with the new padding.
     */
    override fun onApplyWindowInsets(activity: Activity, tipsLayout: View, insets: WindowInsetsCompat) {
        applyWindowPadding()
        FeedbackUtils.postWebViewHeight(binding?.contentLayout, webView)
    }

    fun isTransparentStatusBar(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the WebView after the activity's own teardown; the field is not cleared.
        webView?.release()
    }

    /**
     * {@link TipsWebView#onPause()}
     */
    override fun onPause() {
        super.onPause()
        // Forwards pause and resume to the WebView so its state follows the activity.
        webView?.onPause()
    }


    /**
     * {@link TipsWebView#onResume()}
     */
    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    /**
     * 根据设备状态设置内容区域背景和底部内边距
     */
    private fun applyWindowPadding() {
        // Padding is added only when a navigation bar exists and the device is either not special
        // or in its special state; for example, with a 120 px bar the content gets the page
        // background and 120 px bottom padding, otherwise padding is reset to zero.
        if (DeviceCheck.hasNavigationBar(this) && (!DeviceCheck.isSpecialDevice() || DeviceCheck.isSpecialDeviceState(this))) {
            binding?.contentLayout?.setBackgroundColor(getColor(ImageDefaults.PAGE_BACKGROUND_COLOR))
            binding?.contentLayout?.setPadding(0, 0, 0, DeviceCheck.getNavigationBarHeight(this))
        } else {
            binding?.contentLayout?.setPadding(0, 0, 0, 0)
        }
    }

    companion object {
    }
}
