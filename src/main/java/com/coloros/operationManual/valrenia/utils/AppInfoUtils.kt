package com.coloros.operationManual.valrenia.utils

import android.content.Context
import app.util.ApplicationHolder
import app.util.CommonUtil
import app.util.ServerSetting
import com.coloros.operationManual.dorbefen.util.ServerUrls
import valrenia.FlavorHelper

/**
 * Keys and hosts of the feedback and tips servers. Hosts come from the server setting.
 */
object AppInfoUtils {
    private const val SIGN_KEY = "stub-sign-key"
    private const val SIGN_SECRET = "stub-sign-secret"
    private const val APP_ID = "stub-app-id"
    private const val APP_SECRET = "stub-app-secret"
    private const val APP_KEY = "stub-app-key"

    fun getSignKey(): String = SIGN_KEY

    fun getSignSecret(): String = SIGN_SECRET

    fun getAppId(): String = APP_ID

    fun getAppSecret(): String = APP_SECRET

    fun getAppKey(): String = APP_KEY

    /** The feedback REST host, without a trailing slash. */
    fun getHost(context: Context?): String = ServerSetting.url("https://rest-cn-feedback.example")

    /** The tips REST host (home, hot tips, related tips), as a Retrofit base URL. */
    fun getHostUrl(): String = FlavorHelper.getTipsBaseUrl()

    /** The feedback REST host as the H5 pages take it. */
    fun getFeedbackRestUrl(context: Context?): String = getHost(context)

    /** The tips REST host as the H5 pages take it. */
    fun getTipsRestUrl(): String = getHostUrl()

    /** The creators H5 site. */
    fun getBaseUrl(): String = ServerUrls.dorbeFenUrl ?: ""

    /** The tips H5 site. */
    fun getH5BaseUrl(): String = ServerSetting.url("https://tips-h5.example/")

    /** An official-service address other than the default; this version keeps none. */
    fun getOfficialServiceUrl(): String? = null

    /** The service page the user last had open; this version keeps none. */
    fun getSavedServiceUrl(): String? = null

    fun getAppVersion(): String = CommonUtil.getAppVersionName(ApplicationHolder.application)

    fun getTipsVersion(): String = getAppVersion()

    /**
     * Reads the version name through the given context, not through the application holder.
     */
    fun getFeedbackVersion(context: Context): String = CommonUtil.getAppVersionName(context)

    /** The release channel; this build is the domestic one. */
    fun getChannel(): String = "_domestic"

    /** A device id other than the DUID; this version has none. */
    fun getDeviceId(): String? = null

    /** WebView debugging is on for debug-log builds only. */
    fun isEnabled(): Boolean = app.util.SystemPropertiesNativeUtils.getSystemPropertyBoolean("persist.sys.assert.panic", false)
}
