/*
 * Checks for and installs H5 package updates for MainActivity and tracks the H5 version. get
 * returns one shared instance, built with the first activity passed in. init must run first: it
 * removes a legacy pref, loads the stored version and OtaManager, then, if a base URL and network
 * exist, creates H5UpdateUtil and starts an IO coroutine that fetches the duid, checks for updates
 * and hands the duid to the web view. UpdateListener callbacks replace h5Version when a newer one
 * is reported. Once the cache file is written they persist that version and set updateAvailable if
 * it is numerically newer than the local one. release drops the singleton so that a later get
 * builds a new one.
 */
package com.coloros.operationManual.valrenia.manager

import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import app.util.StatisticsUtils
import com.coloros.operationManual.valrenia.utils.AppInfoUtils
import com.coloros.operationManual.valrenia.utils.AppPackageInfo
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.coloros.operationManual.valrenia.utils.NetworkUtils
import com.coloros.operationManual.valrenia.utils.PrefUtil
import com.coloros.operationManual.feedbackandtips.view.activity.MainActivity
import com.sdk.retrofitdownload.H5UpdateUtil
import com.sdk.retrofitdownload.IUpdateManager
import com.sdk.retrofitdownload.SimpleUpdateListener
import com.sdk.retrofitdownload.bean.CheckUpdateRepo
import color.ColorUtils
import valrenia.FlavorHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import h5update.OtaManager
import update.UpdateHelper
import h5update.H5UpdateOptions as UpdateOptionsCallback

/**
 * description   : H5包下载更新管理类
 *
 * 主要用于检查更新H5 ,并根据结果进行相应的处理
 */
class H5VersionManager private constructor(private val activity: MainActivity) {

    companion object {
        private const val TAG = "H5VersionManager"

        @Volatile
        private var instance: H5VersionManager? = null

        /**
         * 获取 H5VersionManager 实例。
         * 使用双重检查锁定模式以确保线程安全。
         *
         * @param activity 主活动。
         * @return 返回 H5VersionManager 实例。
         */
        fun get(activity: MainActivity): H5VersionManager {
            // Later calls return the existing instance and ignore their argument, so the manager
            // stays bound to the first MainActivity until release.
            return instance ?: synchronized(this) {
                instance ?: H5VersionManager(activity).also { instance = it }
            }
        }
    }

    /**
     * Starts as the package name and is replaced by the stored version in loadH5Version; after a
     * reported update it holds the new version before it is persisted.
     */
    private var h5Version: String = AppPackageInfo.packageName()
    var shouldShowDialog: Boolean = false
    var updateAvailable: Boolean = false
    var pageLoaded: Boolean = false
        /**
         * Only setPageLoaded changes this value from outside the class.
         */
        private set
    private var distVersion: Int = 0
    private var updateConfig: OtaManager? = null
    private var updateUtil: H5UpdateUtil? = null
    private var updateOptionsCallback: UpdateOptionsCallback? = null

    private fun clearOldH5Info() {
        val applicationId = AppPackageInfo.packageName()
        // Only builds whose application id differs from this literal clear the legacy version key.
        if ("com.coloros.operationManual" != applicationId) {
            val oldH5Version = PrefUtil.getLegacyH5Version(activity)
            LogUtils.logDebug(TAG, "oldH5Version = $oldH5Version")
            if (!TextUtils.isEmpty(oldH5Version)) {
                LogUtils.logDebug(TAG, "the old data is exist, need clear")
                PrefUtil.clearOldH5Version(activity)
            }
        }
    }

    /**
     * 初始化方法。
     * 清理旧的H5信息，加载新的H5版本信息，并初始化更新工具。
     */
    fun init() {
        // Order matters: loadH5Version sets updateConfig, which initColorUtils needs to build
        // updateOptionsCallback.
        clearOldH5Info()
        loadH5Version()
        initColorUtils()
    }

    /**
     * 检查网络和基础URL，初始化更新工具，并检查更新。
     */
    private fun initColorUtils() {
        val baseUrl = FlavorHelper.getH5BaseUrl(activity)
        if (TextUtils.isEmpty(baseUrl)) {
            LogUtils.logWarn(TAG, "initColorUtils, H5_SERVICE_HOST isEmpty")
            return
        }

        val context = activity.applicationContext
        val networkAvailable = NetworkUtils.isNetworkAvailable(context)
        if (!networkAvailable) {
            LogUtils.logWarn(TAG, "initColorUtils, check net state error")
            return
        }

        val version = h5Version

        // This stays null when updateConfig is null, and then no options callback is attached to
        // the update utility.
        updateOptionsCallback = updateConfig?.let {
            UpdateOptionsCallback(it, version)
        }


        // The guard keeps repeat init calls from initialising the utility again, so a callback
        // rebuilt by a later call is not attached.
        if (updateUtil == null) {
            LogUtils.logInfo(TAG, "initColorUtils, create h5UpdateUtil")
            updateUtil = H5UpdateUtil.getInstance()
            updateUtil?.let { updateUtilInstance ->
                updateOptionsCallback?.let {
                    updateUtilInstance.setUpdateOptionsCallback(it)
                }
                updateUtilInstance.init(activity, FlavorHelper.getH5BaseUrl(activity))
            }
        }

        val scope = activity.lifecycleScope
        // This runs on the activity's lifecycle scope, so the work stops if the activity is
        // destroyed.
        scope.launch(Dispatchers.IO) {
            val duid = FeedbackUtils.getDuid(activity.applicationContext)
            if (TextUtils.isEmpty(duid)) {
                LogUtils.logInfo(TAG, "initColorUtils, duid is empty")
                // Without a duid, neither the update check nor the JavaScript call happens.
                return@launch
            }
            ColorUtils.setId(duid)

            // Prefers the device id and falls back to the duid when getDeviceId returns null.
            updateOptionsCallback?.setUdid(AppInfoUtils.getDeviceId() ?: duid)

            // Any throwable from setup or the check is logged so that the web view call below
            // still runs.
            try {
                UpdateHelper.init(activity)
                updateUtil?.checkUpdate(UpdateListener())
            } catch (throwable: Throwable) {
                LogUtils.logWarn(TAG, "initColorUtils, checkUpdate error: $throwable -> ${throwable.message}")
            }

            withContext(Dispatchers.Main) {
                activity.getWebView()?.let {
                    // The duid is placed inside single quotes in the script string passed to the
                    // page.
                    it.evaluateJavascript("javascript:jsSetVaid('$duid')", null)
                }
            }
        }
    }

    /**
     * 加载H5版本信息。
     * 从首选项中获取H5版本，并初始化更新配置。
     */
    private fun loadH5Version() {
        h5Version = PrefUtil.getH5Version(activity)
        distVersion = FeedbackUtils.getCachedH5NumericVersion(PrefUtil.getH5Version(activity))
        updateConfig = OtaManager.getInstance()
    }

    /**
     * 上报 H5 通用版本号。
     *
     * @param isClicked 是否用户交互触发。
     */
    fun onCommonDistVersion(isClicked: Boolean) {
        val scope = activity.lifecycleScope
        scope.launch(Dispatchers.IO) {
            // Reads the current h5Version, which may already be the newer one set by
            // onCheckUpdateResult; a result of 0 sends no report.
            val distVersion = FeedbackUtils.getCachedH5NumericVersion(h5Version)
            LogUtils.logInfo(TAG, "onCommonDistVersion, isClicked: $isClicked, distVersion: $distVersion")
            if (distVersion != 0) {
                StatisticsUtils.reportDistUpdated(activity, isClicked, distVersion.toString())
            }
        }
    }

    /**
     * 释放资源。
     * 清理更新工具实例和单例实例。
     */
    fun release() {
        // Clearing updateUtil makes a later init on this object create and initialise the utility
        // again, and clearing instance makes the next get build a new manager.
        updateUtil = null
        instance = null
    }

    private inner class UpdateListener : SimpleUpdateListener() {

        override fun onCheckUpdateFailed(message: String, code: Int) {
            LogUtils.logInfo(TAG, "onCheckUpdateFailed, check update failed: $message  error code: $code")
        }

        override fun onCheckUpdateResult(updateResult: Boolean, repo: CheckUpdateRepo, updateManager: IUpdateManager) {
            super.onCheckUpdateResult(updateResult, repo, updateManager)
            LogUtils.logInfo(TAG, "onCheckUpdateResult, $updateResult")
            // Only a true result replaces h5Version, and onUpdateCacheFileResult saves it later.
            if (updateResult) {
                LogUtils.logInfo(TAG, "onCheckUpdateResult, oldH5Version：$h5Version")
                h5Version = repo.data.newVersion
                LogUtils.logInfo(TAG, "onCheckUpdateResult, newH5Version：$h5Version")
            }
        }

        override fun onDownloadFailed(message: String, code: Int, updateManager: IUpdateManager) {
            super.onDownloadFailed(message, code, updateManager)
            LogUtils.logInfo(TAG, "onDownloadFailed, msg: $message" + "code:" + code)
        }

        override fun onDownloadSuccess(updateManager: IUpdateManager) {
            super.onDownloadSuccess(updateManager)
            LogUtils.logInfo(TAG, "onDownloadSuccess")
        }

        /**
         * h5 包下载成功更新缓存文件结果
         *
         * @param updateResult 更新结果，true表示成功，false表示失败
         */
        override fun onUpdateCacheFileResult(updateResult: Boolean, updateManager: IUpdateManager) {
            super.onUpdateCacheFileResult(updateResult, updateManager)
            LogUtils.logInfo(TAG, "onUpdateCacheFileResult, updateSuccess:$updateResult, h5Version：$h5Version")
            if (updateResult) {
                // Persists the version taken from the check result together with the current
                // download URL.
                PrefUtil.setH5Version(activity, h5Version)
                val downloadUrl = UpdateHelper.getDownloadUrl()
                PrefUtil.setDownloadUrl(activity, downloadUrl)
                // A null local version counts as 0. For example, a cached version of 12 against a
                // local version of 10 sets updateAvailable and reports with isClicked false, while
                // 10 against 10 does neither.
                val localDistVersion = FlavorHelper.getLocalDistVersion(activity) ?: 0
                val distVersionFromDevice = FeedbackUtils.getCachedH5NumericVersion(h5Version)
                if (distVersionFromDevice > localDistVersion) {
                    updateAvailable = true
                    onCommonDistVersion(false)
                }
            }
        }
    }

    /** The main page has finished loading. */
    fun setPageLoaded(loaded: Boolean) {
        pageLoaded = loaded
    }
}
