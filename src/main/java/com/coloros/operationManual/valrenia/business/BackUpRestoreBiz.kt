/*
 * Takes backup-and-restore details delivered as ContentValues, converts the OS version into
 * display form, and stores the resulting BackupRestore record through a lazily created repository
 * on the IO dispatcher. A missing key, a value of the wrong type or a backup time that cannot be
 * parsed is caught and logged rather than thrown to the caller.
 */
package com.coloros.operationManual.valrenia.business

import android.content.ContentValues
import android.content.Context
import app.util.VersionUtil
import com.coloros.operationManual.valrenia.bean.BackupRestore
import com.coloros.operationManual.valrenia.repos.BackupRestoreRepository
import com.coloros.operationManual.valrenia.utils.LogUtils as AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object BackUpRestoreBiz {

    private const val TAG = "BackUpRestoreBiz"

    /**
     * Created on first use and then shared by every later call.
     */
    private val subscribeRepository by lazy { BackupRestoreRepository() }

    @JvmStatic
    suspend fun handleTipsProviderData(context: Context?, values: ContentValues?) {
        AppLogger.info(TAG, "handleTipsProviderData, values: $values")
        AppLogger.info(TAG, "handleTipsProviderData, Thread: ${Thread.currentThread()}")
        // The early returns leave the whole function, so a null context or null values is a silent
        // no-op with nothing logged after the two info lines.
        runCatching {
            if (context == null) return
            if (values == null) return

            // A missing key gives null and the cast then throws, which runCatching turns into a
            // logged error with nothing saved.
            val brand = values.get("last_brand") as String
            val model = values.get("last_model") as String
            val osVersion = formatOsVersion(values.get("last_os_version") as String)
            val androidVersion = values.get("last_android_version") as String
            // Must be the decimal string of a Long, such as "12345"; anything else throws in
            // toLong and nothing is saved.
            val backupTime = values.get("backup_time") as String
            val backupRestore = BackupRestore(
                backupTime.toLong(), brand, model, osVersion, androidVersion
            )

            withContext(Dispatchers.IO) {
                getRepository().saveBackupRestore(backupRestore)
                AppLogger.info(TAG, "handleTipsProviderData, 手机搬家信息写入: $backupRestore")
            }
        }.onFailure {
            AppLogger.error(TAG, "handleTipsProviderData, e: $it")
        }
    }

    private fun getRepository(): BackupRestoreRepository = subscribeRepository

    // Versions that are empty, "0" or already contain "V" are returned unchanged
    fun formatOsVersion(originVersion: String): String {
        var version = ""
        if (originVersion != "" && originVersion != "0" && !originVersion.contains("V")) {
            version = VersionUtil.getOsStrByOsInt(originVersion)
        } else {
            version = originVersion
        }
        return version
    }
}
