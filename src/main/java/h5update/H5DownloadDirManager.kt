/*
 * Tracks a timestamped download directory for H5 bundles and decides which local index.html page
 * the web view should open. createH5DownloadDir sets the directory that getDistHomeUrl passes to
 * the cleanup step and that H5UpdateOptions uses for its cache and update zip paths.
 * getDistHomeUrl starts from the stored download URL and falls back to the last stored load URL.
 * It prefers the built-in feedback bundle when that bundle's version is at least the cached one,
 * and saves its choice. On its first call in a process it also prunes old directories under
 * files/dist.
 */
package h5update

import android.content.Context
import app.util.ApplicationHolder
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.coloros.operationManual.valrenia.utils.PrefUtil
import valrenia.FlavorHelper
import java.io.File
import java.util.Date

object H5DownloadDirManager {
    private const val TAG = "H5DownloadDirManager"
    /**
     * Cleared after the first pruning, so deleteRedundantFiles runs at most once per process.
     */
    private var needsClearOldDist = true
    /**
     * Stays empty until createH5DownloadDir runs, so paths built from it before then start at the
     * filesystem root.
     */
    private var mH5DownloadDir: String? = ""

    @JvmStatic
    val h5DownloadDir: String?
        get() = mH5DownloadDir

    @JvmStatic
    fun createH5DownloadDir(context: Context) {
        // Each call replaces the path with a new one under files/dist; two calls within the same
        // millisecond produce the same name.
        mH5DownloadDir = context.filesDir.absolutePath + "/dist/h5_download_" + Date().formatTimestamp()
        LogUtils.debug(TAG, "createH5DownloadDir, mH5DownloadDir=$mH5DownloadDir")
    }

    @JvmStatic
    fun getDistHomeUrl(): String {
        val context = ApplicationHolder.application
        val downloadUrl = PrefUtil.getDownloadUrl(context)
        LogUtils.debug(TAG, "getDistHomeUrl, the downloadUrl is $downloadUrl")
        var loadUrl = downloadUrl
        if (!downloadUrl.startsWith("file://")) {
            val file = File("$downloadUrl/cache/dist/index.html")
            if (!file.exists()) {
                LogUtils.debug(TAG, "getDistHomeUrl, the downloadUrl is not exists: $file")
                loadUrl = PrefUtil.getLoadUrl(context) // 利用最后一次加载成功的loadUrl工作
                LogUtils.debug(TAG, "getDistHomeUrl, the lastAvailableUrl -> $loadUrl")
            }
        }
        val defaultDownloadUrl = "file:///android_asset/dist/index.html"
        var defaultLoadUrl = "file:///android_asset/dist_feedback/index.html"

        // When the stored download URL is the asset dist page, the asset dist_feedback page is
        // loaded in its place.
        if (defaultDownloadUrl == downloadUrl) {
            LogUtils.debug(TAG, "getDistHomeUrl, replace url")
            loadUrl = defaultLoadUrl
        }

        // 判断是否需要用本地内置dist_feedback
        val cachedDistVersion = FeedbackUtils.getCachedH5NumericVersion(PrefUtil.getH5Version(context))
        LogUtils.debug(TAG, "getDistHomeUrl, cachedDistVersion : $cachedDistVersion")
        val localDistVersion = FlavorHelper.getLocalDistVersion(context)
        localDistVersion?.let {
            // Ties go to the built-in bundle: a local version of 5 against a cached 5 selects the
            // asset feedback page.
            if (it.toInt() >= cachedDistVersion) {
                LogUtils.debug(TAG, "getDistHomeUrl, cached dist $cachedDistVersion is older," +
                        " use built in local dist ${it.toInt()}")
                loadUrl = defaultLoadUrl
            }
            LogUtils.debug(TAG, "getDistHomeUrl getLocalDistVersion ${it.toInt()}")
        }
        PrefUtil.setLoadUrl(context, loadUrl)
        LogUtils.debug(TAG, "getDistHomeUrl, loadUrl：$loadUrl; downLoadUrl：$downloadUrl")
        if (needsClearOldDist) {
            LogUtils.debug(TAG, "clear old dist")
            FeedbackUtils.deleteRedundantFiles(
                context.filesDir.absolutePath + "/dist",
                loadUrl,
                downloadUrl,
                h5DownloadDir ?: ""
            )
            needsClearOldDist = false
        }
        if (!loadUrl.startsWith("file://")) {
            loadUrl = "file://$loadUrl/cache/dist/index.html"
        }
        LogUtils.debug(TAG, "getDistHomeUrl, finalUrl：$loadUrl")
        if (defaultLoadUrl != loadUrl) {
            val localFile = File(loadUrl.replace("file://", ""))
            if (!localFile.exists()) {
                LogUtils.debug(TAG, "getDistHomeUrl, finalUrl is not exit, use default")
                loadUrl = defaultLoadUrl
            } else {
                LogUtils.debug(TAG, "getDistHomeUrl, finalUrl is valid, use it")
            }
        } else {
            LogUtils.debug(TAG, "getDistHomeUrl, is default")
        }
        return loadUrl
    }
}
