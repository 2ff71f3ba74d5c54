/*
 * Turns a column name into the launch of a manual-related screen. startManualActivity gets a path
 * from buildManualText and an intent action from resolveActivityAction. Both helpers work by
 * comparing the column name with string resources. It puts the path, the column name and the
 * action into an Intent bound to the calling app's package and starts it. A column with no
 * matching action starts nothing.
 */
package app.productdetails

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.util.ConfigHelper
import app.util.Logger2
import appres.AppResources

object ManualUtils {
    private val LOG_TAG = "ManualUtils"

    /**
     * Picks the path by matching columnName against resource strings. The manual and guide columns
     * use fixed resource paths. The five web-style columns get the config helper's manual path
     * followed by a web page suffix. Any other name returns an empty string.
     */
    fun buildManualText(context: Context, columnName: String): String {
        val configHelper = ConfigHelper.getInstance(context)
        val buffer = StringBuffer()
        if (columnName == context.getString(AppResources.column_manual)) {
            buffer.append(context.getString(AppResources.manual_path))
        } else if (columnName == context.getString(AppResources.column_guide)) {
            buffer.append(context.getString(AppResources.guide_path))
        } else if (columnName == context.getString(AppResources.column_web_page)
                    || columnName == context.getString(AppResources.column_web_guide)
                    || columnName == context.getString(AppResources.column_after_service)
                    || columnName == context.getString(AppResources.column_service_center)
                    || columnName == context.getString(AppResources.column_product_safety)
        ) {
            // ConfigHelper.getInstance is treated as nullable here, hence the safe call.
            buffer.append(configHelper?.getManualPath())
            buffer.append(context.getString(AppResources.web_page_suffix))
        }
        return buffer.toString()
    }

    /**
     * A null activity, a null column name or an empty column name is a silent no-op. The
     * product-details column also gets fixed column, parent and child indices of 4, 0 and 0 as
     * extras.
     */
    fun startManualActivity(activity: Activity?, columnName: String?) {
        if (activity == null) return
        if (columnName == null) return
        if (columnName.isNotEmpty()) {
            val context = activity.applicationContext
            val path = buildManualText(context, columnName)
            val intent = Intent()
            // Setting the package means the implicit action can only resolve to components in this
            // app's own package.
            intent.setPackage(activity.packageName)
            intent.putExtra("path", path)
            intent.putExtra("column_name", columnName)
            val context2 = activity.applicationContext
            val activityName = resolveActivityAction(context2, columnName)
            if (activityName != null) {
                intent.action = activityName
                if (columnName == activity.getString(AppResources.column_product_details)) {
                    intent.putExtra("column_name", columnName)
                    intent.putExtra("column_index", 4)
                    intent.putExtra("parent_index", 0)
                    intent.putExtra("child_index", 0)
                }
                // Catching Throwable keeps a launch failure, such as no activity matching the
                // action, from reaching the caller; it is only logged.
                try {
                    activity.startActivity(intent)
                } catch (e: Throwable) {
                    Logger2.error(LOG_TAG, "startActivity, e:$e")
                }
            }
        }
    }

    /**
     * Maps a column name to an intent action. Manual and guide share one action, and after-service
     * and service-center share another. Unknown or null names return null, so startManualActivity
     * skips the launch.
     */
    private fun resolveActivityAction(context: Context, columnName: String?): String? {
        val activityAction: String
        if (columnName == context.getString(AppResources.column_manual)) {
            activityAction = "com.coloros.operationManual.EntryActivity"
        } else if (columnName == context.getString(AppResources.column_guide)) {
            activityAction = "com.coloros.operationManual.EntryActivity"
        } else if (columnName == context.getString(AppResources.column_product_safety)) {
            activityAction = "com.coloros.operationManual.ProductSafeActivity"
        } else if (columnName == context.getString(AppResources.column_after_service) || columnName == context.getString(AppResources.column_service_center)) {
            activityAction = "com.oplus.afterservice.AFTER_SERVICE_ACT"
        } else activityAction = if (columnName == context.getString(AppResources.column_product_details)) {
            "com.coloros.operationManual.ProductDetailsActivity"
        } else {
            return null
        }
        return activityAction
    }
}
