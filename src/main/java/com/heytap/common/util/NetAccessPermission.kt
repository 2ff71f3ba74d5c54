/*
 * Keeps a single app-wide listener that decides whether network access is allowed; until one is
 * registered, the check allows access.
 */
package com.heytap.common.util

class NetAccessPermission {

    interface INetAccessPermissionListener {
        fun canAccessNet(): Boolean
    }

    companion object {

        private var permissionListener: INetAccessPermissionListener? = null

        fun hasAccessNetPermission(): Boolean {
            return permissionListener?.canAccessNet()
                ?: true
        }

        /**
         * Each call replaces the previous listener, and it can never be reset back to null.
         */
        fun setPermissionListener(listener: INetAccessPermissionListener) {
            this.permissionListener = listener
        }

    }

}
