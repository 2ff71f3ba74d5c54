/*
 * Produces the URLs that the detail screen loads for a safety section. In the domestic case it
 * builds file URLs from the "path" and parentPath extras, one for each page name that collectPages
 * gathers, each ending in ".html". Otherwise it maps the "column_name" extra onto one of four
 * routes inside the bundled dist/index.html.
 */
package dalmezo

import android.app.Activity
import android.content.Intent
import app.util.CommonUtil
import app.util.ManualDataUtils
import app.resources.AppResources
import web.bridge.PermissionProvider
import java.io.File

/**
 * 产品安全页面URL提供者
 *
 */
class SafetyUrlProvider : PermissionProvider {
    /**
     * Shared across calls; each loadStrings call appends to it.
     */
    private var contentUrl = ArrayList<String>()
    override fun loadStrings(activity: Activity): ArrayList<String> {
        if (activity == null) {
            return contentUrl
        }
        val detailsFromActivity: Intent? = activity.intent
        if(detailsFromActivity != null) {
            if (CommonUtil.isDomestic()) {
                val subTitleFolderName = detailsFromActivity.getStringExtra("com.coloros.operationManual.parentPath");
                val productFolderName = detailsFromActivity.getStringExtra("path");
                val prefix = "file:///$productFolderName${File.separator}$subTitleFolderName${File.separator}"
                collectPages(productFolderName).forEach {
                    val newUrlItem = "${prefix}$it.html"
                    contentUrl.add(newUrlItem)
                }
            } else {
                val colName = detailsFromActivity.getStringExtra("column_name");
                val resource = activity.getResources()
                // A column name that matches none of the four titles adds no URL.
                when (colName) {
                    resource.getString(AppResources.statementTitle) -> {
                        contentUrl.add("file:///android_asset/dist/index.html#/")
                    }
                    resource.getString(AppResources.safetyNoticeTitle) -> {
                        contentUrl.add("file:///android_asset/dist/index.html#/safeMatters")
                    }
                    resource.getString(AppResources.healthAndSafetyTitle) -> {
                        contentUrl.add("file:///android_asset/dist/index.html#/healthAndSafetyInformation")
                    }
                    resource.getString(AppResources.troubleshootingTitle) -> {
                        contentUrl.add("file:///android_asset/dist/index.html#/troubleshooting")
                    }
                }
            }
        }
        return contentUrl
    }

    /**
     * 汇总产品目录下各分组的页面名
     */
    fun collectPages(path: String?): ArrayList<String> {
        // Flattens the per-group name lists from getHtmlFolderNames into one list; a null path or
        // a null result gives an empty list.
        val pages = ArrayList<String>()
        if (path != null) {
            ManualDataUtils.getHtmlFolderNames(path)?.forEach {
                pages.addAll(it)
            }
        }
        return pages
    }
}
