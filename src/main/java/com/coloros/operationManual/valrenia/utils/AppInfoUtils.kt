package com.coloros.operationManual.valrenia.utils

import android.content.Context
import app.util.ServerSetting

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
    fun getHostUrl(): String = ServerSetting.url("https://tips-api.example/")
}
