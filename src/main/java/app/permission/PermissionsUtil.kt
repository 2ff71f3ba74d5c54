/*
 * Requests runtime permissions and opens permission or app settings pages. requestPermissions
 * drops permissions that are already granted. If none remain it calls back at once with granted
 * true; otherwise it stores the callback under the request code and asks the system. The host
 * activity must forward its result to onRequestPermissionsResult, which builds the denied list and
 * the rationale flag, then invokes and removes the stored callback. Settings navigation opens a
 * per-app permission page when canNavigateToAppPermission allows it and the generic App Info page
 * otherwise.
 */
package app.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import app.util.Logger2
import app.util.VersionUtil

/**
 * 权限相关工具方法，用以进行权限申请
 */
object PermissionsUtil {

    /**
     * Request codes also serve as keys into callbacks, and the system hands them back to
     * onRequestPermissionsResult.
     */
    private const val NOTIFICATION_PERMISSIONS_CODE = 1001
    private const val LOCATION_PERMISSIONS_CODE = 1002

    /**
     * Holds one pending callback per request code between the system request and its result, so a
     * second request with the same code replaces the first callback.
     */
    private val callbacks: HashMap<Int, PermissionCallback> = HashMap()

    /**
     * request location permission, 没有权限则弹出系统权限弹窗申请
     */
    fun requestLocationPermissions(activity: Activity?, callback: PermissionCallback?) {
        // Fine and coarse location are checked one by one, so if coarse is already granted only
        // fine is requested.
        val permissions: MutableList<String> =
            ArrayList()
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        requestPermissions(activity, permissions, callback, LOCATION_PERMISSIONS_CODE)
    }

    /**
     * navigate to location permission page to grant permission
     */
    fun navigateToLocationPermissions(activity: Activity?) {
        // Wrapped in ArrayList because navigateToPermissionSettings needs one for
        // putStringArrayListExtra.
        val permissions = ArrayList(
            listOf(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
            )
        )
        navigateToPermissionSettings(activity, permissions)
    }

    /**
     * 申请通知权限，没有权限则申请
     */
    fun requestNotificationPermission(activity: Activity?, permissionCallback: PermissionCallback?) {
        requestPermissions(
            activity,
            listOf(Manifest.permission.POST_NOTIFICATIONS),
            permissionCallback,
            NOTIFICATION_PERMISSIONS_CODE
        )
    }

    /**
     * 直接打开通知权限设置界面
     */
    fun navigateToNotificationPermission(activity: Activity?) {
        navigateToPermissionSettings(
            activity,
            ArrayList(listOf(Manifest.permission.POST_NOTIFICATIONS))
        )
    }

    /**
     * 申请权限，如果权限没有授予则申请
     */
    fun requestPermissions(
        activity: Activity?,
        permissions: List<String>?,
        permissionCallback: PermissionCallback?,
        requestCode: Int
    ) {
        // A null activity or list does nothing at all, and the callback is not called.
        if (activity != null && permissions != null) {
            val permissionsToRequest: MutableList<String> =
                ArrayList()
            for (permission in permissions) {
                if (!hasPermission(activity, permission)
                ) {
                    permissionsToRequest.add(permission)
                }
            }
            if (permissionsToRequest.isEmpty()) { // if all permissions are granted, return directly
                // The denied list is null here, unlike the result path, which passes a possibly
                // empty list.
                permissionCallback?.onResult(null, true, false)
            } else { // request other permissions
                // The callback is stored before the system request so the result can find it; a
                // null callback is not stored, and its result is then ignored.
                putCallback(requestCode, permissionCallback)
                requestSystemPermissions(activity, permissionsToRequest.toTypedArray(), requestCode)
            }
        }
    }

    private fun requestSystemPermissions(
        activity: Activity?,
        permissions: Array<String>?,
        requestCode: Int
    ) {
        permissions?.let {
            Logger2.debug(
                "PermissionsUtil", "requestPermissions:" + it.contentToString()
            )
            try {
                // Any throwable is logged and swallowed, and a stored callback stays in the map
                // until a later result arrives with the same code.
                activity?.requestPermissions(it, requestCode)
            } catch (t: Throwable) {
                Logger2.error(
                    "PermissionsUtil", "requestPermissions error: \$${t.message}"
                )
            }
        }
    }

    private fun hasPermission(context: Context?, permission: String?): Boolean {
        return permission != null && context != null && context.checkSelfPermission(permission) ==
            PackageManager.PERMISSION_GRANTED
    }

    private fun putCallback(requestCode: Int, callback: PermissionCallback?) {
        if (callback != null) {
            // Overwrites any callback already pending for this code.
            callbacks[requestCode] = callback
        }
    }

    private fun removeCallback(requestCode: Int) {
        callbacks.remove(requestCode)
    }

    private fun getCallback(requestCode: Int): PermissionCallback? {
        return callbacks[requestCode]
    }

    fun onRequestPermissionsResult(
        activity: Activity?,
        requestCode: Int,
        permissions: Array<String>?,
        grantResults: IntArray?
    ) {
        // Null arrays or arrays of different lengths are ignored, and the stored callback is kept.
        if (permissions != null && grantResults != null && permissions.size ==
            grantResults.size
        ) {
            val callback =
                getCallback(requestCode)
            // A code with no stored callback, for example one already delivered, is ignored.
            if (callback != null) {
                val permissionsToRequest: MutableList<String> =
                    ArrayList()
                var shouldShowRationale = false
                for (i in grantResults.indices) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        // Rationale is queried only until one denied permission returns true, so
                        // the flag means any denied permission warrants a rationale. Example:
                        // results [GRANTED, DENIED] give denied list [permissions[1]] and granted
                        // false.
                        if (!shouldShowRationale) {
                            shouldShowRationale = activity?.shouldShowRequestPermissionRationale(permissions[i])
                                ?: false
                        }
                        permissionsToRequest.add(permissions[i])
                    }
                }
                // Empty result arrays, as when a request is interrupted, report not granted with
                // an empty denied list.
                val permissionGranted = permissionsToRequest.isEmpty() && grantResults.isNotEmpty()
                Logger2.info("PermissionsUtil",
                    "permissionGranted = $permissionGranted, shouldShowRationale = $shouldShowRationale"
                )
                callback.onResult(
                    permissionsToRequest,
                    permissionGranted,
                    shouldShowRationale
                )
                // Removed after delivery, so each stored callback fires at most once.
                removeCallback(requestCode)
            }
        }
    }

    /**
     * Whether the per-app permission page can be opened: always on supported versions,
     * otherwise as declared in the security permission app's meta-data.
     */
    fun canNavigateToAppPermission(activity: Activity?): Boolean {
        if (VersionUtil.isAppPermissionPageSupported()) {
            return true
        }
        var info: ApplicationInfo? = null
        // A failed lookup or a missing meta-data key is logged or defaulted and yields false.
        try {
            info = activity?.packageManager?.getApplicationInfo(
                "com.oplus.securitypermission",
                PackageManager.GET_META_DATA
            )
        } catch (e: Throwable) {
            Logger2.error(
                "PermissionsUtil", "canNavigateToAppPermission: ${e.message}"
            )
        }
        return info?.metaData?.getBoolean("navigateToAppPermissions", false) ?: false
    }

    /**
     * 打开应用权限详情界面，失败则进入应用设置界面
     */
    fun openAppPermissionDetail(activity: Activity?, permissionList: ArrayList<String>?) {
        // Requires a non-empty list; otherwise nothing is opened.
        if (activity != null && permissionList != null && permissionList.isNotEmpty()) {
            try {
                // The intent carries the permission list and this app's package as extras. If no
                // activity handles it, startActivity throws and the catch falls back to app
                // settings.
                val intent = Intent()
                intent.action = "oplus.intent.action.PERMISSION_APP_DETAIL"
                intent.putStringArrayListExtra("permissionList", permissionList)
                intent.putExtra("packageName", activity.packageName)
                activity.startActivity(intent)
            } catch (e: Throwable) {
                Logger2.error(
                    "PermissionsUtil", "Can not go to permission detail: ${e.message}"
                )
                openAppSettings(activity)
            }
        }
    }

    fun navigateToPermissionSettings(activity: Activity?, permissionList: ArrayList<String>?) {
        // Chooses between the per-app permission page and the general app settings page.
        if (canNavigateToAppPermission(activity)) {
            openAppPermissionDetail(activity, permissionList)
        } else {
            openAppSettings(activity)
        }
    }

    /**
     * 直接进入应用设置界面
     *
     * @param activity activity
     */
    fun openAppSettings(activity: Activity?) {
        if (activity == null) {
            return
        }
        try {
            val intent = Intent()
            // Same action as Settings.ACTION_APPLICATION_DETAILS_SETTINGS; no new-task flag is set
            // because the page is started from an activity, and failures are only logged.
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            val uri = Uri.fromParts("package", activity.packageName, null)
            intent.data = uri
            activity.startActivity(intent)
        } catch (e: Throwable) {
            Logger2.error(
                "PermissionsUtil", "Can not go to setting: ${e.message}"
            )
        }
    }
}
