/*
 * Device and environment checks used across the app, covering brand, network state, region, system
 * features, activation and warranty-card support, plus an HTTP GET stream helper. The methods keep
 * no state and read live values from Build, system properties, the package manager or the
 * connectivity service on each call. Failures are logged and turned into false or null instead of
 * thrown.
 */
package app.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.text.TextUtils
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

internal object CommonUtils {

    @JvmStatic
    fun isRealme(): Boolean {
        // Both sides are lowercased, so the brand match ignores case but must still be exact.
        val isRealme = "realme".lowercase() == Build.BRAND.lowercase()
        Logger2.debug("Utils", "isRealme = $isRealme")
        return isRealme
    }

    @JvmStatic
    fun getHttpInputStream(path: String?): InputStream? {
        // Stays null unless the stream is obtained, so a null or malformed path or a failed
        // connection is logged and gives null. The stream is not closed here, so the caller must
        // close it.
        var `is`: InputStream? = null
        var connection: HttpURLConnection?
        try {
            val url = URL(path)
            connection = url.openConnection() as HttpURLConnection?
            connection!!.requestMethod = "GET"
            // Only the connect timeout is set, at 5000 ms, so reads keep the connection's default
            // timeout.
            connection.connectTimeout = 5000
            connection.useCaches = true
            `is` = connection.inputStream
        } catch (t: Exception) {
            Logger2.error("Utils", "getHttpInputStream, error + ${t.message}")
        }
        return `is`
    }

    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
        if ((connectivityManager != null) && connectivityManager is ConnectivityManager) {
            val netWorkInfo = connectivityManager.activeNetworkInfo
            // A null active network, or one that is not both connected and in the CONNECTED state,
            // counts as offline.
            return ((netWorkInfo != null)
                    && netWorkInfo.isConnected
                    && (netWorkInfo.state == NetworkInfo.State.CONNECTED))
        }
        return false
    }

    /**
     * Activation is disabled by the app feature flag or by the channel property.
     */
    @JvmStatic
    fun isActivationDisabled(context: Context): Boolean {
        return (com.oplus.coreapp.appfeature.AppFeatureProviderUtils.isFeatureSupport(context.contentResolver, "com.coloros.activation.disable_rmcare")
                || (SystemPropertiesNativeUtils.getSystemPropertyWithDefault("persist.sys.channel.info", "") == "Vodafone"))
    }

    /**
     * support warranty card check
     *
     * @param context
     */
    @JvmStatic
    fun isSupportArrantyCard(context: Context?): Boolean {
        Logger2.debug("Utils", "isSupportArrantyCard")
        // Checks run in order, and the first one that fails returns false with its own log line,
        // so the later package queries are skipped.
        context ?: let {
            Logger2.error("Utils", "isSupportArrantyCard, context is null")
            return false
        }

        if (OperatorUtils.isKddiOperator(context)) {
            Logger2.debug("Utils", "isSupportArrantyCard, isKDDIOperator=true")
            return false
        }

        if (SystemPropertiesNativeUtils.isSellMode(context)) {
            Logger2.debug("Utils", "isSupportArrantyCard, isSellMode=true")
            return false
        }

        if (!CommonUtil.isSystemUser(context)) {
            Logger2.debug("Utils", "isSupportArrantyCard, isPrimaryUser=false")
            return false
        }

        val versionCode = PackageUtil.getVersionCode(context, "com.coloros.activation")
        // The activation package must report a version code of at least 3000008.
        if (versionCode < 3000008) {
            Logger2.debug("Utils", "isSupportArrantyCard, version too low, versionCode=$versionCode")
            return false
        }

        if (!PackageUtil.containsActivity(
                context,
                "oplus.intent.action.ACTIVATION",
                "com.coloros.activation"
            )
        ) {
            Logger2.debug("Utils", "isSupportArrantyCard, containActivity=false")
            return false
        }

        Logger2.debug("Utils", "isSupportArrantyCard, result=true")
        return true
    }

    @JvmStatic
    fun isIndia(): Boolean {
        // A null region never equals "IN", so it gives false.
        return TextUtils.equals(SystemPropertiesNativeUtils.getPersistRegion(), "IN")
    }

    private fun hasSystemFeature3(context: Context, feature: String): Boolean {
        val pm = context.packageManager
        return pm.hasSystemFeature(feature)
    }

    fun isCompanyNotSupported(context: Context): Boolean {
        return hasSystemFeature3(context, "oplus.companyname.not.support")
    }
}
