/*
 * Tells a settings search service which screens of this manual app can be indexed and which search
 * entries to turn on or off. queryXmlResources picks rows by region. Domestic builds always get
 * the manual row, and on realme builds an after-service row as well. Other builds get the export
 * manual row, plus an after-service row when that feature is shown. Each row is built from static
 * arrays that share one index: row i takes its resource, screen-title path, intent action and
 * target class from position i. queryNonIndexableKeys instead emits "key;enable" or "key;disable"
 * strings.
 */
package com.coloros.operationManual.manualandservice.provider

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.text.TextUtils
import app.productdetails.ServiceExpUtils
import util.CardUtils
import app.util.CommonUtil
import app.util.CommonUtils
import app.util.FeatureUtils
import app.util.Logger2
import com.coloros.operationManual.manualandservice.activity.AfterServiceMainActivity
import com.coloros.operationManual.manualandservice.activity.MainActivity
import com.coloros.operationManual.manualandservice.activity.ProductSafeActivity
import search.SearchIndexableColumns
import search.SearchIndexableResource
import res.AppDefaults
import res.AppResources
import res.ResourceIds

/**
 * Holds no instance state; every query rebuilds its cursor from the static tables and the current
 * region and feature checks.
 */
class OplusSearchIndexablesProvider : com.oplus.settingslib.provider.OplusSearchIndexablesProvider() {

    companion object {
        private const val TAG = "OplusSearchIndexablesProvider"
        private const val CUSTOM_SERVICE_HOT_LINE = "custom_service_hotline"
        private const val KEY_TROUBLESHOOTING = "key_user_solve"
        private const val KEY_AFTER_SALE_SERVICE = "key_aftersale"
        private const val CUSTOM_SERVICE_CENTER = "custom_service_center"
        private const val SPECIAL_VARIABLE_ENABLE = "enable"
        private const val SPECIAL_VARIABLE_DISABLE = "disable"
        private const val PACKAGE_NAME = "com.coloros.operationManual"

        /**
         * Screen-title paths used on older OS versions, indexed by row. Row 0 is the manual and
         * row 1 is the manual followed by after-service, so domestic resource data may have at
         * most two entries.
         */
        private val DOMESTIC_INDEXABLE_SCREEN_TITLE_R =
            arrayOf(
                intArrayOf(AppResources.manualTitle),
                intArrayOf(AppResources.manualTitle, AppResources.afterServiceTitleLegacy),
            )
        /**
         * Same two rows as the R table, each prefixed with the about-phone title; chosen when
         * CommonUtil.isOsVersionSupported() is true.
         */
        private val DOMESTIC_INDEXABLE_SCREEN_TITLE_S =
            arrayOf(
                intArrayOf(AppResources.aboutPhoneTitle, AppResources.manualTitle),
                intArrayOf(AppResources.aboutPhoneTitle, AppResources.manualTitle, AppResources.afterServiceTitle),
            )

        /**
         * Single path for the after-service row. It must keep the same length as
         * INDEXABLE_TARGET_ACTION, INDEXABLE_TARGET_CLASS and both after-service resource arrays.
         */
        private val INDEXABLE_SCREEN_TITLE =
            arrayOf(intArrayOf(AppResources.aboutPhoneTitle, AppResources.manualTitle, AppResources.afterServiceTitle))
        /**
         * Row 0 opens the manual and row 1 the after-service screen, matching
         * DOMESTIC_INDEXABLE_TARGET_CLASS position by position.
         */
        private val DOMESTIC_INDEXABLE_TARGET_ACTION =
            arrayOf(
                "oplus.intent.action.APP_SETTINGS",
                "com.oplus.afterservice.AFTER_SERVICE_ACT",
            )
        private val INDEXABLE_TARGET_ACTION = arrayOf("com.oplus.afterservice.AFTER_SERVICE_ACT")
        private val DOMESTIC_INDEXABLE_TARGET_CLASS =
            arrayOf(
                MainActivity::class.java.name,
                AfterServiceMainActivity::class.java.name,
            )
        private val INDEXABLE_TARGET_CLASS =
            arrayOf(AfterServiceMainActivity::class.java.name)
        /**
         * Shared as the first entry of the domestic and both realme arrays, so every domestic
         * query starts with this manual row at rank 1.
         */
        private val DOMESTIC_DEFAULT_RES =
            SearchIndexableResource(
                1,
                ResourceIds.domesticManualXml,
                null,
                AppDefaults.DEFAULT_ICON,
            )
        /**
         * Used when the device supports a warranty card; otherwise afterServiceQueryXmlRes falls
         * back to the array below.
         */
        private val INDEXABLE_RES_DATA = arrayOf(
            SearchIndexableResource(
                1,
                ResourceIds.afterServiceXml,
                null,
                0,
            ),
        )
        private val INDEXABLE_RES_DATA_WHITHOUT_CARD = arrayOf(
            SearchIndexableResource(
                1,
                ResourceIds.afterServiceXmlWithoutCard,
                null,
                0,
            ),
        )
        private val DOMESTIC_INDEXABLE_RES_DATA = arrayOf(DOMESTIC_DEFAULT_RES)
        /**
         * Realme build with a ready SIM card. Entry 1's titleResId is overwritten in place on
         * unsupported OS versions, and the change lasts for later queries because the array is
         * static.
         */
        private val INDEXABLE_RES_DATA_REALME = arrayOf(
            DOMESTIC_DEFAULT_RES,
            SearchIndexableResource(
                2,
                ResourceIds.realmeAfterServiceXml,
                null,
                AppDefaults.DEFAULT_ICON,
            ),
        )
        private val INDEXABLE_RES_DATA_REALME_WITHOUT_CARD = arrayOf(
            DOMESTIC_DEFAULT_RES,
            SearchIndexableResource(
                2,
                ResourceIds.realmeAfterServiceXmlWithoutCard,
                null,
                AppDefaults.DEFAULT_ICON,
            ),
        )

        /**
         * Only index 0 is read, because EXPORT_INDEXABLE_RES_DATA has a single entry.
         */
        private val EXPORT_INDEXABLE_SCREEN_TITLE =
            arrayOf(
                intArrayOf(AppResources.manualTitle),
                intArrayOf(AppResources.manualTitle, AppResources.productSafeTitle),
            )
        /**
         * Variant with the about-phone prefix, chosen when CommonUtil.isPathInAboutPhone reports
         * the manual lives under About phone.
         */
        private val EXPORT_INDEXABLE_SCREEN_TITLE_ABOVE_R =
            arrayOf(
                intArrayOf(AppResources.aboutPhoneTitle, AppResources.manualTitle),
                intArrayOf(AppResources.aboutPhoneTitle, AppResources.manualTitle, AppResources.productSafeTitle),
            )
        private val EXPORT_INDEXABLE_TARGET_ACTION =
            arrayOf(
                "oplus.intent.action.APP_SETTINGS",
                "com.coloros.operationManual.ProductSafeActivity",
            )
        private val EXPORT_INDEXABLE_TARGET_CLASS =
            arrayOf(
                MainActivity::class.java.name,
                ProductSafeActivity::class.java.name,
            )
        private val EXPORT_INDEXABLE_RES_DATA = arrayOf(
            SearchIndexableResource(
                1,
                ResourceIds.exportManualXml,
                null,
                AppDefaults.DEFAULT_ICON,
            ),
        )
    }

    /**
     * Nothing to set up; all work happens per query.
     */
    override fun onCreate(): Boolean = true

    override fun queryXmlResources(projection: Array<String>?): Cursor {
        // Created before the context check so that a missing context still returns a valid, empty
        // cursor with the expected columns.
        val cursor = MatrixCursor(SearchIndexableColumns.XML_RESOURCES_COLUMNS)
        val context = context ?: return cursor
        if (CommonUtil.isDomestic()) {
            domesticManualQueryXmlRes(context, cursor)
        } else {
            exportManualQueryXmlRes(context, cursor)
            // After-service rows are appended after the export manual row, so the cursor order is
            // manual first.
            if (FeatureUtils.shouldShowAfterSaleService(context)) {
                Logger2.info(TAG, "queryXmlResources, isSupportAfterSaleService")
                afterServiceQueryXmlRes(context, cursor)
            }
        }
        return cursor
    }

    /**
     * No raw-data entries are provided; the empty cursor still carries the basic column schema.
     */
    override fun queryRawData(projection: Array<String>?): Cursor = MatrixCursor(SearchIndexableColumns.BASIC_COLUMNS)

    override fun queryNonIndexableKeys(projection: Array<String>?): Cursor {
        // Domestic builds hide no keys, returning an empty cursor with the basic columns rather
        // than the non-indexable key columns.
        if (CommonUtil.isDomestic()) return MatrixCursor(SearchIndexableColumns.BASIC_COLUMNS)
        val cursor = MatrixCursor(SearchIndexableColumns.NON_INDEXABLE_KEYS_COLUMNS)
        // Adds up to four one-column rows. Any helper that needs a context adds no row when the
        // context is null, while the service-center row is always added.
        addCustomServiceHotlineKey(cursor)
        addCustomServiceCenter(cursor)
        addManualTroubleshooting(cursor)
        addAfterService(cursor)
        return cursor
    }

    private fun addCustomServiceHotlineKey(searchIndexableRawData: MatrixCursor) {
        val context = context ?: return

        // Realme devices check hotline support with their own region rule.
        val supportsCustomHotline = if (CommonUtils.isRealme()) {
            ServiceExpUtils.supportHotlineRegionRealme(context)
        } else {
            ServiceExpUtils.supportHotlineRegion(context)
        }
        Logger2.info(TAG, "addCustomServiceHotlineKey $supportsCustomHotline")
        searchIndexableRawData.addRow(arrayOf(getSpecialKey(CUSTOM_SERVICE_HOT_LINE, supportsCustomHotline)))
    }

    private fun addCustomServiceCenter(searchIndexableRawData: MatrixCursor) {
        // The service center is enabled only for India on non-realme builds; for example, an
        // Indian realme device gets "custom_service_center;disable".
        val supportsCustomServiceCenter = CommonUtils.isIndia() && !CommonUtils.isRealme()
        searchIndexableRawData.addRow(
            arrayOf(
                getSpecialKey(CUSTOM_SERVICE_CENTER, supportsCustomServiceCenter),
            ),
        )
    }

    private fun addManualTroubleshooting(searchIndexableRawData: MatrixCursor) {
        val context = context ?: return
        searchIndexableRawData.addRow(
            arrayOf(getSpecialKey(KEY_TROUBLESHOOTING, FeatureUtils.shouldShowUserSolve(context))),
        )
    }

    private fun addAfterService(searchIndexableRawData: MatrixCursor) {
        val context = context ?: return
        searchIndexableRawData.addRow(
            arrayOf(getSpecialKey(KEY_AFTER_SALE_SERVICE, FeatureUtils.shouldShowAfterSaleService(context))),
        )
    }

    private fun domesticManualQueryXmlRes(
        context: Context,
        cursor: MatrixCursor,
    ) {
        Logger2.info(TAG, "domesticManualQueryXmlRes")
        // Example: a realme build with a ready SIM on an unsupported OS uses
        // INDEXABLE_RES_DATA_REALME, with entry 1 switched to the legacy XML. A realme build
        // without a SIM uses the no-card pair. Any other domestic build gets only the manual row.
        var resData = DOMESTIC_INDEXABLE_RES_DATA
        if (CommonUtil.isRealmeBuild()) {
            if (CardUtils.isSimCardReady(context)) {
                resData = INDEXABLE_RES_DATA_REALME
                if (!CommonUtil.isOsVersionSupported()) {
                    resData[1].titleResId = ResourceIds.realmeAfterServiceXmlLegacy
                }
            } else {
                resData = INDEXABLE_RES_DATA_REALME_WITHOUT_CARD
            }
        }
        val resDataLength = resData.size
        for (i in 0 until resDataLength) {
            // Column order is rank, XML resource, screen-title path, icon, intent action, package,
            // target class. XML_RESOURCES_COLUMNS must have at least seven columns.
            val ref = arrayOfNulls<Any>(SearchIndexableColumns.XML_RESOURCES_COLUMNS.size)
            ref[0] = resData[i].rank
            // On supported OS versions every row keeps its stored XML. Otherwise row 0 is forced
            // to the legacy manual XML, while later rows keep theirs, since the legacy realme swap
            // has already been applied above.
            if (CommonUtil.isOsVersionSupported()) {
                ref[1] = resData[i].titleResId
                ref[2] =
                    getArrayScreenTitle(context, DOMESTIC_INDEXABLE_SCREEN_TITLE_S[i])
            } else {
                if (i == 0) {
                    ref[1] = ResourceIds.domesticManualXmlLegacy
                } else {
                    ref[1] = resData[i].titleResId
                }
                ref[2] =
                    getArrayScreenTitle(context, DOMESTIC_INDEXABLE_SCREEN_TITLE_R[i])
            }
            ref[3] = resData[i].iconResId
            // Row i also indexes the action and class tables, which is why resData must not exceed
            // two entries.
            ref[4] = DOMESTIC_INDEXABLE_TARGET_ACTION[i]
            ref[5] =
                PACKAGE_NAME
            ref[6] =
                DOMESTIC_INDEXABLE_TARGET_CLASS[i]
            cursor.addRow(ref)
        }
    }

    private fun exportManualQueryXmlRes(
        context: Context,
        cursor: MatrixCursor,
    ) {
        val indexableLength = EXPORT_INDEXABLE_RES_DATA.size
        for (i in 0 until indexableLength) {
            val ref = arrayOfNulls<Any>(SearchIndexableColumns.XML_RESOURCES_COLUMNS.size)
            ref[0] = EXPORT_INDEXABLE_RES_DATA[i].rank
            ref[1] = EXPORT_INDEXABLE_RES_DATA[i].titleResId
            // getContext() is the same non-null context passed in, since queryXmlResources
            // returned early otherwise.
            if (CommonUtil.isPathInAboutPhone(getContext())) {
                ref[2] =
                    getArrayScreenTitle(context, EXPORT_INDEXABLE_SCREEN_TITLE_ABOVE_R[i])
            } else {
                ref[2] =
                    getArrayScreenTitle(context, EXPORT_INDEXABLE_SCREEN_TITLE[i])
            }
            ref[3] = EXPORT_INDEXABLE_RES_DATA[i].iconResId
            ref[4] = EXPORT_INDEXABLE_TARGET_ACTION[i]
            ref[5] =
                PACKAGE_NAME
            ref[6] =
                EXPORT_INDEXABLE_TARGET_CLASS[i]
            cursor.addRow(ref)
        }
    }

    private fun afterServiceQueryXmlRes(
        context: Context,
        cursor: MatrixCursor,
    ) {
        var indexableResData = INDEXABLE_RES_DATA
        // Without warranty-card support, the XML variant that leaves out the card entry is
        // indexed.
        if (!CommonUtils.isSupportArrantyCard(context)) {
            indexableResData = INDEXABLE_RES_DATA_WHITHOUT_CARD
        }
        val indexableLength = indexableResData.size
        for (i in 0 until indexableLength) {
            val ref = arrayOfNulls<Any>(SearchIndexableColumns.XML_RESOURCES_COLUMNS.size)
            ref[0] = indexableResData[i].rank
            ref[1] = indexableResData[i].titleResId
            ref[2] =
                getArrayScreenTitle(context, INDEXABLE_SCREEN_TITLE[i])
            ref[3] = indexableResData[i].iconResId
            ref[4] = INDEXABLE_TARGET_ACTION[i]
            ref[5] =
                PACKAGE_NAME
            ref[6] = INDEXABLE_TARGET_CLASS[i]
            cursor.addRow(ref)
        }
    }

    /**
     * Builds the "key;state" form, such as "key_user_solve;enable" when canRealize is true and
     * "key_user_solve;disable" otherwise.
     */
    private fun getSpecialKey(
        key: String,
        canRealize: Boolean,
    ): String {
        val builder = StringBuilder(key)
        builder.append(";")
        if (canRealize) {
            builder.append(SPECIAL_VARIABLE_ENABLE)
        } else {
            builder.append(SPECIAL_VARIABLE_DISABLE)
        }
        return builder.toString()
    }

    /**
     * Resolves each string resource and joins them with ";" and no trailing separator; for
     * example, two ids give "A;B", and an empty array gives "".
     */
    private fun getArrayScreenTitle(
        context: Context,
        arrayTitles: IntArray,
    ): String {
        val builder = StringBuilder()
        val length = arrayTitles.size
        for (i in 0 until length) {
            builder.append(context.getString(arrayTitles[i]))
            if (i != length - 1) {
                builder.append(";")
            }
        }
        return builder.toString()
    }

    /**
     * Returns the installed label of PACKAGE_NAME. Any exception, such as the package not being
     * found, is logged, and the empty default is kept.
     */
    private fun getUserGuideLabel(context: Context): String {
        var label = ""
        try {
            val packageManager: PackageManager? = context.packageManager
            if (packageManager != null) {
                val info: PackageInfo = packageManager.getPackageInfo(PACKAGE_NAME, 0)
                val applicationInfo = info.applicationInfo
                label = applicationInfo?.loadLabel(packageManager).toString()
            }
        } catch (e: Exception) {
            Logger2.error(TAG, "getLabel, error: ${e.message}")
        }
        return label
    }

    /**
     * Builds the title path by first adding the about-phone title when the manual sits under About
     * phone, then the app label when it is non-empty. Each prefix ends with ";", and the given
     * titles follow joined the same way as getArrayScreenTitle.
     */
    private fun getArrayScreenTitleForAfterSale(context: Context, arrayTitles: IntArray): String {
        val builder = StringBuilder()
        if (CommonUtil.isPathInAboutPhone(context)) {
            builder.append(context.getString(AppResources.aboutPhoneTitle))
            builder.append(";")
        }
        val userGuideLabel = getUserGuideLabel(context)
        if (!TextUtils.isEmpty(userGuideLabel)) {
            builder.append(userGuideLabel)
            builder.append(";")
        }
        val length = arrayTitles.size
        for (i in 0 until length) {
            builder.append(context.getString(arrayTitles[i]))
            if (i != length - 1) {
                builder.append(";")
            }
        }
        return builder.toString()
    }
}
