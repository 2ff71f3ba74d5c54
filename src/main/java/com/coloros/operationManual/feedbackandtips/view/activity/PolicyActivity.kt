/*
 * Shows a web page whose URL and title come from the intent extras "url" and "title", with a
 * toolbar and a progress bar. onCreate inflates the binding, configures the WebView and its two
 * clients, sets up the toolbar and then loads the URL; every later callback reads the lateinit
 * binding. http and https links open inside the WebView, and other schemes go to external apps.
 * Back presses walk the WebView history through onKeyDown and, on OS16 and above, through a
 * dispatcher callback whose enabled state follows canGoBack.
 */
package com.coloros.operationManual.feedbackandtips.view.activity

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import app.feedback.binding.FlashWebBinding
import res.R
import app.util.VersionUtil
import com.coloros.operationManual.feedbackandtips.base.BasePolicyActivity
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import com.coloros.operationManual.valrenia.utils.LogUtils as Logger
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class PolicyActivity : BasePolicyActivity() {

    companion object {
        private const val TAG = "WebViewActivity"
    }

    /**
     * Holds the last bottom system-bar inset applied as the root's bottom padding; each insets
     * pass compares against it, so the padding is reset only when the value changes.
     */
    var insetTop: Int = 0

    lateinit var binding: FlashWebBinding

    /**
     * Registered only on OS16 and above, and enabled from construction; doUpdateVisitedHistory
     * then keeps its enabled flag equal to canGoBack, so with no history the dispatcher uses its
     * default back handling.
     */
    val backCallback = BackCallback()

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        binding.webView.setBackgroundColor(Color.TRANSPARENT)

        binding.webView.settings.apply {
            javaScriptEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(true)
            // Serves cached resources whenever present, even expired ones, and uses the network
            // only on a cache miss.
            cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            allowFileAccess = true
            domStorageEnabled = true
            defaultTextEncodingName = "utf-8"
            // Fixed at 100 percent, so page text ignores the system font-size setting.
            textZoom = 100
            setGeolocationEnabled(true)
        }

        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onGeolocationPermissionsShowPrompt(
                origin: String?, callback: GeolocationPermissions.Callback?
            ) {
                LogUtils.d(TAG, "onGeolocationPermissionsShowPrompt")
                // Every geolocation prompt is answered at once with a denial that is not retained,
                // so pages see location refused even though geolocation is enabled.
                callback?.invoke(origin, false, false)
                super.onGeolocationPermissionsShowPrompt(origin, callback)
            }

            override fun onProgressChanged(view: WebView?, progress: Int) {
                // At 100 the bar is hidden after 500 ms in lifecycleScope, which is cancelled if
                // the activity is destroyed first; lower values show the bar with that progress.
                if (progress == 100) {
                    lifecycleScope.launch {
                        delay(500)
                        binding.progressBar.visibility = View.INVISIBLE
                    }
                } else {
                    binding.progressBar.let {
                        it.visibility = View.VISIBLE
                        it.progress = progress
                    }
                }
            }
        }

        binding.webView.webViewClient = PolicyWebViewClient()

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, windowInsets ->
            val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Only the bottom padding changes, because start, top and end are read back. The
            // insets are returned unconsumed, so child views still receive them.
            if (insetTop != systemBars.bottom) {
                insetTop = systemBars.bottom
                binding.root.apply {
                    val paddingStart = paddingStart
                    val paddingTop = paddingTop
                    val paddingEnd = paddingEnd
                    setPadding(paddingStart, paddingTop, paddingEnd, insetTop)
                }
            }
            windowInsets
        }
    }

    private fun goBackInWebView() {
        binding.webView.goBack()
    }

    /**
     * Returns null unless the URL contains "hap" and has a webUrl parameter; encoding errors also
     * give null. getQueryParameter decodes the value and appendQueryParameter encodes again, so
     * webUrl=https%3A%2F%2Fa.b becomes https%253A%252F%252Fa.b. Rebuilding from
     * queryParameterNames keeps only the first value of a repeated name.
     */
    fun rewriteHapUri(url: String): Uri? {
        try {
            if (url.contains("hap")) {
                val uri = Uri.parse(url)
                uri.getQueryParameter("webUrl")?.let {
                    val encode = URLEncoder.encode(it, "utf-8")
                    val builder = uri.buildUpon()
                    builder.clearQuery()
                    for (name in uri.queryParameterNames) {
                        if (name == "webUrl") builder.appendQueryParameter(
                            name, encode
                        ) else builder.appendQueryParameter(
                            name, uri.getQueryParameter(name)
                        )
                    }
                    return builder.build()
                }
            }
        } catch (ignored: UnsupportedEncodingException) {
        } catch (ignored: UnsupportedOperationException) {
        }
        return null
    }

    fun initToolbar() {
        val appbar: AppBarLayout = findViewById(R.id.appbar_layout)
        setupAppBarLayout(appbar)

        val toolbar = findViewById<COUIToolbar>(R.id.toolbar)

        setSupportActionBar(toolbar)
        title = FeedbackUtils.getStringExtraSafe(intent, "title")
        val actionBar = supportActionBar
        actionBar?.let { bar ->
            bar.setDisplayHomeAsUpEnabled(true)
            bar.setHomeButtonEnabled(true)
            bar.setDisplayShowTitleEnabled(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FlashWebBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initWebView()
        initToolbar()

        val url = FeedbackUtils.getStringExtraSafe(intent, "url")
        url?.let { binding.webView.loadUrl(it) }

        if (VersionUtil.isAboveOrEqualOS16()) {
            onBackPressedDispatcher.addCallback(backCallback)
        }
    }

    /**
     * The chrome client is detached before destroy, so its progress callback no longer reaches the
     * binding. The progress animator and the window callback are released after it.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding.webView.webChromeClient = null
        binding.webView.removeAllViews()
        binding.webView.destroy()
        binding.progressBar.releaseAnimator()
        binding.contentLayout.removeAllViews()
        window.callback = null
    }

    /**
     * A back key with WebView history goes one page back and is reported handled; otherwise, and
     * for all other keys, the activity's default handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?) = if (keyCode == KeyEvent.KEYCODE_BACK) {
        if (binding.webView.canGoBack()) {
            goBackInWebView()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    } else {
        super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home finishes the activity but still returns the superclass result.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    /**
     * Goes back without checking history; it only runs while enabled, and doUpdateVisitedHistory
     * ties that to canGoBack.
     */
    inner class BackCallback : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            Logger.i(TAG, "handleOnBackPressed")
            goBackInWebView()
        }
    }

    // inner class for WebViewClient
    inner class PolicyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
            if (url != null && !url.contains("http://") && !url.contains("https://")) {
                val finalUrl = rewriteHapUri(url) ?: Uri.parse(url)
                try {
                    startActivity(
                        Intent(Intent.ACTION_VIEW, finalUrl)
                    )
                } catch (ignored: ActivityNotFoundException) {
                }
                return true
            }
            return super.shouldOverrideUrlLoading(webView, url)
        }

        override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
            super.doUpdateVisitedHistory(view, url, isReload)
            // Runs on each history change, so the back callback is enabled exactly when there is a
            // page to go back to.
            backCallback.isEnabled = view?.canGoBack() == true
        }

        override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
            // After a crash, false is returned, which makes the system kill the app.
            if (detail.didCrash()) {
                LogUtils.i(TAG, "The WebView rendering process crashed!")
                return false
            }

            // Non-crash situations (usually due to system memory recovery), you must delete the old WebView
            LogUtils.i(
                TAG,
                "System killed the WebView rendering process to reclaim memory. Recreating..."
            )

            // For a memory kill, the dead WebView is detached from its parent and destroyed, and
            // true reports the loss as handled.
            val mWebView = binding.webView

            // 1. Dismount old WebView
            (binding.webView.parent as ViewGroup).removeView(mWebView)

            // 2. Destroy WebView built-in resources
            mWebView.destroy()

            // Return true to indicate that the host application has handled the close of the renderer
            // 返回 true 表示宿主应用已经处理了渲染器的关闭
            return true
        }
    }
}
