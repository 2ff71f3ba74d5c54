package web.bridge

import android.app.Activity
import android.content.Context

import androidx.preference.Preference

import java.util.ArrayList

/**
 * 服务页面导航接口。
 */
interface ServiceNavigator {

    /**
     * 获取配置列表。
     * @return 配置项 ArrayList<String>
     */
    fun loadItems(activity: Activity): ArrayList<String>
    /**
     * 配置当前 Preference 列表项。
     * @param context 上下文
     * @param preference 表示列表项中的单个配置项对象
     */
    fun bindPreference(context: Context, preference: Preference)
}
