package com.coloros.operationManual.feedbackandtips.provider

import android.database.Cursor
import android.database.MatrixCursor
import com.coloros.operationManual.feedbackandtips.R
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.coloros.operationManual.valrenia.utils.RegionUtil
import com.coloros.operationManual.feedbackandtips.view.activity.MainActivity
import search.SearchIndexableColumns

class OplusSearchIndexablesProvider : com.oplus.settingslib.provider.OplusSearchIndexablesProvider() {
    companion object {
        private const val TAG = "Feedback-OplusSearchIndexablesProvider"

        private const val SEARCH_KEY_FEEDBACK_MAIN = "search_key_feedback_main"

        private const val SEARCH_INTENT_ACTION = "com.oplus.operationManual.FEEDBACK_AND_TIPS"

        private const val SPECIAL_VARIABLE_DISABLE = "disable"
    }

    override fun onCreate(): Boolean {
        return true
    }

    /**
     * Returns exactly one row describing the main feedback entry, or an empty cursor when no
     * context is attached yet.
     */
    override fun queryRawData(projection: Array<out String>?): Cursor? {
        val cursor = MatrixCursor(SearchIndexableColumns.BASIC_COLUMNS)
        context?.let {
            // Column positions follow the raw data column layout
            val data = arrayOfNulls<Any>(SearchIndexableColumns.BASIC_COLUMNS.size).apply {
                // The same localized string fills both indexes 1 and 6, so the entry's title and
                // its second text column read alike.
                this[1] = it.resources.getString(R.string.feedback_and_tips_search_zone)
                this[6] = it.resources.getString(R.string.feedback_and_tips_search_zone)
                // Columns not set here stay null in the row.
                this[0] = 1
                this[8] = R.mipmap.ic_launcher
                this[9] = SEARCH_INTENT_ACTION
                this[11] = MainActivity::class.java.name
                this[10] = it.packageName
                this[12] = SEARCH_KEY_FEEDBACK_MAIN
            }
            cursor.addRow(data)
        }
        return cursor
    }

    /**
     * An empty cursor leaves the main entry searchable; in an unsupported region a single row
     * hides it.
     */
    override fun queryNonIndexableKeys(projection: Array<out String>?): Cursor? {
        val cursor = MatrixCursor(SearchIndexableColumns.NON_INDEXABLE_KEYS_COLUMNS)
        val isRegionSupported = RegionUtil.isRegionSupported()
        if (isRegionSupported) {
            // do nothing
        } else {
            LogUtils.log("${TAG}", "queryNonIndexableKeys, not support region.")
            // Row value is "<key>;disable", e.g. "search_key_feedback_main;disable".
            cursor.addRow(arrayOf(StringBuilder().append(SEARCH_KEY_FEEDBACK_MAIN)
                .append(";").append(SPECIAL_VARIABLE_DISABLE).toString()))
        }
        return cursor
    }

    /**
     * No XML resources are indexed, so only the column header is returned.
     */
    override fun queryXmlResources(projection: Array<out String?>?): Cursor? {
        return MatrixCursor(SearchIndexableColumns.XML_RESOURCES_COLUMNS)
    }
}
