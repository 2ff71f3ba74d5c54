/*
 * Hosts the feedback and tips screen in one of two modes chosen by
 * FeedbackUtils.isNativeTabMode(). In native tab mode a bottom navigation view swaps three
 * fragments inside mainFrameLayout. Otherwise a WebView is inflated from a stub and wired to a JS
 * interface, a chrome client for fullscreen views and file picking, and a page callback. onCreate
 * records the launch source from the intent before super.onCreate, and initContent then sets the
 * layout, views and presenter and routes the intent through a fixed sequence of
 * presenter.handleIntent calls. Bus events, insets and back presses are split between the tab UI
 * and JavaScript calls on the WebView, and handleBackPress and updateBackCallback must agree on
 * which case owns the back gesture.
 */
package com.coloros.operationManual.feedbackandtips.view.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.os.Message
import android.view.View
import android.view.ViewStub
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.activity.OnBackPressedCallback
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import app.res.ids.ViewIds
import app.res.ids.LayoutIds
import res.AnimIds
import app.util.VersionUtil
import app.util.CommonUtil
import app.util.SharedFlowBus
import app.util.StatisticsUtils

import com.coloros.operationManual.feedbackandtips.base.BaseActivity
import com.coloros.operationManual.valrenia.manager.H5VersionManager
import com.coloros.operationManual.feedbackandtips.receiver.NetWorkReceiver
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.coloros.operationManual.valrenia.utils.PrefUtil
import com.coloros.operationManual.valrenia.utils.TipsStatistics
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.coloros.operationManual.valrenia.utils.NetworkUtils
import com.coloros.operationManual.valrenia.utils.ActivityResultLauncherUtils
import com.coloros.operationManual.valrenia.utils.ActivityResultCallback
import com.coloros.operationManual.valrenia.utils.AppInfoUtils
import com.coloros.operationManual.valrenia.view.TipsWebView
import com.coloros.operationManual.valrenia.view.WebViewTabs
import com.coloros.operationManual.feedbackandtips.view.WebViewCallback
import com.coloros.operationManual.valrenia.view.fragments.TabFragment
import com.coloros.operationManual.valrenia.web.HomeJSInterface
import com.coloros.operationManual.valrenia.presenter.MainPresenter
import com.coloros.operationManual.valrenia.manager.H5RouterManager
import com.coloros.operationManual.valrenia.manager.ActivityCollector
import valrenia.PushHelper
import com.coloros.operationManual.libui.view.PageStatusLayout
import com.garberex.appcompat.bottomnavigation.COUINavigationView

import valrenia.ActivityInitializer
import valrenia.FlavorHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import androidx.lifecycle.lifecycleScope

import home.HomeFragment
import contract.PresenterContract
import callback.TipsH5Callback
import theme.ThemeColors
import device.DeviceCheck
import display.DisplayAdapter
import config.UrlConfig

/**
 * The main page of feedback and tips module.
 */
class MainActivity : BaseActivity() {

    // View
    private var mNavContainer: FrameLayout? = null
    private var mNavigationView: COUINavigationView? = null
    /**
     * Set by the show*Tab methods and read through isDorbeFenTabShow/isServiceTabShow; at most one
     * is true, and both are false while the home tab is shown.
     */
    private var mDorbeFenTabShow = false
    private var mServiceTabShow = false
    /**
     * Cached tab fragments, created lazily on first selection; each is first looked up by its tag
     * so that a fragment the FragmentManager already holds is reused.
     */
    private var mDorbeFenFragment: Fragment? = null
    private var mServiceFragment: TabFragment? = null
    private var mHomeFragment: HomeFragment? = null

    /**
     * Fullscreen custom-view state driven by the chrome client; a non-null mCustomView means a
     * custom view is currently attached to the container.
     */
    private var mCustomViewContainer: FrameLayout? = null
    private var mCustomView: View? = null

    private var mCustomViewCallback: WebChromeClient.CustomViewCallback? = null

    private var mWebView: TipsWebView? = null
    private var mPageStatusLayout: PageStatusLayout? = null

    // Presenter
    val presenter: PresenterContract? by lazy { MainPresenter() }
    /**
     * Set in onCreate and used only to log elapsed times at the t1 and t2 checkpoints.
     */
    private var mStartTime: Long = 0
    private var mNetworkReceiver: NetWorkReceiver? = null
    /**
     * Tab indices are 0 home, 1 dorbeFen and 2 service; both start at -1 so the first switch
     * always compares as moving forward.
     */
    private var mLastTabIndex = -1
    private var mCurrentTabIndex = -1
    /**
     * Lazy, so it must not be read before setContentView in initContent has run.
     */
    private val mainFrameLayout: FrameLayout by lazy { findViewById(ViewIds.mainFrameLayout) }
    val webViewTabs by lazy { WebViewTabs(this, ViewIds.webViewTabsContainer) }
    /**
     * Starts true, so in WebView mode the back callback stays disabled until
     * setBackHandlingSuspended(false) is called.
     */
    private var backHandlingSuspended = true

    /**
     * Remembers the last URL that loadHomeWebViewUrl resolved and loaded.
     */
    private var mRouterUrl: String? = null

    /**
     * Lets onResume request permissions only once; handleIntent clears it before finishing so a
     * closing activity does not request them.
     */
    private var firstResume = true

    /**
     * Holds the WebView's file-chooser callback between onShowFileChooser and the launcher result;
     * it is reset to null after each result so it is invoked at most once.
     */
    private var mFilePathCallback: ValueCallback<Array<Uri>>? = null

    private var mFileChooserLauncher = ActivityResultLauncherUtils.register(this, object : ActivityResultCallback {
        // A picked Uri is passed back as a one-element array; any other outcome passes null, which
        // tells the WebView the choice was cancelled so it can open another chooser later.
        override fun onResult(resultCode: Int, data: Intent?) {
            val result = data?.data
            if (resultCode == Activity.RESULT_OK && data != null && result != null) {
                mFilePathCallback?.onReceiveValue(arrayOf(result))
            } else {
                mFilePathCallback?.onReceiveValue(null)
            }
            mFilePathCallback = null
        }
    })

    private val mChromeClient = object : WebChromeClient() {
        override fun onCreateWindow(
            view: WebView?,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message?
        ): Boolean {
            LogUtils.debug(TAG, "onCreateWindow")
            // Hands the pending window message to webViewTabs; returning true tells the WebView a
            // new window is being created.
            webViewTabs.openWindow(resultMsg, null)
            return true
        }

        override fun onHideCustomView() {
            LogUtils.debug(TAG, "onHideCustomView.")
            // 不显示自定义view
            mCustomView?.visibility = View.GONE

            // Remove the custom view from its container.
            mCustomView?.let {
                // Detaches the fullscreen view and clears the reference, so a later
                // onShowCustomView is accepted again.
                mCustomViewContainer?.removeView(mCustomView)
                mCustomView = null
            }

            mCustomViewContainer?.visibility = View.GONE
            // The WebView is told the custom view is gone, and the screen is forced back to
            // portrait.
            mCustomViewCallback?.onCustomViewHidden()
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            super.onHideCustomView()
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            LogUtils.debug(TAG, "onProgressChanged. newProgress = $newProgress")
        }

        override fun onReceivedTitle(view: WebView?, title: String) {
            LogUtils.debug(TAG, "onReceivedTitle. title = $title")
        }

        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            LogUtils.debug(TAG, "onShowCustomView. view = $view")
            // Only one custom view can be shown at a time; a second request is refused at once by
            // signalling it as hidden.
            if (mCustomView != null) {
                callback.onCustomViewHidden()
                return
            }
            mCustomView = view
            mCustomView?.visibility = View.VISIBLE
            mCustomViewCallback = callback
            // The container is raised above the WebView so the fullscreen view covers the page.
            mCustomViewContainer?.let {
                it.addView(mCustomView)
                it.visibility = View.VISIBLE
                it.bringToFront()
            }
            // Fullscreen content is always shown in landscape; onHideCustomView restores portrait.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            super.onShowCustomView(view, callback)
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            mFilePathCallback = filePathCallback
            // Opens a generic pick of any MIME type through a chooser with an empty title,
            // ignoring fileChooserParams.
            val i = Intent(Intent.ACTION_PICK)
            i.type = "*/*"
            val chooserIntent = Intent.createChooser(i, "")
            mFileChooserLauncher.launch(chooserIntent)
            // Returning true commits this client to calling mFilePathCallback, which the launcher
            // result does.
            return true
        }
    }

    private val mWebViewClient = object : WebViewCallback {
        override fun onPageFinished(view: WebView?, url: String?) {
            if (view != null) {
                // onPageFinished can fire before the page is complete, so the loading state is
                // dropped and the page marked loaded only at progress 100.
                if (view.progress == 100) {
                    dismissLoadingShowWeb()
                    H5VersionManager.get(this@MainActivity).setPageLoaded(true)
                }
            }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {

        }

        override fun shouldOverrideUrl(view: WebView?, url: String?): Boolean {
            LogUtils.info(TAG, "webView:$view, url=$url")
            // Logs and returns true for every URL.
            return true
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {

        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // Only an invalid-date certificate error cancels the load and switches to the SSL
            // error layout.
            if (error.primaryError != SslError.SSL_DATE_INVALID) {
                return
            }
            handler.cancel()
            showSslErrorPage()
        }
    }

    /**
     * Forwards H5 events to the presenter with this activity; it is registered with ThemeColors in
     * initContent and cleared in onDestroy.
     */
    private val mH5Callback = TipsH5Callback { what, type, message ->
        LogUtils.debug(TAG, "h5Callback -> $what, $type, $message")
        presenter?.onH5Callback(this, what, type, message)
    }
    /**
     * Created enabled, but onCreate immediately resets its state through updateBackCallback.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            LogUtils.debug(TAG, "handleOnBackPressed")
            handleBackPress()
        }
    }

    /**
     * Priority order: close an open web tab first, then in tab mode disable this callback and
     * re-dispatch so the dispatcher falls through to the next handler or the default behaviour,
     * otherwise let the presenter decide.
     */
    private fun handleBackPress() {
        if (webViewTabs.hasTabs()) {
            webViewTabs.closeTab()
        } else if (FeedbackUtils.isNativeTabMode()) {
            backPressedCallback.isEnabled = false
            onBackPressedDispatcher.onBackPressed()
        } else {
            presenter?.handleBack(this)
        }
    }

    private fun initViews() {
        // Tab mode wires the navigation view; the other branch inflates and configures the
        // WebView, so only one set of view fields is ever non-null.
        if (FeedbackUtils.isNativeTabMode()) {
            mNavContainer = findViewById(ViewIds.navigationContainer)
            mNavigationView = findViewById(ViewIds.navigationView)
            mNavigationView?.setOnItemSelectedListener { item ->
                mainFrameLayout.visibility = View.VISIBLE
                mPageStatusLayout?.visibility = View.GONE
                when (item.itemId) {
                    ViewIds.homeTab -> {
                        showHomeTab()
                    }
                    ViewIds.dorbeFenTab -> {
                        showDorbeFenTab()
                    }
                    ViewIds.serviceTab -> {
                        showServiceTab()
                    }
                    else -> {
                        LogUtils.warn(TAG, "ignore tab click")
                    }
                }
                // Returning true marks the tapped item as selected.
                true
            }
            // 默认选中主页
            mNavigationView?.selectedItemId = ViewIds.homeTab
        } else {
            // The stub has to be inflated before the WebView, status layout and custom-view
            // container can be found.
            findViewById<ViewStub>(ViewIds.webViewStub).inflate()
            mPageStatusLayout = findViewById(ViewIds.pageStatusLayout)
            // The status set here stays in place until dismissLoadingShowWeb sets it to 0.
            mPageStatusLayout?.setStatus(3)
            mWebView = findViewById(ViewIds.webView)
            mCustomViewContainer = findViewById(ViewIds.customViewContainer)
            mWebView?.apply {
                tag = TAG
                // Exposes HomeJSInterface to page scripts under the name "android_feedback".
                addJavascriptInterface(
                    HomeJSInterface(this@MainActivity, mWebView),
                    "android_feedback"
                )
                setClientCallBack(mWebViewClient)
                webChromeClient = mChromeClient
                settings.apply {
                    // Online the cache follows normal HTTP rules; offline cached content is used
                    // first and the network only as a fallback.
                    cacheMode = if (NetworkUtils.isNetworkAvailable(applicationContext)) WebSettings.LOAD_DEFAULT else WebSettings.LOAD_CACHE_ELSE_NETWORK
                }
            }
        }
    }

    /**
     * 运行时，检查TipsFrom
     */
    fun checkTipsFrom() {
        // -1 means "no source"; only a value other than -1 is saved at the end.
        var tipFrom = -1
        intent?.let {
            try {
                when (it.action) {
                    "com.oplus.operationManual.FEEDBACK_AND_TIPS" -> {
                        // 推荐卡片和智能订阅卡片
                        when (it.getStringExtra("cardType")) {
                            "recommendCard", "subscribeCard" -> {
                                tipFrom = 0
                                // Example: cardType "subscribeCard" with tipsFrom "5" saves 5;
                                // with tipsFrom "abc" or missing it stays 0.
                                it.getStringExtra("tipsFrom")?.toIntOrNull()?.let { from ->
                                    tipFrom = from
                                }
                            }
                            "OsIntroductionCard" -> {
                                tipFrom = 20
                                // A numeric cardUrl replaces 20; a missing or non-numeric one
                                // keeps 20.
                                val cardUrl = it.getStringExtra("cardUrl")?.toIntOrNull()
                                cardUrl?.let { num -> tipFrom = num }
                            }
                            "dorbeFenCard" -> {
                                LogUtils.warn(TAG, "ignore")
                            }
                            else -> {
                                tipFrom = 9
                            }
                        }
                    }
                    Intent.ACTION_VIEW -> {
                        it.data?.let { data ->
                            tipFrom = when {
                                // Example: a data Uri containing "FAQCataloguePage" gives 18; any
                                // other Uri keeps the flavor helper's value only when it is above
                                // -1.
                                data.toString().contains("FAQDetailPage") -> 18
                                data.toString().contains("FAQCataloguePage") -> 18
                                else -> FlavorHelper.getTipsDpFrom(data).takeIf { from -> from > -1 } ?: -1
                            }
                        }
                    }
                    "com.oplus.operationManual.CUSTOM_LAUNCH" -> {
                        // OperationType defaults to 0 when absent, and only 1002 maps to a source
                        // (13).
                        when (it.getIntExtra("OperationType", 0)) {
                            1002 -> tipFrom = 13
                            else -> LogUtils.warn(TAG, "ignore other from ACTION_MAIN_CUSTOM_LAUNCHER")
                        }
                    }
                    "market.intent.action.MAIN_OPEN" -> {
                        tipFrom = 14
                    }
                    else -> LogUtils.warn(TAG, "ignore other from")
                }
            } catch (exp: Throwable) {
                // Any failure while reading extras discards a partly computed value so nothing is
                // saved.
                tipFrom = -1
                LogUtils.error(TAG, "checkTipsFrom error:${exp.message}")
            }
        }
        if (tipFrom != -1) {
            TipsStatistics.saveTipsFrom(this, tipFrom)
        }
    }

    /**
     * 点击底部作者tab
     */
    fun showDorbeFenTab() {
        mDorbeFenTabShow = true
        mServiceTabShow = false
        if (mDorbeFenFragment == null) {
            // Reuses a fragment registered under CO_CREATE_TAG before asking the flavor helper for
            // a new one.
            mDorbeFenFragment = supportFragmentManager.findFragmentByTag(CO_CREATE_TAG) ?: FlavorHelper.getDorbeFenFragment()
        }
        switchTab(mDorbeFenFragment, mServiceFragment, mHomeFragment, CO_CREATE_TAG, 1)
        StatisticsUtils.onEvent(this, "CreateTabClick")
    }

    /**
     * 点击底部服务tab
     */
    fun showServiceTab() {
        mDorbeFenTabShow = false
        mServiceTabShow = true
        if (mServiceFragment == null) {
            // A fragment found under SERVICE_TAG but of another type also falls through to
            // creating a TabFragment, whose target is the saved service URL or the official one.
            mServiceFragment = supportFragmentManager.findFragmentByTag(SERVICE_TAG) as? TabFragment ?: run {
                TabFragment(false).apply {
                    val savedUrl = AppInfoUtils.getSavedServiceUrl()
                    targetUrl = savedUrl ?: FlavorHelper.getOfficialServiceUrl()
                }
            }
        }
        switchTab(mServiceFragment, mDorbeFenFragment, mHomeFragment, SERVICE_TAG, 2)
        StatisticsUtils.onEvent(this, "ServiceTabClick")
    }

    /**
     * 点击底部首页tab
     */
    fun showHomeTab() {
        mDorbeFenTabShow = false
        mServiceTabShow = false
        if (mHomeFragment == null) {
            // Same lookup-then-create order as the other tabs; index 0 makes a move to home play
            // the "previous" animation.
            mHomeFragment = supportFragmentManager.findFragmentByTag(HOME_PAGE_TAG) as? HomeFragment ?: FlavorHelper.getHomeFragment()
        }
        switchTab(mHomeFragment, mServiceFragment, mDorbeFenFragment, HOME_PAGE_TAG, 0)
    }

    fun dismissLoadingShowWeb() {
        LogUtils.debug(TAG, "dismissLoadingShowWeb")
        // A visible mainFrameLayout means the tab UI is in front, so the WebView status is left
        // alone.
        if (mainFrameLayout.visibility == View.VISIBLE) {
            return
        }
        val webView = mWebView
        // Resets the status layout only while the WebView itself is not visible.
        if (webView != null && webView.visibility != View.VISIBLE) {
            mPageStatusLayout?.setStatus(0)
        }
    }

    fun evaluateScript(script: String, callback: ValueCallback<String>?) {
        // Targets the main WebView; runEvaluateScript accepts any WebView so callers can target
        // other instances.
        runEvaluateScript(mWebView, script, callback)
    }

    fun runEvaluateScript(webView: WebView?, script: String, callback: ValueCallback<String>?) {
        // evaluateJavascript must run on the UI thread; runOnUiThread runs the block at once there
        // or posts it from other threads, such as JS interface calls.
        runOnUiThread {
            webView?.evaluateJavascript(script, callback)
        }
    }

    fun getWebView(): WebView? {
        return mWebView
    }

    fun getNavContainer(): FrameLayout? {
        return mNavContainer
    }

    override fun initContent() {
        // Order matters: the layout must exist before initViews, views before the presenter
        // attaches, and the presenter before handleIntent, which runs before H5VersionManager
        // initialises.
        val t1 = System.currentTimeMillis()
        LogUtils.debug(TAG, "t1 -> ${t1 - mStartTime}")
        ActivityInitializer.setup(this)
        setContentView(LayoutIds.activityMain)
        initViews()
        FlavorHelper.initActivity(this)
        DisplayAdapter.apply(this)
        presenter?.attach(this)
        // 先处理是否进入co-create
        handleIntent()

        H5VersionManager.get(this).init()
        PushHelper.registerPush(this)

        FlavorHelper.initAccountSdk(applicationContext)
        ThemeColors.setH5Callback(mH5Callback)

        registerNetworkReceiver()
        // The observer is tied to this activity's lifecycle; with tab navigation enabled only the
        // function-switch event is handled and the others are dropped.
        SharedFlowBus.asLiveData(Pair::class.java).observe(this) {
            val what = it.first
            val body = it.second
            LogUtils.debug(TAG, "toHome, SharedFlowBus: $what")
            if (CommonUtil.isTabNavigationEnabled()) {
                if (what == BUS_FUNCTION_SWITCH) {
                    LogUtils.debug(TAG, "BUS_FUNCTION_SWITCH refreshTabNavigationView")
                    refreshTabNavigationView()
                }
            } else {
                mWebView?.run {
                    when (what) {
                        BUS_DUID -> {
                            // The bus body is inserted into the script string as-is between single
                            // quotes.
                            evaluateJavascript("javascript:jsSetVaid('$body')", null)
                        }
                        BUS_FUNCTION_SWITCH -> {
                            evaluateJavascript("javascript:updateTabList()", null)
                        }
                        BUS_NETWORK_CHANGED -> {
                            evaluateJavascript("javascript:setNetworkType('$body')", null)
                        }
                    }
                }
            }
        }
        // presenter.initData and posting dorbeFen info run off the main thread in a
        // lifecycle-bound coroutine.
        lifecycleScope.launch(Dispatchers.IO) {
            presenter?.initData(this@MainActivity)
            LogUtils.debug(TAG, "post DorbeFen Info to server ")
            FlavorHelper.postDorbeFenInfo(this@MainActivity)
        }
    }

    /**
     * Runs each routing flag through the presenter in a fixed order; every block receives a page
     * value and mostly clears the intent data it consumed so the same values are not acted on
     * again.
     */
    fun handleIntent() {
        if (isSeedlingCardUrl()) {
            // co-create参数处理
            presenter?.handleIntent(
                this,
                CARD_INTRENT_FLAG,
                intent
            ) {
                // A dorbeFenCard switches to the dorbeFen tab only while the "creators" preference
                // is on, which also defaults to true.
                if ("dorbeFenCard" == intent.getStringExtra("cardType") && PrefUtil.getBooleanPref(
                        this,
                        "creators",
                        true
                    )
                ) {
                    mNavigationView?.selectedItemId = ViewIds.dorbeFenTab
                }
                intent.putExtra("cardUrl", "")
                // For PAGE_TIPS_CARD this activity finishes at once and clears firstResume so
                // onResume skips the permission request.
                if (it == PAGE_TIPS_CARD) {
                    firstResume = false
                    finish()
                }
            }
        }
        // faq详情页面参数处理
        presenter?.handleIntent(
            this,
            FAQ_DETAIL_INTENT_FLAG,
            intent
        ) {
            intent.data = null
        }
        presenter?.handleIntent(
            this,
            CO_CREATE_INTENT_FLAG,
            intent
        ) {
            if (PrefUtil.getBooleanPref(this, "creators", true)) {
                mNavigationView?.selectedItemId = ViewIds.dorbeFenTab
            }
            intent.data = null
        }
        presenter?.handleIntent(
            this,
            CUSTOM_LAUNCHER_FLAG,
            intent
        ) {
            when (it) {
                // Selecting the item fires the navigation listener, which shows the dorbeFen
                // fragment.
                PAGE_CO_CREATE_TASTING -> {
                    mNavigationView?.selectedItemId = ViewIds.dorbeFenTab
                }
                PAGE_OTA_OS_INTRODUCTION -> {
                    firstResume = false
                    finish()
                }
            }
        }
        presenter?.handleIntent(
            this,
            NEW_FAQ_DETAIL_FLAG,
            intent
        ) {
            intent.data = null
        }
        // WebView mode loads the home URL; tab mode refreshes the tab bar and handles the three
        // flags that apply only there.
        if (!FeedbackUtils.isNativeTabMode()) {
            loadHomeWebViewUrl()
        } else {
            refreshTabNavigationView()
            presenter?.handleIntent(
                this,
                BACUP_RESTORE_INTENT_FLAG,
                intent
            ) {
                intent.data = null
            }
            presenter?.handleIntent(
                this,
                FAQ_CATALOGUE_INTENT_FLAG,
                intent
            ) {
                intent.data = null
            }
            presenter?.handleIntent(
                this,
                FAQ_LIST_INTENT_FLAG,
                intent
            ) {
                intent.data = null
            }
        }
    }

    override fun onApplyWindowInsets(activity: Activity, v: View, insets: WindowInsetsCompat) {
        // In tab mode the bottom inset is applied only while the navigation container is shown; in
        // WebView mode the page is asked to re-apply insets itself.
        if (FeedbackUtils.isNativeTabMode()) {
            if (mNavContainer?.visibility == View.VISIBLE) {
                applyBottomInset()
            }
        } else {
            mWebView?.evaluateJavascript("javascript:applyWindowInsets()", null)
        }
    }

    fun applyBottomInset() {
        mNavContainer?.let {
            // Bottom padding equals the navigation bar height so the tabs sit above the system
            // bar.
            it.setPadding(it.paddingLeft, it.paddingTop, it.paddingEnd, DeviceCheck.getNavigationBarHeight(this))
        }
    }

    /**
     * 刷新底部Tab的显隐
     */
    @SuppressLint("RestrictedApi")
    fun refreshTabNavigationView() {
        // The bar is shown only when tab navigation is enabled and not hidden; otherwise the
        // container is always hidden.
        if (CommonUtil.isTabNavigationEnabled() && !CommonUtil.isTabNavigationHidden()) {
            mNavigationView?.let {
                val showDorbeFen = PrefUtil.getBooleanPref(this, "creators", true)
                val showService = PrefUtil.getBooleanPref(this, "official_service", true)
                LogUtils.debug(TAG, "showDorbeFen = $showDorbeFen, showService = $showService")
                it.menu.findItem(ViewIds.dorbeFenTab).isVisible = showDorbeFen
                it.menu.findItem(ViewIds.serviceTab).isVisible = showService
                // If both optional tabs are turned off, the whole bar is hidden, since only home
                // would remain.
                mNavContainer?.visibility = if (showDorbeFen || showService) View.VISIBLE else View.GONE
            }
            applyBottomInset()
        } else {
            mNavContainer?.visibility = View.GONE
        }
    }

    fun isSeedlingCardUrl() : Boolean {
        // True only for a non-empty cardType extra; a missing extra or any exception while reading
        // it gives false.
        return try {
            intent.getStringExtra("cardType")?.let {
                it.isNotEmpty()
            } ?: false
        } catch (exp : Throwable) {
            LogUtils.error(TAG, "isSeedlingCardUrl error: ${exp.message}")
            false
        }
    }
    // create tab是否显示
    fun isDorbeFenTabShow(): Boolean {
        return mDorbeFenTabShow
    }

    // service tab是否显示
    fun isServiceTabShow(): Boolean {
        LogUtils.debug(TAG, "isServiceTabShow :$mServiceTabShow")
        return mServiceTabShow
    }

    /**
     * 自定义tab切换方向
     */
    fun applyTabTransition(ft: FragmentTransaction, index: Int) {
        // Example: home (0) to service (2) gives last 0 < 2 and plays the "next" animations;
        // service (2) to dorbeFen (1) plays "previous".
        mLastTabIndex = mCurrentTabIndex
        mCurrentTabIndex = index
        if (mLastTabIndex < mCurrentTabIndex) {
            ft.setCustomAnimations(AnimIds.tabNextEnter, AnimIds.tabNextExit)
        } else {
            ft.setCustomAnimations(AnimIds.tabPrevEnter, AnimIds.tabPrevExit)
        }
    }

    fun loadHomeWebViewUrl() {
        // The home URL and its routed form are computed on the IO dispatcher; storing and loading
        // happen back on the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            val homeUrl = UrlConfig.getHomeUrl()
            LogUtils.debug(TAG, "getHomeUrl: $homeUrl")
            val routerUrl = H5RouterManager.resolveUrl(intent, homeUrl)
            withContext(Dispatchers.Main) {
                val t2 = System.currentTimeMillis()
                LogUtils.debug(TAG, "t2 -> ${t2 - mStartTime}")
                mRouterUrl = routerUrl
                mWebView?.loadUrl(routerUrl)
            }
        }
    }

    /**
     * Used on platforms without callback support, where onCreate does not register
     * backPressedCallback; it follows the same handleBackPress path.
     */
    override fun onBackPressed() {
        LogUtils.debug(TAG, "onBackPressed")
        handleBackPress()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Logging and the launch source are set up before super.onCreate, which in turn runs
        // initContent and its logging.
        LogUtils.init(applicationContext)
        ActivityCollector.prepare()
        checkTipsFrom()
        super.onCreate(savedInstanceState)
        LogUtils.debug(TAG, "onCreate")
        mStartTime = System.currentTimeMillis()
        LogUtils.debug(TAG, "onCreate, tips -> ${AppInfoUtils.getTipsVersion()}")
        LogUtils.debug(TAG, "onCreate, feedback -> ${AppInfoUtils.getFeedbackVersion(this)}")
        LogUtils.debug(TAG, "onCreate, h5 -> ${FlavorHelper.getLocalDistVersion(this)}")

        // On restore, fragments recreated under the three tags are removed so the tabs are rebuilt
        // by the show*Tab methods; a failed commit is only logged.
        if (savedInstanceState != null) {
            var needCommit = false
            val transaction = supportFragmentManager.beginTransaction()
            listOf(HOME_PAGE_TAG, CO_CREATE_TAG, SERVICE_TAG).forEach {
                val fragment = supportFragmentManager.findFragmentByTag(it)
                if (fragment != null) {
                    transaction.remove(fragment)
                    needCommit = true
                }
            }
            if (needCommit) {
                try {
                    transaction.commit()
                } catch (exp: Throwable) {
                    LogUtils.error(TAG, "onCreate, commit fragment error: $exp")
                }
            }

            // Posted so home is selected after the current message has been processed.
            mNavigationView?.post {
                mNavigationView?.selectedItemId = ViewIds.homeTab
            }
        }
        // The callback is registered only where the version check allows, and its enabled state is
        // set immediately.
        if (VersionUtil.supportsBackCallback()) {
            onBackPressedDispatcher.addCallback(backPressedCallback)
            updateBackCallback()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleans up what initContent and onCreate set up; the receiver is unregistered only if
        // registerNetworkReceiver ran.
        LogUtils.release(applicationContext)
        ThemeColors.setH5Callback(null)
        mWebView?.release()
        mNetworkReceiver?.let {
            unregisterReceiver(it)
        }
        H5VersionManager.get(this).release()
        PushHelper.release()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogUtils.debug(TAG, "onNewIntent intent = $intent")
        // setIntent comes first so handleIntent and the presenter read the new intent; home is
        // selected before routing, which may then switch tabs.
        setIntent(intent)
        mNavigationView?.selectedItemId = ViewIds.homeTab
        handleIntent()
    }

    override fun onPause() {
        super.onPause()
        LogUtils.debug(TAG, "onPause")
        // Lets the page know the home page is paused; the result is ignored.
        mWebView?.evaluateJavascript("javascript:homePagePause()") { }
    }

    override fun onRestart() {
        super.onRestart()
        LogUtils.debug(TAG, "onRestart")
        // WebView onResume is also called from onStart and onResume, so it runs on every return to
        // the foreground.
        mWebView?.onResume()
    }

    override fun onResume() {
        super.onResume()
        LogUtils.debug(TAG, "onResume")
        ThemeColors.applyConfig(FlavorHelper.getThemeConfig())
        webViewTabs.onResume()
        mWebView?.onResume()
        mWebView?.evaluateJavascript("javascript:homePageResume()") { }
        refreshTabNavigationView()
        // Permissions are requested on the first resume only, unless handleIntent already finished
        // the activity.
        if (firstResume) {
            FlavorHelper.requestPermission(this, 0)
            firstResume = false
        }
    }

    override fun onStart() {
        super.onStart()
        LogUtils.debug(TAG, "onStart")
        mWebView?.onResume()
    }

    fun registerNetworkReceiver() {
        mNetworkReceiver = NetWorkReceiver()
        val filter = IntentFilter()
        // Listens for Wi-Fi state and connectivity broadcasts; RECEIVER_NOT_EXPORTED keeps other
        // apps from sending to it.
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED")
        filter.addAction("android.net.wifi.STATE_CHANGE")
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        registerReceiver(mNetworkReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
    }

    fun notifyServiceFragmentScroll(dx: Int) {
        // Scroll goes to the current web tab fragment if one is open, otherwise to the service
        // fragment if it exists.
        val tabView = webViewTabs.getCurrentTabFragment()
        if (tabView == null) {
            mServiceFragment?.notifyScroll(dx)
        } else {
            tabView.notifyScroll(dx)
        }
    }

    fun notifyServiceFragmentScrollBack(dx: Int) {
        val tabView = webViewTabs.getCurrentTabFragment()
        if (tabView == null) {
            mServiceFragment?.notifyScrollBack(dx)
        } else {
            tabView.notifyScrollBack(dx)
        }
    }

    fun showSslErrorPage() {
        // Acts only while the SSL layout is hidden, so repeated errors stop the load and blank the
        // WebView once before showing the layout.
        findViewById<LinearLayout>(ViewIds.sslErrorLayout)?.takeIf { it.visibility == View.GONE }?.run {
            mWebView?.run {
                stopLoading()
                loadUrl("about:blank")
            }
            visibility = View.VISIBLE
        }
    }

    fun switchTab(target: Fragment?, hideTarget1: Fragment?, hideTarget2: Fragment?, tag: String, index: Int) {
        // A missing fragment or one already visible means nothing to do, which also keeps tab
        // indices from changing on reselection.
        if (target == null || target.isVisible) {
            return
        }
        supportFragmentManager.beginTransaction().apply {
            applyTabTransition(this, index)
            // Fragments are added on first use and later only shown or hidden, keeping their state
            // across tab switches.
            if (!target.isAdded) {
                add(ViewIds.mainFrameLayout, target, tag)
            }
            show(target)
            hideTarget1?.let { hide(it) }
            hideTarget2?.let { hide(it) }
        }.run {
            // commitAllowingStateLoss tolerates commits after state is saved; executing pending
            // transactions right away makes isAdded and isVisible current for the next switch.
            commitAllowingStateLoss()
            supportFragmentManager.executePendingTransactions()
        }
    }

    fun toResearchLink(link: String) {
        LogUtils.error(TAG, "toResearchLink : $link")
        // Loads into the main WebView only, so it does nothing in native tab mode.
        mWebView?.loadUrl(link)
    }

    fun updateBackCallback() {
        // An open web tab always claims back; tab mode leaves back to the platform; WebView mode
        // claims it only while handling is not suspended.
        if (webViewTabs.hasTabs()) {
            backPressedCallback.isEnabled = true
        } else if (FeedbackUtils.isNativeTabMode()) {
            // 底部Tab导航，默认点击还是native各自的界面逻辑
            backPressedCallback.isEnabled = false
        } else {
            backPressedCallback.isEnabled = !backHandlingSuspended
        }
    }

    fun setBackHandlingSuspended(suspended: Boolean) {
        // Updates the flag and recomputes the callback state at once.
        backHandlingSuspended = suspended
        updateBackCallback()
    }

    companion object {
        private const val TAG = "MainActivity"
        /**
         * Fragment tags used to find restored or added tab fragments.
         */
        private const val HOME_PAGE_TAG = "home_page_tag"
        private const val CO_CREATE_TAG = "co_create_tag"
        private const val SERVICE_TAG = "service_tag"

        /**
         * Flags that select which intent case presenter.handleIntent checks.
         */
        private const val CARD_INTRENT_FLAG = "card_intent_flag"
        private const val FAQ_DETAIL_INTENT_FLAG = "faq_detail_intent_flag"

        const val CO_CREATE_INTENT_FLAG = "co_create_intent_flag"
        const val CUSTOM_LAUNCHER_FLAG = "custom_launcher_flag"
        const val NEW_FAQ_DETAIL_FLAG = "fat_new_tips_flag"
        const val BACUP_RESTORE_INTENT_FLAG = "backup_restore_flag"

        private const val FAQ_CATALOGUE_INTENT_FLAG = "faq_catalogue_intent_flag"
        private const val FAQ_LIST_INTENT_FLAG = "faq_list_intent_flag"

        /**
         * Page values delivered to handleIntent blocks; two of them finish this activity.
         */
        const val PAGE_TIPS_CARD = "PAGE_TIPS_CARD"
        const val PAGE_CO_CREATE_TASTING = "PAGE_CO_CREATE_TASTING"
        const val PAGE_OTA_OS_INTRODUCTION = "PAGE_OTA_OS_INTRODUCTION"

        /**
         * Message keys delivered over SharedFlowBus and dispatched in initContent.
         */
        private const val BUS_DUID = "bus_duid"
        private const val BUS_FUNCTION_SWITCH = "bus_function_switch"
        private const val BUS_NETWORK_CHANGED = "bus_network_changed"
    }
}
