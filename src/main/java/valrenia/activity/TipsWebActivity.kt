/*
 * Shows a web page chosen by the launching intent: a deep-linked tip, an accepted link, or a URL
 * fetched in the background for the two introduction actions. handleIntent fills url and
 * loadUrlContent loads it. The page callback and chrome client then switch between the status
 * layout (loading, empty, error) and the web content, sharing the loadFailed and pageLoaded flags.
 * Scrolling fades the header background in and swaps the title and theme. Back presses go through
 * handleBack, and backCallback is re-enabled from the WebView history after each finished page.
 */
package valrenia.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.http.SslError
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.RelativeLayout

import androidx.activity.OnBackPressedCallback
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope

import com.coloros.operationManual.feedbackandtips.base.BaseActivity
import com.coloros.operationManual.valrenia.ota.OtaTipDataRequest
import com.coloros.operationManual.feedbackandtips.receiver.NetWorkReceiver
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.coloros.operationManual.valrenia.view.TipsWebView
import com.coloros.operationManual.feedbackandtips.view.WebViewCallback
import com.coloros.operationManual.libui.view.PageStatusLayout
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout

import app.util.VersionUtil
import app.util.SharedFlowBus

import app.res.ids.ViewIds
import app.res.ids.StringIds
import colors.ImageDefaults

import app.feedback.binding.FlashTipsStatusBinding

import valrenia.FlavorHelper
import valrenia.data.WrapperData
import valrenia.network.HomePageDataRequest
import valrenia.util.TipWebJSInterface
import valrenia.util.HomeJumpUtils

import deeplink.DeepLinkUtil
import extensions.addStatusBarView
import device.DeviceCheck

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class TipsWebActivity : BaseActivity() {
    private var binding: FlashTipsStatusBinding? = null
    private var webView: TipsWebView? = null
    private var appBarLayout: AppBarLayout? = null
    private var toolbar: COUIToolbar? = null
    private var toolbarShadow: View? = null
    private var networkReceiver: NetWorkReceiver? = null
    /**
     * Set by SSL and load errors and cleared when any page other than about:blank starts. While it
     * is true, the progress handler hides the bar and never reveals content.
     */
    private var loadFailed = false
    /**
     * Set only by a retry, so the next finished page clears history and back cannot return to the
     * about:blank entry left by showEmptyPage.
     */
    private var pageLoaded = false
    /**
     * Paired with pendingRunnable for the delayed reveal of introduction pages. Both are non-null
     * only while a reveal is pending, and both are cleared by the runnable itself or by onDestroy.
     */
    private var handler: Handler? = null
    private var pendingRunnable: Runnable? = null
    /**
     * An empty value means there is nothing to load: loadUrlContent then shows the empty page, and
     * onRetryClick fetches again instead of reloading.
     */
    private var url = ""
    /**
     * Starts as the inverse of night mode. A change is applied only while content is shown, the
     * toolbar is visible and its title is empty, because once the title is shown onScrollChanged
     * owns the theme.
     */
    var darkMode: Boolean = !FeedbackUtils.isNightMode()
        set(value) {
            if (field != value) {
                field = value
                if (binding?.statusLayout?.isContentVisible() == true && toolbar?.visibility == View.VISIBLE &&
                    toolbar?.title.isNullOrEmpty()) {
                    setCurrentTheme(value)
                }
            }
        }
    /**
     * Consulted only for non-http pages with history. When true, the back callback stays disabled,
     * so back falls through to the dispatcher's default handling.
     */
    private var exitOnBack = true

    private val pageClient = object : WebViewCallback {
        override fun onPageFinished(view: WebView?, url: String?) {
            LogUtils.debug(TAG, "onPageFinished")
            if (pageLoaded) {
                webView?.clearHistory()
                pageLoaded = false
            }
            updateBackCallback()
        }

        override fun shouldOverrideUrl(view: WebView?, url: String?): Boolean {
            return true
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            // showEmptyPage itself loads about:blank, so that start must not clear the loadFailed
            // set by the error that triggered it.
            if (url != "about:blank") {
                loadFailed = false
            }
        }

        // An SSL error is handled exactly like a load error: the flag is set and the empty page
        // with retry replaces the content.
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            loadFailed = true
            showEmptyPage()
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            loadFailed = true
            showEmptyPage()
        }
    }

    /**
     * Progress drives two things: the top progress bar for http pages that are not introductions,
     * and the moment the status layout gives way to the web content.
     */
    private val chromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            LogUtils.debug(TAG, "onProgressChanged:$newProgress")
            // With loadFailed set, the about:blank load still reports progress; this branch
            // ignores it so the error page stays up.
            if (!loadFailed && url.isNotEmpty()) {
                if (isHttpUrl(url) && !isIntroductionPageCheck()) {
                    binding?.progressBar?.apply {
                        setProgress(newProgress)
                        // At 100 the bar is hidden after 100 ms, so the full bar shows briefly
                        // instead of vanishing at once.
                        if (newProgress >= 100) {
                            postDelayed({
                                visibility = View.GONE
                            }, 100)
                        } else {
                            visibility = View.VISIBLE
                        }
                    }
                }
                // Content is revealed once progress passes 70, before the load completes, and only
                // while the web view is not visible.
                if (newProgress > 70 && webView?.visibility != View.VISIBLE) {
                    // Introduction pages reveal their content only after a short delay
                    if (isIntroductionPageCheck()) {
                        // onProgressChanged fires repeatedly. For example, events at 75, 80 and 90
                        // create one runnable and one handler, giving a single reveal 800 ms after
                        // the first event above 70.
                        if (pendingRunnable == null) {
                            pendingRunnable = Runnable {
                                LogUtils.debug(TAG, "Runnable showWebContent")
                                showWebContent()
                                pendingRunnable = null
                                handler = null
                            }
                        }
                        if (handler == null) {
                            handler = Handler(Looper.getMainLooper()).apply {
                                pendingRunnable?.let { postDelayed(it, 800) }
                            }
                        }
                    } else {
                        showWebContent()
                    }
                }
            } else {
                binding?.progressBar?.visibility = View.GONE
            }
        }
    }

    /**
     * Created enabled, but onCreate recomputes its state through updateBackCallback right after
     * registering it.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            LogUtils.debug(TAG, "handleOnBackPressed")
            handleBack()
        }
    }

    companion object {
        private const val TAG = "TipsWebActivity"
    }

    private fun initViews() {
        appBarLayout = findViewById(ViewIds.appBarLayout)
        toolbar = findViewById(ViewIds.toolbar)
        appBarLayout?.run {
            this@TipsWebActivity.addStatusBarView(this)
            visibility = View.VISIBLE
        }
        toolbar?.run {
            title = ""
            setSupportActionBar(this)
            // The navigation icon takes the same path as system back, through onBackPressed into
            // handleBack.
            setNavigationOnClickListener { onBackPressed() }
        }

        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
        toolbarShadow = findViewById(ViewIds.toolbarShadow)
    }

    private fun setupWebView() {
        webView?.apply {
            tag = TAG
            // Registered before handleIntent can load anything, so the first page already finds
            // the bridge under this name.
            addJavascriptInterface(TipWebJSInterface(this@TipsWebActivity, this), "android_feedback")
            setClientCallBack(pageClient)
            setWebChromeClient(chromeClient)
            requestFocus()
        }
    }

    /**
     * The order matters. The binding must exist before setContentView and the view lookups, the
     * clients must be attached before handleIntent may load a page, and the bus observer comes
     * last.
     */
    override fun initContent() {
        binding = FlashTipsStatusBinding.inflate(layoutInflater)
        // -1 means the extra is absent, and the content layout then keeps its own background.
        val pageBackground = intent.getIntExtra("page_background", -1)
        LogUtils.debug(TAG, "pageBackground: $pageBackground")
        if(pageBackground != -1) {
            binding?.contentLayout?.setBackgroundColor(pageBackground)
        }
        setContentView(binding?.root)
        initViews()
        webView = findViewById(ViewIds.webView)
        setupWebView()
        handleIntent()
        registerNetworkReceiver()
        // Bus events arrive as key/value pairs and are forwarded into page functions, with the
        // value placed inside a single-quoted script string. The observer is tied to this
        // activity's lifecycle. Unknown keys are ignored.
        SharedFlowBus.asLiveData(Pair::class.java).observe(this@TipsWebActivity) { (busKey, value) ->
            LogUtils.debug(TAG, "toHome, SharedFlowBus: $busKey")
            webView?.run {
                when (busKey) {
                    "bus_duid" -> {
                        evaluateJavascript("javascript:jsSetVaid('$value')", null)
                    }
                    "bus_network_changed" -> {
                        evaluateJavascript("javascript:setNetworkType('$value')", null)
                    }
                }
            }
        }
    }

    private fun handleIntent() {
        when (intent?.action) {
            Intent.ACTION_VIEW -> {
                intent?.data?.run {
                    // A VIEW intent whose URI fails this check leaves url empty and calls nothing,
                    // so no page and no empty page are shown.
                    if (DeepLinkUtil.isFatTipDetailUri(this)) {
                        url = DeepLinkUtil.resolveUriToUrl(this)
                        loadUrlContent()
                    }
                }
            }
            "com.oplus.operationManual.OS_INTRODUCTION", "com.oplus.operationManual.OTA_OS_INTRODUCTION" -> {
                // Introduction actions have no URL in the intent; it is fetched asynchronously
                // behind a loading status.
                requestAndLoadUrl()
            }
            else -> {
                intent?.data?.run {
                    LogUtils.debug(TAG, "handleLoadUrl = $this")
                    // Only a route of the tips bundle, the official service or an allowed domain
                    // gets the page and its bridge; any other link leaves the url empty and shows
                    // the empty page.
                    val link = toString()
                    if (link.startsWith(HomeJumpUtils.getBaseUrl() + "#") ||
                        link == FlavorHelper.getOfficialServiceUrl() || FeedbackUtils.isAllowedDomain(link)) {
                        url = link
                    }
                    loadUrlContent()
                }
            }
        }
    }

    /**
     * Introduction pages stay behind the loading status until the delayed reveal in
     * onProgressChanged. Other pages are revealed at once, before loading starts.
     */
    private fun loadUrlContent() {
        if (webView == null || url.isEmpty()) {
            showEmptyPage()
            LogUtils.error(TAG, "webView is null or url is empty")
            return
        }
        if (!isIntroductionPageCheck()) {
            showWebContent()
        }
        webView?.loadUrl(url)
        // Padding depends on url, so it is applied only after url has been set.
        applyWindowPadding()
        // Non-http pages get no native header and no scroll fade. http pages keep the header, and
        // it fades in with scrolling.
        if (!isHttpUrl(url)) {
            binding?.constraintLayout?.visibility = View.GONE
        } else {
            bindScrollListener()
        }
    }

    private fun showWebContent() {
        LogUtils.info(TAG, "showWebContent")
        // A transparent header lets the page show through until scrolling fades the background in.
        binding?.constraintLayout?.setBackgroundColor(Color.TRANSPARENT)
        setContentLayoutConstraint(true)
        binding?.statusLayout?.setStatus(0)
        // The settings card is removed only when an introduction opened from that source actually
        // shows its content.
        if (intent?.action == "com.oplus.operationManual.OS_INTRODUCTION" &&
            intent?.identifier == "message_entry_source_settings") {
            FlavorHelper.removeSettingOsIntroductionCard(this)
        }
        setCurrentTheme(darkMode)
    }

    private fun isHttpUrl(url: String) = url.startsWith("http://") || url.startsWith("https://")

    private fun isIntroductionPageCheck(): Boolean {
        return intent?.action == "com.oplus.operationManual.OS_INTRODUCTION"
                || intent?.action == "com.oplus.operationManual.OTA_OS_INTRODUCTION"
    }

    private fun registerNetworkReceiver() {
        networkReceiver = NetWorkReceiver().also {
            IntentFilter().apply {
                addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
                addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            }.run {
                // Not exported, so only system broadcasts and this app reach it. onDestroy
                // unregisters it.
                registerReceiver(it, this, Context.RECEIVER_NOT_EXPORTED)
            }
        }
    }

    override fun onApplyWindowInsets(activity: Activity, view: View, insets: WindowInsetsCompat) {
        applyWindowPadding()
        if (!isHttpUrl(url)) {
            // Non-http pages get zero native padding from applyWindowPadding, so the page is asked
            // to apply the insets itself.
            webView?.evaluateJavascript("javascript:applyWindowInsets()", null)
        }
    }

    private fun applyWindowPadding() {
        // Bottom padding equal to the navigation bar height is added only for http pages with a
        // visible navigation bar. A special device qualifies only in its special state. In every
        // other case the padding is reset to zero.
        if (isHttpUrl(url) && DeviceCheck.isNavigationBarShown(this) &&
            (!DeviceCheck.isSpecialDevice() || DeviceCheck.isSpecialDeviceState(this))) {
            binding?.contentLayout?.run {
                setBackgroundColor(getColor(ImageDefaults.pageBackground))
                setPadding(0, 0, 0, DeviceCheck.getNavigationBarHeight(this@TipsWebActivity))
            }
        } else {
            binding?.contentLayout?.setPadding(0, 0, 0, 0)
        }
    }

    private fun requestAndLoadUrl() {
        // The status is switched on the main thread first. The IO coroutine switches back to Main
        // before touching views, and it is cancelled with the lifecycle.
        showLoadingPage()
        lifecycleScope.launch(Dispatchers.IO) {
            val loadData = getLoadUrl()
            LogUtils.debug(TAG, "requestAndLoadUrl loadData:$loadData")
            withContext(Dispatchers.Main) {
                // A dataStatus of 0 loads the page. Status 3 gets no retry button, while 2 and any
                // other outcome do. For example, a timeout yields null and falls into the else
                // branch, which shows view 22 with retry.
                if (loadData == null || loadData.dataStatus != 0) {
                    binding?.statusLayout?.run {
                        when (loadData?.dataStatus) {
                            2 -> {
                                setAbnormalView(21)
                                bindStatusRetry(this)
                            }
                            3 -> setAbnormalView(23)
                            else -> {
                                setAbnormalView(22)
                                bindStatusRetry(this)
                            }
                        }
                        setStatus(2)
                    }
                } else {
                    // Null data becomes empty, which makes loadUrlContent show the empty page.
                    url = loadData.data ?: ""
                    loadUrlContent()
                }
            }
        }
    }

    private fun bindStatusRetry(it: PageStatusLayout) {
        it.setOperationViewClickListener { onRetryClick(it) }
    }

    /**
     * A known url failed while loading, so it is reloaded directly; an empty url means the fetch
     * itself failed. pageLoaded makes the next finished page drop the error history.
     */
    private fun onRetryClick(it: View) {
        if (url.isNotEmpty()) {
            webView?.loadUrl(url)
        } else {
            requestAndLoadUrl()
        }
        pageLoaded = true
    }

    private suspend fun getLoadUrl(): WrapperData<String?>? {
        // A timeout after 2000 ms or any thrown error is caught here and turned into null, which
        // requestAndLoadUrl treats as a failure with retry.
        return runCatching {
            withTimeout(2000) {
                LogUtils.debug(TAG, "getLoadUrl action = ${intent?.action}")
                when (intent?.action) {
                    "com.oplus.operationManual.OS_INTRODUCTION" -> {
                        HomePageDataRequest.requestOsIntroduceData()
                    }
                    "com.oplus.operationManual.OTA_OS_INTRODUCTION" -> {
                        getOtaOsIntroduceUrl()
                    }
                    else -> {
                        null
                    }
                }
            }
        }.onFailure {
            LogUtils.error(TAG, "getOsIntroduceUrl error: ${it.message}")
        }.getOrNull()
    }

    private suspend fun getOtaOsIntroduceUrl(): WrapperData<String?> {
        // -1 is used when the launcher passed no upgrade type.
        val upgradeType = intent.getIntExtra("upgradeType", -1)
        val otaTipData = OtaTipDataRequest.requestOtaTipData(upgradeType)
        // A failed tip request keeps its status, so requestAndLoadUrl can pick the matching error
        // view.
        if (otaTipData.dataStatus != 0) {
            return WrapperData<String?>(otaTipData.dataStatus,null)
        }
        LogUtils.debug(TAG, "getOtaOsIntroduceUrl upgradeType = $upgradeType, get otaTip:${otaTipData.data}")
        // A missing tip payload yields data type -1. A null jump URL becomes empty, which later
        // shows the empty page even though the status is 0.
        val card = HomeJumpUtils.getJumpUrl(this,
            HomeJumpUtils.getOpenTypeByDataType(otaTipData.data?.dataType ?: -1), 13, otaTipData.data)
        return WrapperData<String?>(0, card ?: "")
    }

    private fun showLoadingPage() {
        binding?.constraintLayout?.setBackgroundColor(getColor(ImageDefaults.pageBackground))
        setContentLayoutConstraint(false)
        // Introduction pages use a different loading status from plain links.
        if (!isIntroductionPageCheck()) {
            binding?.statusLayout?.setStatus(3)
        } else {
            binding?.statusLayout?.setStatus(4)
        }
    }

    /**
     * Loading about:blank replaces the failed page behind the status layout. The header gets the
     * opaque page background again, and the status layout moves back below it.
     */
    private fun showEmptyPage() {
        binding?.constraintLayout?.setBackgroundColor(getColor(ImageDefaults.pageBackground))
        setContentLayoutConstraint(false)
        webView?.loadUrl("about:blank")
        binding?.statusLayout?.apply {
            setAbnormalView(21)
            setStatus(2)
            bindStatusRetry(this)
        }
    }

    /**
     * true lets the status layout start at the parent's top, under the transparent header. false
     * places it below the header.
     */
    private fun setContentLayoutConstraint(status: Boolean) {
        LogUtils.debug(TAG, "setContentViewConstraint = $status")
        val layoutParams = binding?.statusLayout?.layoutParams as? RelativeLayout.LayoutParams
        if (status) {
            layoutParams?.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        } else {
            binding?.constraintLayout?.run {
                layoutParams?.addRule(RelativeLayout.BELOW, id)
            }
        }
        binding?.statusLayout?.layoutParams = layoutParams
    }

    private fun bindScrollListener() {
        webView?.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY)
        }
    }

    private fun onScrollChanged(v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        LogUtils.debug(TAG, "scrollY = $scrollY")
        // The header reaches full opacity after 300 px of scroll. For example, scrollY 150 gives
        // alpha 0.5, an alpha byte of 127, and any scrollY of 300 or more gives 1.
        val alpha = (scrollY / 300.toFloat()).coerceIn(0f, 1f)
        LogUtils.debug(TAG, "alpha = $alpha")
        // Already fully opaque with the title shown, so nothing would change.
        if (alpha == 1f && !toolbar?.title.isNullOrEmpty()) {
            return
        }
        getColor(ImageDefaults.pageBackground).run {
            val bgColorWithAlpha = ColorUtils.setAlphaComponent(this, (alpha * 255).toInt())
            LogUtils.debug(TAG, "bgColorWithAlpha = $bgColorWithAlpha")
            binding?.constraintLayout?.setBackgroundColor(bgColorWithAlpha)
        }
        when {
            // On first reaching full opacity, the title and shadow appear and the theme follows
            // night mode instead of darkMode.
            alpha == 1f && toolbar?.title.isNullOrEmpty() -> {
                setCurrentTheme(!FeedbackUtils.isNightMode())
                toolbar?.title = getString(StringIds.toolbarTitle)
                toolbarShadow?.alpha = alpha
            }
            // On scrolling back under full opacity, the title and shadow are removed and the
            // page-chosen darkMode theme returns.
            alpha < 1f && !toolbar?.title.isNullOrEmpty() -> {
                setCurrentTheme(darkMode)
                toolbar?.title = ""
                toolbarShadow?.alpha = 0f
            }
        }
        LogUtils.debug(TAG, "toolbar.title = ${toolbar?.title}")
    }

    /**
     * The callback is enabled only when the WebView has history and is not on about:blank. http
     * pages always handle back in-page, and other pages do so only when exitOnBack is false. It is
     * rerun after every finished page and whenever exitOnBack changes.
     */
    private fun updateBackCallback() {
        when {
            webView?.canGoBack() == true && webView?.url != "about:blank" -> {
                if (webView?.url?.run { isHttpUrl(this) } == true) {
                    backCallback.isEnabled = true
                } else {
                    backCallback.isEnabled = !exitOnBack
                }
            }
            else -> {
                backCallback.isEnabled = false
            }
        }
    }

    override fun onBackPressed() {
        LogUtils.debug(TAG, "onBackPressed, webView canGoBack = ${webView?.canGoBack()}")
        handleBack()
    }

    /**
     * http pages step back in WebView history, while other pages let their own h5Route script
     * decide.
     */
    private fun handleBack() {
        if (webView?.canGoBack() == true && webView?.url != "about:blank") {
            if (webView?.url?.run { isHttpUrl(this) } == true) {
                webView?.goBack()
            } else {
                webView?.evaluateJavascript("javascript:h5Route()", null)
            }
        } else {
            // Disabling first keeps the dispatcher from calling this same callback again, so back
            // falls through to the default handling.
            backCallback.isEnabled = false
            onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Public entry for changing how back behaves on non-http pages. The callback state is
     * refreshed at once.
     */
    fun setExitOnBack(value: Boolean) {
        exitOnBack = value
        updateBackCallback()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is registered only where supported. Otherwise back arrives through the
        // overridden onBackPressed, which takes the same handleBack path.
        if (VersionUtil.supportsBackCallback()) {
            onBackPressedDispatcher.addCallback(backCallback)
            updateBackCallback()
        }
    }

    /**
     * The flag drives both the status bar font color and the toolbar title and icon tint.
     */
    private fun setCurrentTheme(darkMode: Boolean) {
        LogUtils.debug(TAG, "setCurrentTheme = $darkMode")
        FeedbackUtils.setStatusBarFontColor(this@TipsWebActivity, darkMode)
        updateToolbarColor(darkMode)
    }

    private fun updateToolbarColor(isDarkMode: Boolean) {
        // Applied only while both the toolbar and the header are visible. A true flag gives black
        // text and icon, false gives white.
        toolbar?.takeIf { it.visibility == View.VISIBLE && binding?.constraintLayout?.visibility == View.VISIBLE }?.let {
            val titleColor = if (isDarkMode) {
                Color.BLACK
            } else {
                Color.WHITE
            }
            it.setTitleTextColor(titleColor)
            it.tintNavigationIconDrawable(titleColor)
        }
    }

    override fun onPause() {
        super.onPause()
        // The page is notified before the WebView pauses, so its script still runs. onResume
        // reverses the order, resuming the WebView before notifying the page.
        webView?.evaluateJavascript("javascript:homePagePause()") { }
        webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
        webView?.evaluateJavascript("javascript:homePageResume()") { }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A pending delayed reveal is removed so it cannot run after destroy.
        pendingRunnable?.let {
            LogUtils.debug(TAG, "removeCallbacks")
            handler?.removeCallbacks(it)
            pendingRunnable = null
            handler = null
        }
        webView?.release()
        // Pairs with the registration done in initContent.
        networkReceiver?.run { unregisterReceiver(this) }
        updateToolbarColor(!FeedbackUtils.isNightMode())
    }
}
