package com.coloros.operationManual.feedbackandtips.view

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView

/**
 * Callbacks a WebView host forwards to its owner, with the WebViewClient's nullable parameters.
 */
interface WebViewCallback {
    //页面加载开始的回调
    fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)

    //页面加载结束的回调
    fun onPageFinished(view: WebView?, url: String?)

    //当页面中发生错误时的回调
    fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    )

    //当拦截到需要重定向的URL时的回调
    fun shouldOverrideUrl(view: WebView?, url: String?): Boolean

    // 当接收到 SSL（安全套接字层）错误时的回调
    fun onReceivedSslError(
        view: WebView,
        handler: SslErrorHandler,
        error: SslError
    )
}
