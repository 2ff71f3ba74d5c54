package web.bridge

import android.app.Activity

import java.util.ArrayList

/**
 * 权限信息提供接口。
 */
interface PermissionProvider {

    /**
     * 获取模板策略配置项数据。
     * @return 配置项 ArrayList<String>
     */
    fun loadStrings(activity: Activity): ArrayList<String>?
}
