/*
 * Holds a screen's permission strings in LiveData that survives configuration changes, and fills
 * it from a permission provider on first use.
 */
package app.viewmodel

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import web.bridge.PermissionProvider
import app.provider.ProviderFactory

class PermissionListViewModel : ViewModel() {
    private val permissionList = MutableLiveData<ArrayList<String>>()

    private var provider: PermissionProvider? = null


    fun getPermissionList(activity: Activity): LiveData<ArrayList<String>> {
        if (permissionList.value == null) {
            permissionList.value = arrayListOf()
        }
        provider = ProviderFactory.getPermissionProvider(activity)
        provider?.loadStrings(activity)?.let { list ->
            if (permissionList.value?.isEmpty() == true) {
                permissionList.value?.addAll(list)
            }
        }
        return permissionList
    }


}
