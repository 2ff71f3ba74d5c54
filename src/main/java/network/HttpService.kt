/*
 * Fetches an anti-fatigue strategy and space data from the questionnaire server through a Retrofit
 * client built lazily. Each fetch calls a builder that returns a request body and a header map,
 * sends both, and runs the call synchronously on the calling thread. Both builders serialize their
 * body with Gson and pass the JSON to buildSignedHeader. That method collects device and app
 * fields, then fills "sign" with a SHA-256 hash over the JSON, appId, appSecret and the header's
 * own timestamp.
 */
package network

import android.content.Context
import android.os.Build
import api.QuestionnaireApi
import client.HttpClientProvider
import com.google.gson.Gson
import com.oplus.questionnaire.data.bean.AntiFatigueRequestBody
import com.oplus.questionnaire.data.bean.AntiFatigueResponse
import com.oplus.questionnaire.data.bean.SpaceDataRequestBody
import com.oplus.questionnaire.data.bean.SpaceDataResponse
import app.cdp.ui.AppVersionUtils
import config.ServerConfig
import device.DeviceInfo
import h5update.OtaManager
import app.cdp.ui.OpenIdUtil
import questionnaire.QuestionnaireLog
import retrofit2.Retrofit
import telbevel.CdpDataProcessor
import retrofit2.converter.gson.GsonConverterFactory
import java.security.MessageDigest
import java.util.Locale

object HttpService {

    /**
     * Built on first access, so the base URL and HTTP client are read once and later changes to
     * ServerConfig are not picked up.
     */
    val serviceLazy: Lazy<QuestionnaireApi> = lazy {
        Retrofit.Builder()
            .baseUrl(ServerConfig.getBaseUrl())
            .client(HttpClientProvider.httpClient.value)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(QuestionnaireApi::class.java)
    }

    /**
     * Blocks until the response arrives. Any Throwable is logged and turned into null, and
     * Retrofit's body() is also null for a non-success response.
     */
    fun getAntiFatigueStrategy(context: Context, appId: String, appSecret: String): AntiFatigueResponse? {
        try {
            // This builder returns (body, header), the reverse of buildSpaceDataRequest's order.
            val (body, header) = buildAntiFatigueRequest(appId, context, appSecret)
            return serviceLazy.value.fetchAntiFatigue(
                appId,
                ServerConfig.getAppKey(),
                header,
                body
            ).execute().body()
        } catch (e: Throwable) {
            QuestionnaireLog.error("HttpService", "getAntiFatigueStrategy has error -> $e")
        }
        return null
    }

/**
 * The app label and version name fall back to an empty string if the package lookup fails or has
 * no value.
 */
fun buildAntiFatigueRequest(appId: String, context: Context, appSecret: String): Pair<AntiFatigueRequestBody, HashMap<String, String>> {
        val appName = try {
            val packageManager = context.packageManager
            val applicationInfo = packageManager.getPackageInfo(context.packageName, 0).applicationInfo
            applicationInfo?.loadLabel(packageManager)?.toString() ?: ""
        } catch (e: Exception) {
            QuestionnaireLog.error("feedbackh", e.message)
             ""
        }
        val appVersion = try {
            context.packageManager.getPackageInfo(context.packageName, 0)?.versionName ?: ""
        } catch (e: Exception) {
            QuestionnaireLog.error("feedbackh", e.message)
             ""
        }
        val versionCode = AppVersionUtils.getAppVersionCode(context)
        // The body timestamp is in milliseconds, while the header "ts" that gets signed is in
        // seconds.
        val ts = System.currentTimeMillis().toString()
        val requestBody = AntiFatigueRequestBody(
            "030301",
            appId,
            appName,
            appVersion,
            versionCode,
            ts
        )
        val jsonStr = Gson().toJson(requestBody)
        val header = buildSignedHeader(context, jsonStr, null, appId, appSecret, null)
        return Pair(requestBody, header)
    }

    fun getSpaceData(context: Context, appId: String, appSecret: String, ouid: String?, contentCategory: String?): SpaceDataResponse? {
        return try {
            // The pair comes back as (header, body).
            val (header, body) = buildSpaceDataRequest(context, appId, appSecret, ouid, contentCategory)
            serviceLazy.value.fetchSpaceData(
                appId,
                ServerConfig.getAppKey(),
                header,
                body
            ).execute().body()
        } catch (e: Throwable) {
            QuestionnaireLog.error("HttpService", "getSpaceData has error -> $e")
            null
        }
    }

fun buildSpaceDataRequest(context: Context, appId: String, appSecret: String, ouid: String?, contentCategory: String?): Pair<HashMap<String, String>, SpaceDataRequestBody> {
        QuestionnaireLog.debug("HttpService", "getQuestionnairesFromServer ouid =$ouid")
        var spaceDataList = CdpDataProcessor.cachedSpaceData
        // The in-memory cache is tried first, and the local repository only when the cache is null
        // or empty.
        if (spaceDataList.isNullOrEmpty()) {
            spaceDataList = CdpDataProcessor.repository.value.getLocalSpaceData()
        }
        val requestBody = if (spaceDataList.isNullOrEmpty()) {
            // With no space data at all, only the fixed module id is sent, with null services and
            // timestamp.
            SpaceDataRequestBody("030301", null, null)
        } else {
            val serviceIds = ArrayList<SpaceDataRequestBody.ServiceInfo>()
            // moduleId and timestamp are taken from the first item only. A timestamp that isn't
            // numeric becomes null through toLongOrNull.
            val moduleId = spaceDataList[0].moduleId
            val timestamp = spaceDataList[0].timestamp.toLongOrNull()
            for (item in spaceDataList) {
                serviceIds.add(SpaceDataRequestBody.ServiceInfo(item.serviceId.toString(), item.version))
            }
            SpaceDataRequestBody(moduleId, serviceIds, timestamp)
        }
        val jsonStr = Gson().toJson(requestBody)
        val header = buildSignedHeader(context, jsonStr, ouid, appId, appSecret, contentCategory)
        return Pair(header, requestBody)
    }

    fun buildSignedHeader(appContext: Context, jsonStr: String, openId: String?, appId: String, appSecret: String, contentCategory: String?): HashMap<String, String> {
        val header = HashMap<String, String>()
        // The hash below reads this same value back through header["ts"], so the signed and the
        // sent timestamps always match.
        val ts = System.currentTimeMillis() / 1000L
        header["ts"] = ts.toString()
        header["oplusOSVersion"] = OtaManager.getInstance()?.romVersion ?: ""
        header["androidVersion"] = DeviceInfo.releaseVersion
        header["model"] = DeviceInfo.productName
        header["clientVersionCode"] = AppVersionUtils.getAppVersionCode(appContext).toString()
        header["clientPackage"] = appContext.packageName
        header["appId"] = appId
        header["openId"] = openId ?: ""
        // This is a placeholder that gets overwritten once the hash is computed, so the debug log
        // shows it empty.
        header["sign"] = ""
        header["brand"] = Build.BRAND ?: ""
        header["uLang"] = Locale.getDefault().language
        header["otaVersion"] = DeviceInfo.otaVersion
        header["appVersion"] = AppVersionUtils.getAppVersionCode(appContext).toString()
        header["contentCategory"] = contentCategory ?: ""
            // last character of the ouid, empty when there is none
            val endNum = OpenIdUtil.getOuid(appContext)?.let {
                if (it.isEmpty()) ""
                else it.last().toString()
            } ?: ""
            header["endNum"] = endNum
        
        QuestionnaireLog.debug("BuildHeader", "header -> ${header.filterKeys { it != "secret" }}")
        // sign = hex(SHA-256("<json>&<appId>=<appSecret>&<ts>"))
        val raw = StringBuffer().append(jsonStr).append("&").append(appId).append("=").append(appSecret).append("&").append(header["ts"]).toString()
        val signed = MessageDigest.getInstance("SHA-256").digest(raw.toByteArray(Charsets.UTF_8))
        var hex = ""
        val it = signed.iterator()
        while (it.hasNext()) {
            val b = it.next()
            // For a Byte, %02x prints two lowercase hex digits even when the byte is negative (-1
            // gives "ff"), so the 32-byte digest becomes 64 characters.
            val s = String.format("%02x", b)
            hex += s
        }
        header["sign"] = hex
        return header
    }
}
