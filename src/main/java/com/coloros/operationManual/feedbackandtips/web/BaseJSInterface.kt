/*
 * Exposes native device, account, sharing, location and window-inset services to JavaScript
 * running in a WebView, with each public bridge method marked @JavascriptInterface. Calls from the
 * page either return a value directly or answer later by building a callback script and sending it
 * back through runScript. runScript posts the script to the activity's UI thread before it is
 * evaluated in the WebView. The location flow spans requestLocation, the shared
 * LocationListenerImpl and reverseGeocode, and relies on callback-name state held in fields of
 * this class. isInIframe decides which callback script form is built for login and geocoding
 * results.
 */
package com.coloros.operationManual.feedbackandtips.web

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.coloros.operationManual.feedbackandtips.base.BaseActivity
import com.coloros.operationManual.valrenia.bean.ShareContent
import com.coloros.operationManual.valrenia.manager.ConnectivityState
import com.coloros.operationManual.valrenia.manager.FeedbackLocationManager
import com.coloros.operationManual.valrenia.manager.H5RouterManager
import com.coloros.operationManual.valrenia.utils.AppInfoUtils
import com.coloros.operationManual.valrenia.utils.DownLoadImgUtils
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.coloros.operationManual.valrenia.utils.JumpUtils
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.coloros.operationManual.valrenia.utils.NetworkUtils
import com.coloros.operationManual.valrenia.utils.SeedlingUtils
import com.coloros.operationManual.valrenia.utils.ToastUtils
import com.coloros.operationManual.valrenia.utils.ktxRunOnUi
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oplus.pantanal.seedling.util.SeedlingTool
import app.util.CommonUtil
import app.util.PackageUtil
import app.util.StatisticsUtils
import app.util.SystemPropertiesNativeUtils
import device.DeviceCheck
import valrenia.FlavorHelper
import valrenia.PushHelper
import account.AccountListener
import header.HeaderUtils
import themecolor.AttrColorUtils
import attrs.ThemeAttrs
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Both references are nullable; methods that need a Context, the UI thread or the WebView go
 * through them, and when they are null those methods do nothing or return a default instead of
 * failing.
 */
open class BaseJSInterface(private var activity: BaseActivity?, private var webView: WebView?) {
    /**
     * Created on the first reverse-geocode request and reused for every later one.
     */
    private var geocoder: Geocoder? = null
    /**
     * Cached result handler for getFromLocation; it captures the callback name it was built with,
     * so it must be rebuilt whenever that name changes.
     */
    private var geocodeListener: Geocoder.GeocodeListener? = null
    /**
     * Records which callback name geocodeListener was built for, so reverseGeocode can tell
     * whether the cached listener is still valid.
     */
    private var geocodeCallbackName: String? = null

    /**
     * Built on first use from whatever activity is held at that moment.
     */
    private val locationManager by lazy {
        FeedbackLocationManager(activity)
    }

    /**
     * A single listener is shared by all location requests, so each requestLocation call
     * overwrites its callbackName.
     */
    private val listener by lazy {
        LocationListenerImpl()
    }

    inner class LocationListenerImpl : LocationListener {
        /**
         * Set by requestLocation before permission is requested; it names the page function that
         * receives the result.
         */
        var callbackName: String? = null

        /**
         * Handles the first fix: reverse-geocodes it for the current callback, then stops updates
         * so that each request yields one answer.
         */
        override fun onLocationChanged(location: Location) {
            LogUtils.d(TAG, "onLocationChanged()")
            val activity = this@BaseJSInterface.activity

            if (activity != null) {
                reverseGeocode(location, activity, callbackName)
            }
            // Runs even when the activity is gone, so updates end after the first location in
            // every case.
            locationManager.stopLocationUpdates()
        }

        override fun onProviderDisabled(provider: String) {
            super.onProviderDisabled(provider)

            // With no callback name set, a disabled provider sends nothing to the page; otherwise
            // the page gets an empty locality in the iframe callback form.
            callbackName?.let { callback ->
                val returnMap = mapOf("locality" to "")
                runScript(FeedbackUtils.makeCallbackToIframeJS(callback, returnMap))
            }
        }
    }

    @JavascriptInterface
    open fun getFlavorRegion(): String {
        val region = FlavorHelper.getRegion()
        LogUtils.d(TAG, "h5 getFlavorRegion -> $region")
        return region
    }

    @JavascriptInterface
    open fun onKeyBackPress() {
        LogUtils.d(TAG, "h5 onKeyBackPress")
        // Bridge methods are called off the main thread, so anything that touches the activity or
        // its views is posted to the UI thread.
        activity?.let {
            it.runOnUiThread {
                pressBack(it)
            }
        }
    }
    @JavascriptInterface
    open fun callNativeShareWithLocation(share_info: String) {
        LogUtils.d(TAG, "h5 callNativeShareWithLocation" )
        activity?.let {
            it.runOnUiThread {
                shareContentOnActivity(share_info, it)
            }
        }
    }

    @JavascriptInterface
    open fun closeActivity() {
        LogUtils.d(TAG, "h5 closeActivity")
        activity?.let {
            it.runOnUiThread {
                finishActivity(it)
            }
        }
    }

    @JavascriptInterface
    open fun showToast(content: String) {
        LogUtils.d(TAG, "h5 showToast $content")
        activity?.let {
            ktxRunOnUi {
                ToastUtils.showToast(it.applicationContext, content)
            }
        }
    }

    @JavascriptInterface
    open fun dismissToast() {
        LogUtils.d(TAG, "h5 dismissToast")
        if (activity != null) {
            ktxRunOnUi { ToastUtils.cancelToast() }
        }
    }

    @JavascriptInterface
    open fun callNativeLogin(callbackName: String) {
        LogUtils.d(TAG, "callNativeLogin:$callbackName")
        // Each call registers a new account listener; the page learns the outcome only through the
        // named callback, not through a return value.
        FlavorHelper.addAccountListener(object : AccountListener {
            override fun onLogin(token: String?) {
                LogUtils.d(TAG, "login callback valid: ${token.isNullOrEmpty()}")
                // The ssoid is looked up only when a token came back; an empty or null token
                // yields an empty ssoid alongside the null or empty token.
                val returnMap = mapOf("ssoid" to if (token.isNullOrEmpty()) "" else FlavorHelper.getSsoid(), "token" to token)
                // Chooses the callback script form by isInIframe, which is true here unless a
                // subclass overrides it.
                if (isInIframe()) {
                    runScript(FeedbackUtils.makeCallbackToIframeJS(callbackName, returnMap))
                } else {
                    runScript(FeedbackUtils.makeCallbackToJS(callbackName, returnMap))
                }
            }
        })
    }

    @JavascriptInterface
    open fun getToken(): String {
        LogUtils.d(TAG, "h5 getToken")
        return FlavorHelper.getUserIdentity() ?: ""
    }

    @JavascriptInterface
    open fun getHeader(): String {
        LogUtils.d(TAG, "getHeader")
        // Returns an empty string when there is no activity, because the builder is only filled
        // inside the let block.
        val header = StringBuilder()
        activity?.let { activity ->
            val headerMap = HeaderUtils.getHeaderMap(activity.applicationContext)!!
            // Four extra entries are added to the shared header map before serialisation; the
            // market name comes from a vendor system property that defaults to empty.
            headerMap["TIPS_REST_URL"] = AppInfoUtils.getTipsRestUrl()
            headerMap["FEEDBACK_REST_URL"] = AppInfoUtils.getFeedbackRestUrl(activity.applicationContext)
            headerMap["FB_MARKET_NAME"] = SystemPropertiesNativeUtils.getSystemPropertyWithDefault("ro.vendor.oplus.market.name", "")
            headerMap["FB_APP_CODE"] = FeedbackUtils.getVersionCode(activity.applicationContext, activity.packageName).toString()
            // Serialises the map as a query-style string in the map's key order, e.g. {a=1,
            // b=null} becomes "a=1&b=": the first pair has no leading "&", and later null values
            // become an empty value.
            var isFirst = true
            headerMap.keys.forEach {
                val value = headerMap[it]
                if (isFirst) {
                    header.append("$it=$value")
                    isFirst = false
                } else {
                    if (value != null) {
                        header.append("&$it=$value")
                    } else {
                        header.append("&$it=")
                    }
                }
            }
        }
        return header.toString()
    }

    @JavascriptInterface
    open fun isLogin2() : Boolean {
        LogUtils.d(TAG, "h5 isLogin2")
        return FlavorHelper.getLoginState()
    }

    @JavascriptInterface
    open fun requestStatistics(tag: String?, eventID: String?, contentJson: String?) {
        LogUtils.d(TAG, "requestStatistics, tag=$tag, eventId=$eventID, contentJson=$contentJson")
        // All three arguments must be non-empty; otherwise the event is dropped with an error log.
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(eventID) || TextUtils.isEmpty(contentJson)) {
            LogUtils.e(TAG, "requestStatistics, tag or eventId or contentJson is empty")
            return
        }
        try {
            // The TypeToken subclass keeps the generic type so that Gson can parse an object such
            // as {"k":"v"} into a Map<String, String>; any parse or send failure is caught and
            // logged.
            val token = StringMapTypeToken().type
            val params: Map<String, String> = Gson().fromJson(contentJson, token)
            StatisticsUtils.sendH5Event(activity, tag, eventID, params)
        } catch (e: Throwable) {
            LogUtils.e(TAG, "requestStatistics error:" + e.message)
        }
    }

    @JavascriptInterface
    open fun getFlavorBrand(): Int {
        LogUtils.d(TAG, "h5 getFlavorBrand")
        // Maps the brand checks to integers for the page: 0 if the first check matches, 1 if the
        // second does, 2 otherwise; the order matters if both checks could be true.
        return when {
            CommonUtil.isOppo() -> 0
            CommonUtil.isOnePlusFlavor() -> 1
            else -> 2
        }
    }

    @JavascriptInterface
    open fun isNetworkAvailable(): Boolean {
        // Reports no network when there is no activity to query.
        val activity = this.activity ?: return false
        val isNetValid = NetworkUtils.isNetworkAvailable(activity)
        LogUtils.d(TAG, "h5 isNetworkAvailable:$isNetValid")
        return isNetValid
    }

    @JavascriptInterface
    open fun getNetworkType(): Int {
        val networkType = NetworkUtils.getNetworkType(this.activity)
        LogUtils.d(TAG, "h5 getNetworkType, type=$networkType")
        return networkType
    }

    @JavascriptInterface
    open fun getOpushId(): String {
        LogUtils.d(TAG, "h5 getOpushId")
        return PushHelper.getPushId(activity) ?: ""
    }

    @JavascriptInterface
    fun getClientVersionCode(): Int = PackageUtil.getVersionCode(activity, activity?.packageName)

    @JavascriptInterface
    fun supportImmersive(): Boolean = true

    @JavascriptInterface
    open fun getThemeColor(): String {
        LogUtils.d(TAG, "h5 getThemeColor")
        val themeColor = AttrColorUtils.getAttrColor(activity, ThemeAttrs.primaryColor)
        // Splits the packed colour into decimal RGB channels, ignoring alpha; e.g. 0xFF3366CC
        // becomes "51,102,204".
        return "${(themeColor shr 16) and 0xFF},${(themeColor shr 8) and 0xFF},${themeColor and 0xFF}"
    }

    @JavascriptInterface
    fun getStatusBarHeight(): Int {
        val height = FeedbackUtils.getStatusBarHeight(activity)
        LogUtils.d(TAG, "getStatusBarHeight: $height")
        return height
    }

    @JavascriptInterface
    fun getStatusBarHeightDp(): Int {
        // Reuses the pixel getter and converts it with the activity's density, so the pixel value
        // is logged too.
        val height = CommonUtil.pxToDp(activity, (getStatusBarHeight()).toFloat())
        LogUtils.d(TAG, "getStatusBarHeightDp: $height")
        return height
    }

    @JavascriptInterface
    fun getNavigationBarHeight(): Int {
        val height = DeviceCheck.getNavigationBarHeight(activity)
        LogUtils.d(TAG, "getNavigationBarHeight: $height")
        return height
    }

    @JavascriptInterface
    fun getNavigationBarHeightDp(): Int {
        val height = CommonUtil.pxToDp(activity, (getNavigationBarHeight()).toFloat())
        LogUtils.d(TAG, "getNavigationBarHeightDp: $height")
        return height
    }

    @JavascriptInterface
    fun isGestureNavMode(): Boolean {
        val isGestureNavMode = DeviceCheck.isGestureNavMode()
        LogUtils.d(TAG, "isGestureNavMode: $isGestureNavMode")
        return isGestureNavMode
    }

    @JavascriptInterface
    open fun setStatusBarFontColor(isLight: Boolean) {
        LogUtils.d(TAG, "setStatusBarFontColor h5: $isLight")
        activity?.let {
            ktxRunOnUi {
                FeedbackUtils.setStatusBarFontColor(it, isLight)
            }
        }
    }

    @JavascriptInterface
    open fun downloadImageWithUrl(imgUrl: String) {
        LogUtils.d(TAG, "h5 downloadImageWithUrl")
        activity?.let {
            DownLoadImgUtils.saveImageToDCIM(it, imgUrl)
        }
    }

    @JavascriptInterface
    open fun shareToChannel(channel: Int, shareInfo: String) {
        LogUtils.d(TAG, "h5 shareToChannel")
        activity?.let {
            it.runOnUiThread {
                shareToChannelOnActivity(channel, shareInfo, it)
            }
        }
    }

    @JavascriptInterface
    open fun getFromPageType(): Int {
        val type = ConnectivityState.mode
        LogUtils.d(TAG, "h5 getFromPageType, type=$type")
        return type
    }

    @JavascriptInterface
    open fun isNeedMinusGestureBarHeight(): Boolean {
        LogUtils.d(TAG, "h5 isNeedMinusGestureBarHeight")
        return true
    }

    @JavascriptInterface
    open fun requestNotificationPermission(str: String?) {
        LogUtils.d(TAG, "h5 requestNotificationPermission: $str")
        // Permission is requested only for this exact literal; any other value, including null, is
        // ignored.
        if ("dorbeFen" == str) {
            FlavorHelper.requestPermission(activity, 1)
        }
    }

    @JavascriptInterface
    open fun getNightMode(): Boolean {
        val isNightMode = FeedbackUtils.isNightMode()
        LogUtils.d(TAG, "h5 getNightMode -> $isNightMode")
        return isNightMode
    }

    @JavascriptInterface
    fun shouldAdapterNavigationBar(): Boolean {
        LogUtils.d(TAG, "shouldAdapterNavigationBar")
        return FeedbackUtils.shouldAdaptNavigationBar(activity)
    }

    @JavascriptInterface
    open fun callNativePage(name: String?, title: Int) {

    }

    @JavascriptInterface
    open fun requestLocation(callbackName: String?) {
        LogUtils.d(TAG, "requestLocation callback:" + callbackName)
        val activity = this.activity ?: return

        // The callback name must be stored before the permission request starts, because the
        // listener reads it when a location arrives.
        listener.callbackName = callbackName

        locationManager.requestLocationPermission(activity, listener)
    }

    /**
     * Open hook: subclasses return false to get the plain JS callback form instead of the iframe
     * form for login and geocoding results.
     */
    open fun isInIframe(): Boolean = true

    @JavascriptInterface
    open fun startAccountSettingsActivity() {
        LogUtils.d(TAG, "startAccountSettingsActivity")
        FlavorHelper.clearSession()
    }

    @JavascriptInterface
    open fun toNoticePage(url: String) {
        LogUtils.d(TAG, "toNoticePage:$url")
        activity?.let {
            ktxRunOnUi { JumpUtils.jumpToUrl(it, url) }
        }?:LogUtils.w(TAG, "toNoticePage activity is null")
    }

    @JavascriptInterface
    open fun dismissDorbeFenSeedlingCard() {
        LogUtils.d(TAG, "h5 dismissDorbeFenSeedlingCard")
        // Runs on an IO coroutine in a new scope not tied to any lifecycle; the activity is read
        // only when the coroutine runs.
        CoroutineScope(Dispatchers.IO).launch {
            activity?.let {
                SeedlingTool.updateIntelligentData(it.applicationContext, SeedlingUtils.createCancelIntelligentData())
            }
        }
    }

    @JavascriptInterface
    fun getTaskBarHeight(): Int {
        val height = FeedbackUtils.getTaskBarHeight(activity)
        LogUtils.d(TAG, "getTaskBarHeight: $height")
        return height
    }

    @JavascriptInterface
    fun getTaskBarHeightDp(): Int {
        val height = CommonUtil.pxToDp(activity, (getTaskBarHeight()).toFloat())
        LogUtils.d(TAG, "getTaskBarHeightDp: $height")
        return height
    }

    @JavascriptInterface
    fun isTaskBarShowInApp(): Boolean {
        return DeviceCheck.isTaskBarShowInApp(activity)
            .also { LogUtils.d(TAG, "isTaskBarShowInApp: $it") }
    }

    @JavascriptInterface
    fun isTaskBarShowing(): Boolean {
        return DeviceCheck.isTaskBarShowing(activity)
            .also { LogUtils.d(TAG, "isTaskBarShowing: $it") }
    }

    @JavascriptInterface
    fun getDistanceToBottom(): Int {
        return DeviceCheck.getDistanceToBottom(activity)
            .also { LogUtils.d(TAG, "getDistanceToBottom: $it") }
    }

    @JavascriptInterface
    fun getDistanceToBottomDp(): Int {
        return CommonUtil.pxToDp(activity, (getDistanceToBottom()).toFloat())
            .also { LogUtils.d(TAG, "getDistanceToBottomDp: $it") }
    }

    @JavascriptInterface
    open fun getDorbeFenActivityLink(): String {
        // Returns an empty string when the router has no pending URL.
        return H5RouterManager.consumePendingUrl() ?: ""
            .also { LogUtils.d(TAG, "h5 getDorbeFenActivityLink, $it") }
    }

    @JavascriptInterface
    fun isLogin(callbackName: String, isShowDialog: Boolean) {
        val isLogin: Boolean = FlavorHelper.getLoginState()
        LogUtils.d("BaseJSInterface", "isLogin:$isLogin")
        val returnMap = mapOf(
            "isLogin" to isLogin,
            "isShowDialog" to isShowDialog,
            "ssoid" to FlavorHelper.getSsoid()
        )
        // Always answers in the iframe form, whatever isInIframe returns.
        runScript(FeedbackUtils.makeCallbackToIframeJS(callbackName, returnMap))
    }

    @JavascriptInterface
    open fun log(log: String) {
        LogUtils.d(TAG, "h5 log -> $log")
    }

    companion object {
        private const val TAG = "BaseJSInterface"
    }

    /**
     * Named subclass so that the Map<String, String> type survives erasure for Gson.
     */
    class StringMapTypeToken : TypeToken<Map<String, String>>()

    private fun shareContentOnActivity(
        shareInfo: String,
        activity: BaseActivity
    ) {
        try {
            LogUtils.d(TAG, "shareInfo -> $shareInfo")
            // Gson returns null for empty input, which makes the let skip; malformed JSON throws
            // and is logged by the catch.
            val shareContent = Gson().fromJson(shareInfo, ShareContent::class.java)
            shareContent?.let {
                // The disableThirdPartShare flag chooses between the two sharing paths.
                if (it.disableThirdPartShare) {
                    FlavorHelper.shareTips(activity, shareContent)
                } else {
                    FlavorHelper.shareTipsPoster(activity, it)
                }
            }
        } catch (e: Throwable) {
            LogUtils.e(TAG, "callNativeShareWithLocation, e:$e")
        }
    }

    private fun shareToChannelOnActivity(
        i: Int,
        shareInfo: String,
        activity: BaseActivity
    ) {
        FlavorHelper.shareWithInfo(activity, i, shareInfo)
    }

    private fun pressBack(activity: BaseActivity) {
        activity.onBackPressed()
    }

    private fun finishActivity(activity: BaseActivity) {
        activity.finish()
    }

    /**
     * Only called from runScript on the UI thread; the evaluation result is ignored, and nothing
     * runs if the WebView is null.
     */
    private fun evaluateScript(script: String) {
        webView?.evaluateJavascript(script, null)
    }

    private fun reverseGeocode(location: Location, context: Context, callbackName: String?) {
        // With no callback name there is nowhere to send a result, so the location is dropped.
        val callback = callbackName ?: return

        // When no geocoder service is present, the page still gets an answer, with an empty
        // locality in the iframe form.
        if (Geocoder.isPresent()) {
            // The Geocoder is built once with the first context passed in and a fixed Chinese
            // locale, which sets the language of the returned addresses.
            if (geocoder == null) {
                LogUtils.d(TAG, "onLocationChanged, create geocoder")
                geocoder = Geocoder(context, Locale.CHINA)
            }

            LogUtils.d(TAG, "onLocationChanged, create geocoderListener")
            // Rebuilds the listener only when the callback changes: a second request for "cbA"
            // reuses the cached one, while a request for "cbB" replaces it.
            if (geocodeListener == null || geocodeCallbackName != callback) {
                geocodeCallbackName = callback
                geocodeListener = Geocoder.GeocodeListener { addressList ->
                    var locality = ""
                    var address: Address? = null
                    // Only the first of up to five results is used; locality joins admin area and
                    // locality with "-", e.g. "X" and "Y" give "X-Y", and an empty list leaves
                    // locality empty and all other fields null.
                    if (addressList.size > 0) {
                        locality = addressList[0].adminArea + "-" + addressList[0].locality
                        address = addressList[0]
                    }
                    LogUtils.d(TAG, "getFromLocation() addressList size" + addressList.size)
                    val returnMap = mapOf(
                        "locality" to locality,
                        "latitude" to address?.latitude,
                        "longitude" to address?.longitude,
                        "featureName" to address?.featureName,
                        "adminArea" to address?.adminArea,
                        "countryName" to address?.countryName,
                        "primaryLocality" to address?.locality,
                        "subLocality" to address?.subLocality
                    )
                    if (isInIframe()) {
                        LogUtils.d(TAG, "onLocationChanged: locationCallback to iframe")
                        runScript(FeedbackUtils.makeCallbackToIframeJS(callback, returnMap))
                    } else {
                        LogUtils.d(TAG, "onLocationChanged: locationCallback to tabs")
                        runScript(FeedbackUtils.makeCallbackToJS(callback, returnMap))
                    }
                }
            }

            // Uses the asynchronous getFromLocation overload, so the result arrives in
            // geocodeListener; if the call throws, the failure is only logged and the page gets no
            // callback.
            runCatching {
                geocoder?.getFromLocation(location.latitude, location.longitude, 5, geocodeListener!!)
            }.onFailure {
                LogUtils.e(TAG, "onLocationChanged: $it -> ${it.message}")
            }
        } else {
            val returnMap = mapOf("locality" to "")
            runScript(FeedbackUtils.makeCallbackToIframeJS(callback, returnMap))
        }
    }

    /**
     * Public entry point for sending a script to the page; when the activity is null the script is
     * dropped silently.
     */
    fun runScript(script: String) {
        activity?.runOnUiThread {
            evaluateScript(script)
        }
    }
}
