package search

import android.provider.SearchIndexablesContract

/** The columns the Settings app reads from a search indexables provider. */
object SearchIndexableColumns {
    /**
     * JvmField lets Java read these as plain fields; the arrays come straight from
     * SearchIndexablesContract.
     */
    @JvmField
    val XML_RESOURCES_COLUMNS: Array<String> = SearchIndexablesContract.INDEXABLES_XML_RES_COLUMNS

    @JvmField
    val BASIC_COLUMNS: Array<String> = SearchIndexablesContract.INDEXABLES_RAW_COLUMNS

    @JvmField
    val NON_INDEXABLE_KEYS_COLUMNS: Array<String> = SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS
}
