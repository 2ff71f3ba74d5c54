/*
 * Supplies the download library's SimpleUpdateOptions with request headers and zip paths for H5
 * bundle updates. The constructor takes a snapshot of device values from OtaManager, plus the
 * channel and the package name. commonHeaders builds a fresh map from that snapshot on every call.
 * onCheckUpdateHeaders records a non-empty local version as fromVersion, so a later
 * onFeedbackHeaders call on the same instance reports the version the update started from; if no
 * check call came first, it reports NNNN. Both file paths are read from
 * H5DownloadDirManager.h5DownloadDir at call time, not at construction.
 */
package h5update

import android.content.Context
import com.coloros.operationManual.valrenia.utils.AppInfoUtils
import com.coloros.operationManual.valrenia.utils.AppPackageInfo
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.sdk.retrofitdownload.SimpleUpdateOptions
import java.util.HashMap

class H5UpdateOptions(deviceInfo: OtaManager, version: String) : SimpleUpdateOptions() {
    companion object {
        private const val TAG = "H5UpdateOptions"
        private const val HEADER_TYPE = "Content-Type"
        private const val HEADER_TYPE_VALUE = "application/json"
        private const val HEADER_UDID = "udid"
        private const val HEADER_MODEL = "model"
        private const val HEADER_OTA_VERSION = "otaVersion"
        private const val HEADER_ROM_VERSION = "romVersion"
        private const val HEADER_COLOR_OS_VERSION = "colorOSVersion"
        private const val HEADER_ANDROID_VERSION = "androidVersion"
        private const val HEADER_OPERATOR = "operator"
        private const val HEADER_TRACK_REGION = "trackRegion"
        private const val HEADER_U_REGION = "uRegion"
        private const val HEADER_LANGUAGE = "language"
        private const val HEADER_TIME = "time"
        private const val HEADER_PRODUCT_NAME = "productName"
        private const val HEADER_MODE = "mode"
        private const val HEADER_H5_VERSION_KEY = "h5Version"
        private const val HEADER_H5_PACKAGE = "h5Package"
        private const val HEADER_ALL = "isAll"
        private const val HEADER_FROM_VERSION = "fromVersion"
        private const val HEADER_NEW_VERSION = "newVersion"
        private const val HEADER_SUCCESS = "success"
    }
    /**
     * Null until setUdid is called; until then commonHeaders puts the udid key into the map with a
     * null value.
     */
    private var udid: String? = null
    private val updateMode: String
    private val h5Package: String

    val deviceInfo: OtaManager
    private val operator: String
    private val otaVersion: String
    private val romVersion: String
    /**
     * Set once in init, so every header map from one instance carries the same time value.
     */
    private val creationTime: Long
    val colorOsVersion: String
    val model: String
    val androidVersion: String
    val trackRegion: String
    private val h5Version: String
    private val isAll: String
    /**
     * Sent as fromVersion in feedback headers until onCheckUpdateHeaders receives a non-empty
     * local version.
     */
    private var fromVersion = "NNNN"

    init {
        // drop(1) removes the channel's first character; an empty channel stays empty.
        updateMode = AppInfoUtils.getChannel().drop(1)
        h5Package = AppPackageInfo.packageName()
        isAll = "1"
        this.deviceInfo = deviceInfo
        // The operator header takes deviceSerial, which reads the carrier value and falls back to
        // AAAA.
        operator = deviceInfo.deviceSerial
        otaVersion = deviceInfo.otaVersion
        // The romVersion header takes the build display id, while OtaManager.romVersion feeds
        // colorOsVersion instead.
        romVersion = deviceInfo.displayId
        creationTime = System.currentTimeMillis()
        colorOsVersion = formatColorOsVersion(deviceInfo.romVersion)
        model = deviceInfo.productName
        // No separator is added, so a release of 14 becomes Android14.
        androidVersion = "Android" + deviceInfo.androidVersion
        // trackRegion takes buildNumber, which OtaManager reads from
        // SystemPropertiesNativeUtils.getRegion.
        trackRegion = deviceInfo.buildNumber
        h5Version = version
    }

    fun commonHeaders(): MutableMap<String, String?> {
        // A new map on each call lets callers add their own keys without affecting other requests.
        val httpOptions: MutableMap<String, String?> = HashMap()
        httpOptions[HEADER_TYPE] = HEADER_TYPE_VALUE
        httpOptions[HEADER_UDID] = udid
        httpOptions[HEADER_MODEL] = model
        httpOptions[HEADER_OTA_VERSION] = otaVersion
        httpOptions[HEADER_ROM_VERSION] = romVersion
        httpOptions[HEADER_COLOR_OS_VERSION] = colorOsVersion
        httpOptions[HEADER_ANDROID_VERSION] = androidVersion
        httpOptions[HEADER_OPERATOR] = operator
        httpOptions[HEADER_TRACK_REGION] = trackRegion
        httpOptions[HEADER_U_REGION] = deviceInfo.region
        httpOptions[HEADER_LANGUAGE] = deviceInfo.locale
        httpOptions[HEADER_TIME] = creationTime.toString()
        // productName repeats the model value, which holds OtaManager.productName rather than
        // Build.MODEL.
        httpOptions[HEADER_PRODUCT_NAME] = model

        return httpOptions
    }

    fun setUdid(udid: String?) {
        this.udid = udid
    }

    /**
     * With underscores, the second part is skipped: V11_2_3 gives ColorOS11, then .0 because there
     * is no dot, then 3, for ColorOS11.03. Without underscores, V1.0.0 becomes ColorOS1.0.0.
     * replace swaps every V, not only the first one.
     */
    fun formatColorOsVersion(sourceString: String): String {
        val sb = StringBuilder()
        if (sourceString.contains("_")) {
            val strings = sourceString.split("_").toTypedArray()
            var firstStr = strings[0]
            if (firstStr.contains("V")) {
                firstStr = firstStr.replace("V", "ColorOS")
            }
            sb.append(firstStr)
            if (!firstStr.contains(".")) {
                sb.append(".0")
            }
            sb.append(strings[2])
        } else {
            sb.append( if (sourceString.contains("V")) sourceString.replace("V", "ColorOS") else sourceString)
        }
        return sb.toString()
    }

    override fun onCheckUpdateHeaders(localVersion: String): MutableMap<String, String?> {
        LogUtils.debug(TAG, "onCheckUpdateHeaders localVersion:$localVersion")
        // An empty local version leaves fromVersion as it was.
        if (!android.text.TextUtils.isEmpty(localVersion)) {
            fromVersion = localVersion
        }

        // Check requests add mode, h5Version, h5Package and isAll, which is always 1, on top of
        // the common headers.
        val options = commonHeaders()
        options[HEADER_MODE] = updateMode
        options[HEADER_H5_VERSION_KEY] = h5Version
        LogUtils.debug(TAG, "onCheckUpdateHeaders  Constants.H5_UPDATE_H5_VERSION:$h5Version")
        options[HEADER_H5_PACKAGE] = h5Package
        options[HEADER_ALL] = isAll

        return options
    }

    override fun onFeedbackHeaders(
        localVersion: String,
        install: Boolean
    ): MutableMap<String, String?> {
        LogUtils.debug(TAG, "onFeedbackHeaders localVersion:$localVersion,success:$install")
        val options = commonHeaders()
        // fromVersion is the value stored by the latest onCheckUpdateHeaders call on this
        // instance.
        options[HEADER_FROM_VERSION] = fromVersion
        options[HEADER_NEW_VERSION] = localVersion
        options[HEADER_SUCCESS] = install.toString()
        return options
    }

    override fun onGetCacheFilePath(context: Context?): String {
        // Before createH5DownloadDir runs, the directory is empty, so this returns
        // /cache/cache.zip.
        return (H5DownloadDirManager.h5DownloadDir + "/cache/cache.zip")
    }

    override fun onGetUpdateFilePath(context: Context?): String {
        // The update zip sits in a sibling folder of the cache zip inside the same download
        // directory.
        return (H5DownloadDirManager.h5DownloadDir + "/update/update.zip")
    }
}
