package com.coloros.operationManual.feedbackandtips.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import com.coloros.operationManual.valrenia.business.BackUpRestoreBiz
import com.coloros.operationManual.valrenia.utils.LogUtils
import kotlinx.coroutines.runBlocking

class TipsProvider : ContentProvider() {
    companion object {
        private const val TAG = "TipsProvider"
        private const val PATH_BACK_UP = "/backup"
    }

    override fun onCreate(): Boolean {
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        LogUtils.log(TAG, "query, uri:$uri")
        return null
    }

    override fun getType(uri: Uri): String? {
        LogUtils.log(TAG, "getType, uri:$uri")
        return null
    }

    /**
     * Only the "/backup" path does work; any other path is logged and ignored. The incoming uri is
     * still returned even then.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        LogUtils.log(TAG, "insert, uri:$uri, path:${uri.path}, values:$values")
        // Without a context the backup handler cannot run, so null signals that nothing was
        // stored.
        if (context == null) {
            return null
        }
        // runBlocking holds the calling binder thread until the backup data is handled, so the
        // caller sees the insert only after it completes.
        runBlocking {
            when (uri.path) {
                PATH_BACK_UP -> {
                    BackUpRestoreBiz.handleTipsProviderData(context, values)
                }

                else -> {
                    LogUtils.log(TAG, "insert, other")
                }
            }
        }
        return uri
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        LogUtils.log(TAG, "delete, uri:$uri")
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        LogUtils.log(TAG, "update, uri:$uri, values:$values")
        return 0
    }
}
