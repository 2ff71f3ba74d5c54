/*
 * Shows one web page inside a tab and keeps a status layout, a status-bar spacer and an optional
 * top bar in step with that page's loading progress. Callers set targetUrl or resultMsg before the
 * view is created. onCreateView either loads that URL or answers the pending new-window message
 * with a throwaway WebView whose first navigation is redirected into this fragment's own view.
 * Page events from webViewCallback switch the status layout between loading, error and finished
 * and recolor the spacer and top bar to match. Links that are not http or https leave the WebView
 * as ACTION_VIEW intents. The nested chrome client turns popups into new tabs or deeplinks, closes
 * tabs and runs a file picker through an activity-result launcher.
 */
package com.coloros.operationManual.valrenia.view.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment

import com.coloros.operationManual.valrenia.utils.ActivityResultCallback
import com.coloros.operationManual.valrenia.utils.ActivityResultLauncherUtils
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.coloros.operationManual.valrenia.view.TipsWebView
import com.coloros.operationManual.feedbackandtips.view.WebViewCallback
import com.coloros.operationManual.feedbackandtips.view.activity.MainActivity
import com.coloros.operationManual.valrenia.web.HomeJSInterface
import com.coloros.operationManual.libui.view.PageStatusLayout

import device.DeviceCheck
import feedback.R
import res.R as UiR
import app.util.PackageUtil

/** Tab content fragment for one WebView, each fragment owns independent WebView instance. */
class TabFragment(private val useTopBarOffset: Boolean = true) : Fragment() {

    /**
     * Assigned in initView and destroyed and cleared in onDestroy; every use goes through a safe
     * call, so these methods do nothing before the view exists or after destruction.
     */
    private var webView: TipsWebView? = null
    /**
     * A pending new-window message whose obj is cast to WebView.WebViewTransport; onCreateView
     * reads it once and then sets it to null.
     */
    var resultMsg: Message? = null
    /**
     * When this is non-empty, onCreateView loads it and ignores resultMsg.
     */
    var targetUrl: String? = null

    /**
     * Built as a field so its result launcher is registered while the fragment is constructed;
     * androidx requires registration before the fragment starts.
     */
    private val chromeClient = FileChooserChromeClient()

    private var container: View? = null
    private var topBarView: View? = null
    private var pageStatusLayout: PageStatusLayout? = null
    /**
     * Assigned by a cast in onCreateView; any callback that reaches it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var hostActivity: MainActivity

    private val webViewCallback = object : WebViewCallback {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            LogUtils.d(TAG, "onPageStarted -> $url")
            // Every navigation start puts the page back into the loading state, including a retry
            // after an error.
            showLoadingState()
        }

        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            LogUtils.d(TAG, "onReceivedError -> $failingUrl : $description")
            showErrorState()
        }

        override fun shouldOverrideUrl(
            view: WebView?,
            url: String?
        ): Boolean {
            LogUtils.d(TAG, "shouldOverrideUrlLoading -> $url")
            // Returning false lets the WebView load null, http and https URLs itself; every other
            // scheme is handed to the system.
            if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
                return false
            }
            LogUtils.d(TAG, "shouldOverrideUrlLoading, url: $url")
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // If no app handles the scheme, the exception is only logged; true is still returned
            // so the WebView never tries to load that scheme.
            try {
                context?.startActivity(intent)
            } catch (e: Throwable) {
                LogUtils.e(TAG, "shouldOverrideUrlLoading error: $e")
            }
            return true
        }

        override fun onReceivedSslError(
            view: WebView,
            handler: SslErrorHandler,
            error: SslError
        ) {
            LogUtils.d(TAG, "onReceivedSslError -> $error")
            // Only the error state is shown here; the SslErrorHandler is not called.
            showErrorState()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            LogUtils.d(TAG, "onPageFinished -> $url")
            // Status 0 is set after a load unless the layout reports its empty view as visible, in
            // which case that view stays.
            if (pageStatusLayout?.isEmptyLayoutVisible() != true) {
                pageStatusLayout?.setStatus(0)
            }
            // Refreshed after every finished load so the host's back handling matches the new
            // history.
            hostActivity.updateBackCallback()
        }
    }

    fun getWebView(): WebView? = webView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        hostActivity = activity as MainActivity

        val view = inflater.inflate(R.layout.fragment_tab, container, false)
        initView(view)
        LogUtils.d(TAG, "onCreateView: resultMsg -> $resultMsg | targetUrl -> $targetUrl")

        if (!targetUrl.isNullOrEmpty()) {
            loadUrl(targetUrl)
        } else if (resultMsg != null) {
            // This WebView is never added to the layout. Its client catches the popup's first
            // navigation, destroys the temporary view and loads the URL into this fragment's
            // webView.
            val webView = WebView(hostActivity)
            webView.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest
                ): Boolean {
                    LogUtils.d(TAG, "shouldOverrideUrlLoading -> request -> ${request.url} ")
                    val url = request.url.toString()
                    view.destroy()
                    loadUrl(url)
                    return true
                }
            }

            val transport = resultMsg?.obj as WebView.WebViewTransport
            transport.webView = webView
            resultMsg?.sendToTarget()
            LogUtils.d(TAG, "onCreateView | sendToTarget -> $resultMsg transport -> $transport")
        }
        // Cleared in both branches so that a recreated view does not send the same message again.
        resultMsg = null
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.d(TAG, "onDestroy")
        webView?.destroy()
        webView = null
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    fun canGoBack(): Boolean {
        LogUtils.d(TAG, "canGoBack -> ${webView?.canGoBack()}")
        // The explicit null check makes a missing WebView report false.
        return webView != null && (webView?.canGoBack() == true)
    }

    fun goBack() {
        webView?.goBack()
    }

    /**
     * Trims the target before loading it. A null target, or no WebView yet, logs an error and
     * loads nothing. A blank string trims to empty but is still passed to loadUrl.
     */
    fun loadUrl(target: String?) {
        target?.trim()?.let { url ->
            webView?.let {
                it.loadUrl(url)
                return
            }
        }
        LogUtils.e(TAG, "loadUrl: target url is invalid -> $target")
    }

    /** The page under the tabs scrolled by dx; the service page moves its own header with it. */
    fun notifyScroll(dx: Int) {
        // The result is ignored. dx is inserted as an integer literal, so 12 becomes the script
        // call notifyScroll(12).
        webView?.evaluateJavascript("javascript:notifyScroll($dx)", null)
    }

    fun notifyScrollBack(dx: Int) {
        // Counterpart of notifyScroll; the page's notifyScrollBack function receives the same
        // integer.
        webView?.evaluateJavascript("javascript:notifyScrollBack($dx)", null)
    }

    fun pauseWebView() {
        webView?.onPause()
    }

    fun resumeWebView() {
        webView?.onResume()
    }

    fun setTopBarColor(color: Int) {
        topBarView?.setBackgroundColor(color)
    }

    fun setContainerColor(color: Int) {
        container?.setBackgroundColor(color)
    }

    fun showErrorState() {
        pageStatusLayout?.setStatus(2)
        // The spacer and the top bar both take the error background color. Without a top bar,
        // setTopBarColor does nothing.
        setContainerColor(resources.getColor(R.color.page_error_background, null))
        setTopBarColor(resources.getColor(R.color.page_error_background, null))
    }

    private fun showLoadingState() {
        pageStatusLayout?.setStatus(3)
        setContainerColor(resources.getColor(R.color.page_loading_background, null))
        setTopBarColor(resources.getColor(R.color.page_loading_background, null))
    }

    private fun initView(view: View) {
        // This view's height is set to the status-bar height, so it works as a spacer behind the
        // status bar.
        container = view.findViewById(R.id.status_bar_view)
        var containerLayoutParams = container?.layoutParams
        containerLayoutParams?.height = FeedbackUtils.getStatusBarHeight(hostActivity)
        container?.layoutParams = containerLayoutParams
        // The top bar is looked up only when the offset is enabled; otherwise topBarView stays
        // null and its setters do nothing.
        if (useTopBarOffset) {
            topBarView = view.findViewById(R.id.top_bar_view)
            applyTopBarHeight()
        }

        pageStatusLayout = view.findViewById(R.id.page_status_layout)
        pageStatusLayout?.let {
            it.setAbnormalText(getString(UiR.string.page_abnormal_message), null, getString(UiR.string.page_retry))
            it.setAbnormalView(21, true, false)
            // The layout's operation view triggers onRetryClick, which reloads the page.
            it.setOperationViewClickListener { view -> onRetryClick(view) }
            showLoadingState()
        }
        webView = view.findViewById(R.id.web_view)
        webView?.let {
            it.setClientCallBack(webViewCallback)
            it.webChromeClient = chromeClient
            // Both objects are exposed to page script under these names, so the page must use
            // exactly these strings.
            it.addJavascriptInterface(HomeJSInterface(hostActivity, it), "android_feedback")
            it.addJavascriptInterface(ThemeJsInterface(), "HeytapTheme")
            // The listener passes the fragment root and this WebView so that each insets change
            // can re-post the web view height.
            ViewCompat.setOnApplyWindowInsetsListener(it) { insetsView, insets ->
                onApplyWindowInsets(view, it, insetsView, insets)
            }
        }
    }

    private fun onRetryClick(view: View) {
        // Shows loading right away instead of waiting for onPageStarted.
        webView?.reload()
        showLoadingState()
    }

    private var lastInsets: WindowInsetsCompat? = null
    private fun onApplyWindowInsets(
        parent: View,
        thisApply: TipsWebView,
        view: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // Insets equal to the previous ones are skipped, so repeated dispatches do not re-apply
        // heights or re-post the layout.
        if (lastInsets != insets) {
            lastInsets = insets
            applyTopBarHeight()
            FeedbackUtils.postWebViewHeight(parent, thisApply, false)
        }
        // The insets are returned unconsumed, so the rest of the dispatch still receives them.
        return insets
    }

    private fun applyTopBarHeight() {
        var layoutParams = topBarView?.layoutParams
        // Does nothing when topBarView is null, because both the read and the write use safe
        // calls.
        layoutParams?.height = DeviceCheck.getTopBarHeight(hostActivity)
        topBarView?.layoutParams = layoutParams
    }

    /**
     * Theme JavaScript Interface
     */
    class ThemeJsInterface {
        /**
         * Without this annotation the method cannot be seen from page script. WebView calls it on
         * its own background thread.
         */
        @JavascriptInterface
        fun isNight(): Boolean {
            return FeedbackUtils.isNightMode()
        }
    }

    /**
     * Handles popup windows and file chooser requests of the page.
     */
    private inner class FileChooserChromeClient : WebChromeClient() {

        /**
         * Holds the page's pending chooser callback until a result arrives; onResult clears it, so
         * each request is answered once.
         */
        private var fileCallback: ValueCallback<Array<Uri>>? = null
        private val fileChooserLauncher: ActivityResultLauncher<Intent> =
            ActivityResultLauncherUtils
                .register(this@TabFragment, FileChooserResultListener())

        override fun onCloseWindow(window: WebView?) {
            super.onCloseWindow(window)
            LogUtils.d(TAG, "onCloseWindow")
            // The close request goes to the host's tab container instead of the WebView passed in.
            hostActivity.webViewTabs.closeTab()
        }

        private inner class FileChooserResultListener : ActivityResultCallback {
            override fun onResult(resultCode: Int, data: Intent?) {
                val uri = data?.data
                // Only RESULT_OK with a data Uri delivers a one-element array. Anything else
                // delivers null, which the WebView treats as a cancelled chooser.
                if (resultCode == Activity.RESULT_OK && data != null && uri != null) {
                    fileCallback?.onReceiveValue(arrayOf(uri))
                } else {
                    fileCallback?.onReceiveValue(null)
                }
                fileCallback = null
            }
        }

        override fun onCreateWindow(
            view: WebView?,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message?
        ): Boolean {
            LogUtils.d(TAG, "onCreateWindow")
            // The new window is never shown; PopupWebViewClient takes its first navigation and
            // reroutes it.
            val webView = WebView(hostActivity)
            webView.webViewClient = PopupWebViewClient(this@TabFragment)
            val transport = resultMsg?.obj as WebView.WebViewTransport
            transport.webView = webView
            // Returning true tells the WebView that a window was supplied through the transport.
            resultMsg?.sendToTarget()
            return true
        }

        inner class PopupWebViewClient(private val fragment: TabFragment) : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                LogUtils.d(TAG, "webChromeClient shouldOverrideUrlLoading  ${request.url} ")
                val url = request.url.toString()
                // The popup WebView is destroyed before routing, so only its URL survives.
                view.destroy()
                // Web URLs open in a new tab with no message; every other scheme goes through
                // startDeeplink.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    fragment.hostActivity.webViewTabs.openTab(null, url)
                } else {
                    fragment.startDeeplink(request.url)
                }
                return true
            }
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            LogUtils.d(TAG, "onShowFileChooser")
            try {
                // Stored before launching so that FileChooserResultListener can answer the page
                // later. Returning true means this client takes on answering the callback.
                fileCallback = filePathCallback
                val i = Intent(Intent.ACTION_GET_CONTENT)
                i.setType("*/*")
                i.setPackage(PackageUtil.getDocumentsUiPackage(context))
                i.addCategory(Intent.CATEGORY_OPENABLE)
                // The chooser is created with an empty title.
                val chooserIntent = Intent.createChooser(i, "")
                fileChooserLauncher.launch(chooserIntent)
            } catch (e: Throwable) {
                LogUtils.e(TAG, "onShowFileChooser fail: $e")
            }
            return true
        }

    }

    fun startDeeplink(uri: Uri) {
        val url = uri.toString()
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (url.startsWith("fat://fb/main")) {
            intent.setPackage(hostActivity.packageName)
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            hostActivity.startActivity(intent)
        } catch (e: Throwable) {
            LogUtils.e(TAG, "startDeeplink: fail url-> $url ;error:$e")
        }
    }

    companion object {
        private const val TAG = "TabFragment"
    }

}
