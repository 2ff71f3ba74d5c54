/*
 * Receives the outcome of a permission request made through PermissionsUtil.
 */
package app.permission

/**
 * 自己实现的权限请求的回调接口
 */
interface PermissionCallback {

    fun onResult(
        permissions: MutableList<String>?,
        permissionGranted: Boolean,
        shouldShowRationale: Boolean
    )
}
