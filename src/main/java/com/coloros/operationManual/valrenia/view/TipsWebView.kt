/*
 * WebView subclass that configures itself on construction and forwards page events to an optional
 * WebViewCallback. The init block calls initWebView, which applies the settings and tags the user
 * agent. It also installs a WebViewClient that logs each event and passes it to clientCallBack,
 * plus a WebChromeClient that only logs. Callers register the callback with setClientCallBack and
 * call release when done; after that the view is destroyed and must not be used.
 */
package com.coloros.operationManual.valrenia.view

import com.coloros.operationManual.feedbackandtips.view.WebViewCallback
import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.util.AttributeSet
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.coloros.operationManual.valrenia.utils.AppInfoUtils
import com.coloros.operationManual.valrenia.utils.LogUtils as AppLogger

class TipsWebView (context: Context, attrs: AttributeSet?) : WebView(context, attrs) {
    private var clientCallBack: WebViewCallback? = null
    /**
     * Log tag. A custom value reads back with a suffix, so "Home" reads back as
     * "Home_TipsWebView", while the default is returned unchanged.
     */
    var tag: String = "TipsWebView"
        get() {
            var tag = field
            if (tag != "TipsWebView") {
                tag = "${tag}_TipsWebView"
            }
            return tag
        }

    fun setChromeClientCallBack(callBack: ChromeClientCallBack?) {

    }

    fun setClientCallBack(callBack: WebViewCallback?) {
        this.clientCallBack = callBack
    }

    init {
        initWebView()
        // Layout params are set to fill a RelativeLayout parent in both directions.
        layoutParams = android.widget.RelativeLayout.LayoutParams(
            android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
            android.widget.RelativeLayout.LayoutParams.MATCH_PARENT
        )
    }

    fun initWebView() {
        // Color 0 is fully transparent, so the parent's background shows until the page paints.
        setBackgroundColor(0)
        // This switch is static and applies to every WebView in the process, not only this one.
        WebView.setWebContentsDebuggingEnabled(AppInfoUtils.isEnabled())
        overScrollMode = OVER_SCROLL_NEVER
        val webSettings = settings
        webSettings.defaultTextEncodingName = "utf-8"
        webSettings.javaScriptEnabled = true
        webSettings.mediaPlaybackRequiresUserGesture = false
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        // Wide viewport together with overview mode makes pages honour their viewport meta tag and
        // start zoomed out to fit the width.
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        // 启动DomStorage
        webSettings.domStorageEnabled = true
        // 设置字体为标准大小
        webSettings.textZoom = 100
        // 应用可以有权限读写文件
        webSettings.allowFileAccess = true
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.setSupportMultipleWindows(true)
        // Appends a suffix to the default user agent so that served pages can recognise this
        // client.
        webSettings.userAgentString = webSettings.userAgentString + "/ClientApp operationManual"
        AppLogger.debug("TipsWebView",
            "initWebView: userAgent -> " + this.settings.userAgentString)
        // Each callback logs first and then forwards to clientCallBack; with no callback set, only
        // the log happens.
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                AppLogger.debug(tag, "onPageFinished -> $url")
                clientCallBack?.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                AppLogger.debug(tag, "onPageStarted -> $url")
                clientCallBack?.onPageStarted(view, url, favicon)
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?,
                failingUrl: String?) {
                AppLogger.error(tag,
                    "onReceivedError -> errorCode:$errorCode, "+
                            "description:$description, "+
                            "failingUrl:$failingUrl")
                clientCallBack?.onReceivedError(view, errorCode, description, failingUrl)
            }

            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError
            ) {
                AppLogger.error(tag, "onReceivedSslError = $error")
                clientCallBack?.onReceivedSslError(view, handler, error)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                AppLogger.debug(tag, "shouldOverrideUrlLoading -> $url")
                // Without a callback this returns false, letting the WebView load the URL itself.
                return clientCallBack?.shouldOverrideUrl(view, url) ?: return false
            }
        }

        // Only logs; progress, titles and full-screen custom views are not acted on here.
        webChromeClient = object : WebChromeClient() {
            override fun onHideCustomView() {
                AppLogger.debug(tag, "onHideCustomView.")
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                AppLogger.debug(tag, "onProgressChanged. newProgress = $newProgress")
            }

            override fun onReceivedTitle(view: WebView?, title: String) {
                AppLogger.debug(tag, "onReceivedTitle. title = $title")
            }

            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                AppLogger.debug(tag, "onShowCustomView. view = $view")
            }
        }
    }

    /**
     * Clears the callback first so no event reaches the caller during teardown; destroy runs last
     * because the view is unusable afterwards.
     */
    fun release() {
        AppLogger.debug(tag, "release")
        this.clientCallBack=null
        this.stopLoading()
        this.settings.javaScriptEnabled = false
        this.clearHistory()
        this.removeAllViews()
        this.destroy()
    }

    companion object
}
