/*
 * Shows one web page in a WebView, or a no-network screen with a looping animation when the page
 * can't be reached. onCreate reads the column name and path extras, then checkUrl runs
 * requestStatusCode on an IO coroutine. Its answer goes through setNetTypeAsync and
 * showNetTypeResult into loadWebPage and loadUrl on the main thread. The flags noWork, hasError
 * and updateProgress, and the value currentNetType, are shared by the activity, both inner client
 * classes and the connectivity callback. Together they decide whether each page event shows
 * progress or the no-network screen. The stored If-Modified-Since stamp is read before each check
 * and written back only after a page loaded from a 200 answer finishes.
 */
package com.coloros.operationManual.manualandservice.activity

import android.annotation.SuppressLint
import android.app.ActionBar
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.coloros.operationManual.common.base.BaseActivity
import com.coloros.operationManual.valrenia.utils.behavior.FeedbackSecondToolbarBehavior
import com.coloros.operationManual.manualandservice.receiver.NetConnectReceiver
import web.bridge.JsBridge
import app.layout.LottieWebBinding
import app.res.ids.DimenIds
import app.insets.InsetsHost
import app.util.ServerSetting
import nav.GestureNavUtil
import app.res.ids.StringIds
import app.util.CommonUtil
import app.util.Logger2
import util.ModelInfo
import util.NetworkUtils
import app.util.PhoneModelUtil
import app.util.SystemBarUtil
import app.util.VersionUtil
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EntryActivity : BaseActivity(), NetConnectReceiver.NetConnectListener, InsetsHost {
    private lateinit var binding: LottieWebBinding

    /**
     * Kept so handleBackEvent can leave fullscreen video through the same client the WebView uses;
     * it is set only on the first loadWebPage call.
     */
    private var fullscreenClient: FullscreenChromeClient? = null
    /**
     * Non-null while a fullscreen video view sits in loadingFrame; onShowCustomView refuses a
     * second view while this is set.
     */
    private var customView: View? = null
    private var actionBar: ActionBar? = null
    private var isDarkMode = false
    private var updateProgress = false
    /**
     * True between onShowCustomView and onHideCustomView; it makes back leave fullscreen instead
     * of navigating the WebView back.
     */
    private var isVideoFullscreen = false
    private var fullUrl: String? = null
    private var currentUrl: String? = null
    /**
     * True while the no-network screen is shown, so progress and page-start callbacks don't call
     * showNoNetwork again on every event.
     */
    private var noWork = false
    /**
     * Set when a main-frame load fails or loadUrl throws, and cleared on each new loadUrl.
     */
    private var hasError = false
    private var baseUrl: String? = null
    private var path: String? = null
    private var columnName: String? = null
    /**
     * True only after a 200 answer; checkUrl then clears the WebView cache so the new page is not
     * served from it.
     */
    private var cacheVaild = false
    /**
     * Marks a stamp write still pending after a 200 answer; onPageFinished performs it once and
     * clears the flag.
     */
    private var cacheUpdateable = false
    /**
     * Sent as If-Modified-Since and replaced by the server's value on a 200 answer.
     */
    private var lastModified: String? = null
    private var isFirstLoad = false
    private var secondToolbarBehavior: FeedbackSecondToolbarBehavior? = null
    private var toolbarLayoutParams: CoordinatorLayout.LayoutParams? = null
    private var containerLayoutParams: ViewGroup.LayoutParams? = null
    /**
     * Twice the toolbar height; it is taken off the screen width when the toolbar behavior's base
     * width is set.
     */
    private var toolarAndToolbarSettingSpanWidth = 0
    private var mUiMode: Int = 0
    private var netConnRcvr: NetConnectReceiver? = null
    /**
     * Starts at 3, one of the types showNetworkString reports as a network error; checkUrl sets -1
     * once the server answers 200 or 304.
     */
    private var currentNetType: Int = 3

    private val mJsBridge: JsBridge = JsBridge()

    /**
     * Registered only on OS16 and later; updateBackCallback keeps it enabled just while the page
     * can go back.
     */
    private val backCallback: OnBackPressedCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Logger2.info(TAG, "handleOnBackPressed")
                handleBackEvent()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateProgress = true
        isFirstLoad = true
        binding = LottieWebBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The extras and baseUrl must be read before initViews, because checkUrl inside it builds
        // the request URL from them.
        val intent = intent
        columnName = intent.getStringExtra(INTENT_MAIN_COLUMN_NAME)
        path = intent.getStringExtra(INTENT_MAIN_PATH)
        baseUrl = ServerSetting.url(getString(StringIds.default_title))
        initViews()
        setupToolbar()
        registerNetReceiver()
        if (VersionUtil.isAboveOrEqualOS16()) {
            onBackPressedDispatcher.addCallback(backCallback)
            updateBackCallback()
        }
        if (isFullscreen) {
            enableImmersive(this, findViewById(android.R.id.content))
        }
    }

    override val insetsContainer: ViewGroup
        get() = binding.scrollView

    /**
     * Pads the header below the status bar, then pads the web container by the header's height,
     * posted so the header has been measured first.
     */
    private fun setupToolbar() {
        binding.header.toolbar.title = columnName
        setTitle(columnName)
        setSupportActionBar(binding.header.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.header.root.setPadding(
            0,
            SystemBarUtil.getStatusBarHeight(this),
            0,
            0
        )
        binding.header.root.post(
            Runnable {
                binding.webContainer.setPadding(
                    0,
                    binding.header.root.measuredHeight,
                    0,
                    0
                )
            })
        // The cast requires the header's layout params to carry a FeedbackSecondToolbarBehavior;
        // any other behavior makes it throw here.
        toolbarLayoutParams =
            binding.header.root.layoutParams as CoordinatorLayout.LayoutParams
        secondToolbarBehavior = toolbarLayoutParams?.behavior as FeedbackSecondToolbarBehavior
    }

    /**
     * When the callback is disabled, the dispatcher falls through to the default back behavior; it
     * is refreshed on every history update.
     */
    private fun updateBackCallback() {
        if (!mJsBridge.isModelDataValid()) {
            backCallback.isEnabled = false
        } else {
            backCallback.isEnabled = binding.webView.canGoBack()
        }
    }

    /**
     * Back while fullscreen only closes the video; otherwise the WebView steps back, and the
     * no-network screen is shown if the current type is not available.
     */
    private fun handleBackEvent() {
        Logger2.info(TAG, "backEvent")
        if (isVideoFullscreen) {
            if (fullscreenClient != null) {
                fullscreenClient!!.onHideCustomView()
            }
        } else {
            binding.webView.goBack()
            Logger2.info(
                TAG,
                "goBack getNetAvailable mHasError $hasError netAvailable ${NetworkUtils.isNetAvailable(currentNetType)}"
            )

            if (!NetworkUtils.isNetAvailable(currentNetType)) {
                showNoNetwork()
            }
        }
    }

    /**
     * Only the night-mode bits are kept, so other uiMode changes such as orientation leave mUiMode
     * unchanged.
     */
    private fun updateUiMode(format: Int) {
        val uiMode = format and Configuration.UI_MODE_NIGHT_MASK
        if (uiMode == mUiMode) {
            return
        }
        mUiMode = uiMode
    }

    /**
     * Called from IO coroutines, so the network type is stored and acted on in a main-thread
     * coroutine; results for a finishing activity are dropped.
     */
    private fun setNetTypeAsync(netType: Int, needReload: Boolean) {
        CoroutineScope(Dispatchers.Main).launch {
            currentNetType = netType
            if (!isFinishing) {
                showNetTypeResult(netType, needReload)
            }
        }
    }

    private fun loadUrl(
        isReload: Boolean,
        uri: String?,
        view: WebView,
    ): Boolean {
        if (NetworkUtils.isNetAvailable(currentNetType)) {
            // On a reload the content is shown again and progress callbacks drive the bar.
            if (isReload) {
                updateProgress = true
                setContentVisibleImpl(true)
            }
            hasError = false
            noWork = false
            showHeadProgress(true)
            try {
                val str = if (uri.toString().contains("?")) "&dark=" else "?dark="
                val newUrl = uri + str + isDarkMode + CommonUtil.buildWebUrlParams(applicationContext, isDarkMode)
                view.loadUrl(newUrl)
                Logger2.info(TAG, "loadUrl uri = $newUrl")
            } catch (e: Exception) {
                Logger2.errorWithThrowable(TAG, "checkNet Exception :", e)
                hasError = true
                // Only a reload switches to the no-network screen on failure; a failed link
                // navigation just leaves hasError set for the page callbacks.
                if (isReload && !isFinishing) {
                    showNoNetwork()
                }
            }
        } else {
            showNoNetwork()
            return true
        }
        return false
    }

    /**
     * Starts with the content hidden and the state view visible until checkUrl decides between
     * loading the page and the error screen.
     */
    private fun initViews() {
        containerLayoutParams = binding.header.root.layoutParams
        toolarAndToolbarSettingSpanWidth = resources.getDimensionPixelOffset(DimenIds.toolbarHeight) * 2
        updateUiMode(resources.configuration.uiMode)
        setContentVisibleImpl(false)
        setToolbarVisible(true)
        checkUrl()
    }

    /**
     * Builds the request URL from the base URL and the model query, inserting the model and path
     * in between when the CommonUtil build check passes.
     */
    private fun checkUrl() {
        val mParams = PhoneModelUtil.getModelQuery()
        Logger2.info(TAG, " mParas = $mParams")
        fullUrl = baseUrl + mParams
        if (CommonUtil.isRealmeBuild()) {
            fullUrl =
                baseUrl + ModelInfo.getModel() + path + mParams
        }
        CoroutineScope(Dispatchers.IO).launch {
            val netCode = requestStatusCode(fullUrl.toString())
            Logger2.info(TAG, "after isConnected code = $netCode")
            this@EntryActivity.currentUrl = this@EntryActivity.fullUrl
            // Any non-200 code, including request failures, asks NetworkUtils for a network type;
            // showNetTypeResult then shows the error screen for it.
            if (netCode != 200) {
                val netType = NetworkUtils.checkNetType(this@EntryActivity, currentUrl)
                setNetTypeAsync(netType, true)
            } else {
                // needReload is false here, so this call only stores -1; the load itself runs in
                // the main-thread block below.
                setNetTypeAsync(-1, false)
                withContext(Dispatchers.Main) {
                    if (!isFinishing) {
                        if (cacheVaild) {
                            binding.webView.clearCache(true)
                            // Resets the stored stamp to "0" after clearing the cache;
                            // onPageFinished stores the new stamp once this page finishes.
                            CommonUtil.putAfterServiceString(applicationContext, path, "0")
                            Logger2.info(TAG, "clearCache $path")
                        }
                        currentNetType = -1
                        showNetTypeResult(currentNetType, true)
                    }
                }
            }
        }
    }

    /**
     * The parameter is the URL to probe. A 304 is returned as 200, so callers treat a
     * still-current page like a fresh one, but neither cache flag is set.
     */
    private fun requestStatusCode(context: String): Int {
        val headers = HashMap<String, String>()
        lastModified = CommonUtil.getAfterServiceString(applicationContext, path, "0")
        Logger2.info(TAG, "localLastModified = $lastModified")
        headers["If-Modified-Since"] = lastModified.toString()
        val state = NetworkUtils.requestState(this, context, headers)
        var mResCode = state.responseCode
        Logger2.info(TAG, "in isConnected code = $mResCode")
        if (mResCode == 200) {
            lastModified = state.lastModified
            cacheVaild = true
            cacheUpdateable = true
        } else if (mResCode == 304) {
            // Not modified: the cached page is still current
            mResCode = 200
            cacheVaild = false
            cacheUpdateable = false
        }

        return mResCode
    }

    /**
     * Settings, clients and the JS interface are set up only on the first call, or when needReload
     * asks for it; every call then reloads the URL.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun loadWebPage(
        url: String?,
        needReload: Boolean,
    ) {
        WebView.setWebContentsDebuggingEnabled(false)
        val webView = binding.webView
        if (needReload || isFirstLoad) {
            webView.setBackgroundColor(0)
            val settings = webView.settings
            settings.javaScriptEnabled = true
            settings.textZoom = 100
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.pluginState = WebSettings.PluginState.ON
            settings.loadsImagesAutomatically = true
            settings.cacheMode = WebSettings.LOAD_DEFAULT
            settings.databaseEnabled = true
            webView.webViewClient = EntryWebViewClient()
            fullscreenClient = FullscreenChromeClient()
            webView.webChromeClient = fullscreenClient
            isFirstLoad = false
            // Exposes mJsBridge to page scripts as entry_js_interface; its isModelDataValid
            // decides whether back navigates inside the page.
            webView.addJavascriptInterface(mJsBridge, "entry_js_interface")
        }
        hasError = false
        noWork = false
        loadUrl(true, url, webView)
    }

    /**
     * A reload is requested only when the receiver asks for a refresh and the stored type counts
     * as unavailable; nothing happens before checkUrl has set currentUrl.
     */
    override fun onNetConnectChanged(needRefresh: Boolean) {
        val realUrl = this@EntryActivity.currentUrl
        val needReload = needRefresh && !NetworkUtils.isNetAvailable(currentNetType)
        Logger2.info(TAG, "needRefresh = $needReload")
        CoroutineScope(Dispatchers.IO).launch {
            if (realUrl != null) {
                setNetTypeAsync(
                    NetworkUtils.getNetType(applicationContext, realUrl),
                    needReload,
                )
            }
        }
    }

    /**
     * Listens for connectivity broadcasts with a permission on the sender and
     * RECEIVER_NOT_EXPORTED; onDestroy unregisters it.
     */
    private fun registerNetReceiver() {
        netConnRcvr = NetConnectReceiver(this)
        val filter = IntentFilter()
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        registerReceiver(
            netConnRcvr,
            filter,
            "com.oplus.permission.REGISTER_RECEIVER",
            null,
            RECEIVER_NOT_EXPORTED,
        )
    }

    /**
     * The null check and reset let this run more than once without unregistering twice.
     */
    private fun unregisterNetReceiver() {
        if (netConnRcvr != null) {
            unregisterReceiver(netConnRcvr)
            netConnRcvr = null
        }
    }

    /**
     * Hides the bar at 100 and otherwise shows it with a floor of 5, so a value of 2 draws as 5
     * and 40 draws as 40.
     */
    private fun updateProgress(progress: Int) {
        if (progress == 100) {
            showHeadProgress(false)
        } else {
            if (binding.progressBar.visibility != View.VISIBLE) {
                showHeadProgress(true)
            }
            binding.progressBar.setProgress(if (progress > 5) progress else 5)
        }
    }

    /**
     * The WebView is stopped, blanked, detached from its chrome client and destroyed before the
     * receiver goes and the base class finishes.
     */
    override fun onDestroy() {
        val webView = binding.webView
        webView.stopLoading()
        webView.loadUrl("about:blank")
        webView.setWebChromeClient(null as WebChromeClient?)
        webView.removeAllViews()
        webView.destroy()
        Logger2.info(TAG, "onDestroy")
        unregisterNetReceiver()
        super.onDestroy()
    }

    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent,
    ): Boolean {
        // Without valid model data from the bridge, every key, back included, goes to the default
        // handling; key code 4 is KEYCODE_BACK.
        if (!mJsBridge.isModelDataValid()) {
            Logger2.info(TAG, "modelDataValid false")
            return super.onKeyDown(keyCode, event)
        } else if (keyCode == 4 && binding.webView.canGoBack()) {
            Logger2.info(TAG, "KEYCODE_BACK")
            handleBackEvent()
            return true
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }

    override fun onPause() {
        super.onPause()
        binding.webView.onPause()
        binding.webView.pauseTimers()
    }

    override fun onResume() {
        super.onResume()
        binding.webView.onResume()
        binding.webView.resumeTimers()
        // Read on each resume and appended to URLs by loadUrl, so it applies from the next load
        // on.
        isDarkMode = GestureNavUtil.isGestureNav(this)
    }

    /**
     * Resizes the header to the new screen width, e.g. 1080 px wide with a span of 336 gives the
     * toolbar behavior a base width of 744.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        if (containerLayoutParams != null) {
            containerLayoutParams!!.width = resources.displayMetrics.widthPixels
        }
        if (secondToolbarBehavior != null) {
            secondToolbarBehavior!!.setBaseWidth(resources.displayMetrics.widthPixels - this.toolarAndToolbarSettingSpanWidth)
        }
        super.onConfigurationChanged(newConfig)
        updateUiMode(newConfig.uiMode)
    }

    /**
     * Showing progress hides the loading animation. updateProgress follows the bar's visibility,
     * and INVISIBLE keeps the bar's space in the layout.
     */
    private fun showHeadProgress(show: Boolean) {
        Logger2.info(TAG, "showHeadProgress = $show")
        if (show) {
            setLoadingVisible(false)
        }
        updateProgress = show
        binding.progressBar.setVisibility(if (!show) View.INVISIBLE else View.VISIBLE)
    }

    /**
     * Hides the page and progress at once, then after one second hides the state view and starts
     * the animation. An open fullscreen video is also dropped.
     */
    private fun showNoNetwork() {
        Logger2.info(TAG, "showNoNetwork")
        noWork = true
        setContentVisibleImpl(false)
        showHeadProgress(false)
        binding.stateBinding.root.postDelayed(
            {
                setToolbarVisible(false)
                setLoadingVisible(true)
            },
            1000L,
        )

        if (isVideoFullscreen) {
            if (this.customView != null) {
                binding.loadingFrame.removeView(customView)
            }
            customView = null
            binding.loadingFrame.visibility = View.GONE
            Logger2.info(TAG, "mFullscreenContainer mWebView set gone")
            isVideoFullscreen = false
        }
    }

    private fun setToolbarVisible(show: Boolean) {
        binding.stateBinding.root.setVisibility(if (show) View.VISIBLE else View.GONE)
    }

    /**
     * Showing content also stops the animation, hides the state view after one second and leaves
     * the no-network state.
     */
    private fun setContentVisibleImpl(show: Boolean) {
        if (show) {
            setLoadingVisible(false)
            binding.stateBinding.root.postDelayed(
                { setToolbarVisible(false) },
                1000L,
            )
            noWork = false
        }
        binding.webContainer.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun setLoadingVisible(show: Boolean) {
        val lottieView = binding.animationView
        if (show) {
            if (!lottieView.isAnimating) {
                lottieView.playAnimation()
            }
        } else {
            if (lottieView.isAnimating) {
                lottieView.cancelAnimation()
            }
        }
        binding.contentFrame.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Does nothing unless a reload is wanted; -1 loads currentUrl, and any other type shows the
     * error text and the no-network screen.
     */
    private fun showNetTypeResult(
        netType: Int,
        needReload: Boolean,
    ) {
        Logger2.info(TAG, "showNetType = $netType, needReload = $needReload")
        if (needReload) {
            if (netType == -1) {
                showHeadProgress(true)
                loadWebPage(currentUrl, false)
            } else {
                showNetworkString(netType)
                showNoNetwork()
            }
        }
    }

    /**
     * Types 0 to 3 set the network error title and restart the animation; any other type is only
     * logged.
     */
    private fun showNetworkString(netType: Int) {
        Logger2.info(TAG, "showNetworkStr type = $netType")
        if (netType == 0 ||
            netType == 1 ||
            netType == 2 ||
            netType == 3
        ) {
            binding.titleView.setText(StringIds.network_error)
            binding.animationView.playAnimation()
        } else {
            Logger2.info(TAG, "showNetworkStr, no matching")
        }
    }

    /**
     * Moves HTML5 fullscreen video into loadingFrame in landscape and back again, and drives the
     * progress bar from page progress.
     */
    inner class FullscreenChromeClient : WebChromeClient() {
        private var customViewCallback: WebChromeClient.CustomViewCallback? = null
        private var portraitOrientation: Int

        init {
            this.portraitOrientation = 1 // ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        /**
         * The two-argument call passes the orientation saved by the last show, 1 before any show.
         */
        override fun onShowCustomView(
            view: View,
            callback: WebChromeClient.CustomViewCallback,
        ) {
            onShowCustomView(view, this.portraitOrientation, callback)
            super.onShowCustomView(view, callback)
        }

        override fun onShowCustomView(
            view: View,
            requestedOrientation: Int,
            callback: WebChromeClient.CustomViewCallback,
        ) {
            // A second request while a view is already shown is refused at once by telling its
            // callback the view is hidden.
            if (customView != null) {
                callback.onCustomViewHidden()
                return
            }

            binding.loadingFrame.addView(view)
            customView = view
            customViewCallback = callback
            // Saves the current orientation before switching; 1024 is the fullscreen window flag
            // and orientation 0 is landscape.
            portraitOrientation = this@EntryActivity.requestedOrientation
            binding.webView.visibility = View.GONE
            binding.loadingFrame.visibility = View.VISIBLE
            binding.loadingFrame.bringToFront()
            actionBar?.hide()
            this@EntryActivity.window.addFlags(1024)
            this@EntryActivity.requestedOrientation = 0
            isVideoFullscreen = true
        }

        /**
         * Acts only while a custom view is shown; it notifies the page, restores content, clears
         * the fullscreen flag and returns to portrait.
         */
        override fun onHideCustomView() {
            Logger2.info(TAG, "onHideCustomView begin")
            if (customView != null) {
                customView!!.visibility = View.GONE
                binding.loadingFrame.removeView(customView)
                customView = null
                binding.loadingFrame.visibility = View.GONE

                // A failure while notifying the page is logged so the restore steps below still
                // run.
                try {
                    if (customViewCallback != null) {
                        customViewCallback!!.onCustomViewHidden()
                    }
                } catch (e: Exception) {
                    Logger2.errorWithThrowable(TAG, "onHideCustomView err", e)
                }

                Logger2.info(TAG, "onHideCustomView 2")
                if (actionBar != null) {
                    actionBar!!.show()
                }
                setContentVisibleImpl(true)
                this@EntryActivity.window.clearFlags(1024)
                this@EntryActivity.requestedOrientation = 1
                isVideoFullscreen = false
                super.onHideCustomView()
            }
        }

        override fun onProgressChanged(
            view: WebView,
            newProgress: Int,
        ) {
            super.onProgressChanged(view, newProgress)
            Logger2.info(
                TAG,
                "onProgressChanged $newProgress updateP:$updateProgress noWork:$noWork err:$hasError",
            )
            if (updateProgress) {
                updateProgress(newProgress)
            }

            // Once the no-network screen is up, further progress events leave it alone; otherwise
            // an error or an unavailable type switches to it.
            if (!noWork) {
                if (hasError || !NetworkUtils.isNetAvailable(currentNetType)) {
                    Logger2.info(TAG, "onProgressChanged showNoWork2")
                    showNoNetwork()
                    return
                }
            }
        }
    }

    /**
     * Routes every navigation through loadUrl and turns page load events into progress, error
     * screen and stamp updates.
     */
    inner class EntryWebViewClient : WebViewClient() {
        /**
         * Returning true cancels the WebView's own load, so each link is reloaded with the dark
         * flag and parameters and its URL is kept for reconnects.
         */
        override fun shouldOverrideUrlLoading(
            view: WebView,
            url: String,
        ): Boolean {
            Logger2.info(TAG, "shouldOverrideUrlLoading")
            currentUrl = url
            loadUrl(false, url, view)
            return true
        }

        /**
         * History changes can change canGoBack, so the back callback's enabled state is refreshed
         * here.
         */
        override fun doUpdateVisitedHistory(
            view: WebView,
            url: String?,
            isReload: Boolean,
        ) {
            super.doUpdateVisitedHistory(view, url, isReload)
            updateBackCallback()
        }

        override fun onPageStarted(
            view: WebView,
            url: String?,
            favicon: Bitmap?,
        ) {
            Logger2.info(TAG, "onPageStarted")
            // In the error case progress is not started; showNoNetwork runs only if that screen is
            // not already up.
            if (hasError || !NetworkUtils.isNetAvailable(currentNetType)) {
                if (!noWork) {
                    showNoNetwork()
                    return
                }
                return
            }
            showHeadProgress(true)
            updateProgress = true
            super.onPageStarted(view, url, favicon)
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?,
        ) {
            Log.e(
                TAG,
                "onReceivedError code = " + error?.errorCode + " , desc = " + error?.description,
            )
            // Failures of images, scripts and other subresources are ignored; only a main-frame
            // failure switches to the no-network screen.
            if (request != null && !request.isForMainFrame) {
                return
            }
            hasError = true
            showNoNetwork()
            // Keeping the failed URL lets onNetConnectChanged reload that page when the connection
            // returns.
            currentUrl = request?.url.toString()
            view?.stopLoading()
        }

        override fun onReceivedSslError(
            view: WebView,
            handler: SslErrorHandler,
            error: SslError,
        ) {
            Logger2.info(TAG, "onReceivedSslError error = $error")
            // The base implementation cancels the load, so pages with certificate errors are not
            // shown.
            super.onReceivedSslError(view, handler, error)
        }

        override fun onPageFinished(
            view: WebView,
            url: String,
        ) {
            Logger2.info(TAG, "onPageFinished $url")
            if (hasError || !NetworkUtils.isNetAvailable(currentNetType)) {
                showNoNetwork()
            } else {
                super.onPageFinished(view, url)
            }
            if (updateProgress) {
                showHeadProgress(false)
            }

            // The stamp from a 200 answer is stored only after its page finishes, and only once;
            // after a 304 the stored stamp is left as it was.
            if (cacheUpdateable) {
                CommonUtil.putAfterServiceString(applicationContext, path, lastModified)
                cacheUpdateable = false
            }
        }
    }

    companion object {
        /**
         * Intent extra keys read in onCreate for the toolbar title and the page path.
         */
        private const val INTENT_MAIN_COLUMN_NAME = "column_name"
        private const val INTENT_MAIN_PATH = "path"
        private const val TAG = "EntryActivity"
    }
}
