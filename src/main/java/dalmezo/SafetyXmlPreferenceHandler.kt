/*
 * Lists the safety column titles from a string-array resource and opens the detail screen for the
 * one the user taps. loadItems fills titles, and bindPreference searches that list for the tapped
 * title's position, so loadItems must run first.
 */
package dalmezo

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.preference.Preference
import app.util.Logger2
import app.res.misc.StringArrayResIds
import web.bridge.ServiceNavigator

/**
 *
 * 产品安全栏目列表及详情页跳转
 */
class SafetyXmlPreferenceHandler : ServiceNavigator {
    /**
     * Every loadItems call appends the whole array again.
     */
    private var titles = ArrayList<String>()
    override fun loadItems(activity: Activity): ArrayList<String> {
        if (activity == null) {
            return titles
        }

        val infoArray: Array<out String> = activity.resources.getStringArray(StringArrayResIds.safetyColumnTitles)
        infoArray.forEach {
            titles.add(it)
        }
        return titles
    }

    override fun bindPreference(context: Context, preferenceClicked: Preference) {
        val columnName = preferenceClicked.title.toString()
        // column_index and parent_index are fixed at 5 and 0; only child_index depends on the
        // tapped title.
        val columnIndex: Int = 5
        val parentIndex: Int = 0
        // indexOf gives the first matching position, or -1 when the title is not in the list, for
        // example if loadItems has not run.
        val childIndex: Int = titles.indexOf(columnName)
        val intent = Intent()
        intent.action = "com.coloros.operationManual.ProductDetailsActivity"
        intent.setPackage(context?.packageName)
        columnName.apply {
            intent.putExtra("column_name", columnName)
        }
        columnIndex.apply {
            intent.putExtra("column_index", columnIndex)
        }
        parentIndex.apply {
            intent.putExtra("parent_index", parentIndex)
        }
        childIndex.apply {
            intent.putExtra("child_index", childIndex)
        }
        // A failure to launch is logged, not thrown.
        try {
            context?.startActivity(intent)
        } catch (e: Throwable) {
            Logger2.error(
                logTag,
                "startDetailPage, e:$e"
            )
        }
    }

    companion object {
        private var logTag: String = "ProductSafeFromXml"
    }
}
