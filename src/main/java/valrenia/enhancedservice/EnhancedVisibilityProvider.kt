/*
 * Answers visibility queries through ContentProvider.call, while every data operation does nothing
 * and returns null or 0. A call with the getVisibilityAttr method name gets a Bundle marking the
 * item visible, and any other method name gets an empty Bundle.
 */
package valrenia.enhancedservice

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle

class EnhancedVisibilityProvider : ContentProvider() {

    /**
     * Returning true reports that creation succeeded, and no setup is needed because nothing is
     * stored.
     */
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
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        // The Bundle is returned from inside apply, so call never returns null.
        Bundle().apply {
            if (GET_VISIBILITY_ATTR == method) {
                putInt(ITEM_VISIBLE, VISIBLE)
            }
            return this
        }
    }

    companion object {
        private const val GET_VISIBILITY_ATTR = "getVisibilityAttr"
        private const val ITEM_VISIBLE = "com.oplus.settings.item_visible"
        /**
         * The value stored under ITEM_VISIBLE; 0 marks the item as shown.
         */
        private const val VISIBLE = 0
        private const val UNVISIBLE = 1
    }

}
