/*
 * Builds the list of safety-section titles from HTML files on disk and opens the detail screen for
 * the entry the user taps. loadItems reads the "path" extra from the launching intent and moves
 * into the single subfolder that ManualDataUtils picks under it. It then turns each HTML file name
 * into a display title with resolveTitle. bindPreference reuses the stored path, so loadItems must
 * run first. normalizeColumn runs the other way from resolveTitle: it turns any of the four
 * localized titles back into an empty column name.
 */
package dalmezo

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.preference.Preference
import app.util.Logger2
import app.util.ManualDataUtils
import app.resources.AppResources
import web.bridge.ServiceNavigator
import java.io.File

class SafetyHtmlPreferenceHandler : ServiceNavigator {
    /**
     * Every loadItems call appends to this same list and returns it.
     */
    private var contents = ArrayList<String>()
    /**
     * Set by loadItems and read later by bindPreference, so it stays null until loadItems has run.
     */
    private var path: String? = null
    private var columnName: String? = null
    private var fileNames: ArrayList<String> = ArrayList()
    override fun loadItems(activity: Activity): ArrayList<String> {
        if (activity == null) {
            return contents
        }
        val intent = activity.intent
        path = intent.getStringExtra("path")
        columnName = intent.getStringExtra("column_name")

        val folderName = ManualDataUtils.getSingleSubFolderName(path)
        // The HTML files sit one level below path, for example "/x" plus folder "a" gives "/x/a"
        // with the platform separator.
        val fullPath = "$path${File.separator}$folderName"
        fileNames = ManualDataUtils.getHtmlFileNames(fullPath)
        fileNames.forEach {
            val mapKey = resolveTitle(activity, it)
            // Null titles are dropped, so the list only holds strings that can be shown.
            if (mapKey != null) {
                contents.add(mapKey)
            }
        }
        return contents
    }

    /**
     * Maps four fixed folder-name strings to their localized title resources and returns any other
     * name unchanged; with a null context or a null title the input comes back as is.
     */
    fun resolveTitle(context: Context?, title: String?): String? {

        context?.resources?.apply {
            if (title == null) {
                return title
            }
            when (title) {
                "声明" -> {
                    return getString(AppResources.statementTitle)
                }
                "安全事项" -> {
                    return getString(AppResources.safetyNoticeTitle)
                }
                "健康和安全信息" -> {
                    return getString(AppResources.healthAndSafetyTitle)
                }
                "疑难解答" -> {
                    return getString(AppResources.troubleshootingTitle)
                }
                else -> return title
            }
        }
        return title
    }

    /**
     * Returns an empty string when colName equals one of the four localized titles and colName
     * itself otherwise; a null context leaves colName untouched.
     */
    fun normalizeColumn(context: Context?, colName: String?): String? {
        var result = colName
        context?.resources?.apply {
            result = when (colName) {
                (getString(AppResources.statementTitle)) -> {
                    ""
                }
                (getString(AppResources.safetyNoticeTitle)) -> {
                    ""
                }
                (getString(AppResources.healthAndSafetyTitle)) -> {
                    ""
                }
                (getString(AppResources.troubleshootingTitle)) -> {
                    ""
                }
                else -> {
                    result
                }
            }
        }
        return result
    }

    override fun bindPreference(context: Context, preferenceClicked: Preference) {
        if (context == null) {
            return
        }

        // Sent below as parentPath, and SafetyUrlProvider joins it with path to build its file URL
        // prefix.
        val parentPath = ManualDataUtils.getSingleSubFolderName(path)

        val intent = Intent()
        intent.action = "com.coloros.operationManual.ProductDetailsActivity"
        intent.setPackage(context.packageName)
        intent.putExtra(
            "column_name",
            normalizeColumn(context, preferenceClicked.title.toString())
        )
        intent.putExtra("path", path)
        intent.putExtra("com.coloros.operationManual.parentPath", parentPath)
        // Any failure to start the activity, such as no component matching the action in this
        // package, is logged instead of thrown.
        try {
            context.startActivity(intent)
        } catch (e: Throwable) {
            Logger2.error(logTag, "startDetailPage, e:$e")
        }
    }

    companion object {
        private var logTag: String = "ProductSafeFromHtml"
    }

}
