/*
 * Forwards drive-mode and navigation notification queries to android.app.OplusNotificationManager
 * on R and later, or to ColorNotificationManager before R. The constructor creates only the
 * matching manager. Each method repeats the version check, so it always calls the one that exists,
 * and results are returned unchanged.
 */
package com.heytap.addon.app;

import android.app.ColorNotificationManager;

import com.heytap.addon.utils.VersionUtils;

public class OplusNotificationManager {
    /**
     * Set only on R and later; null before R.
     */
    private android.app.OplusNotificationManager mOplusActivityManager;
    /**
     * Set only before R; null on R and later.
     */
    private ColorNotificationManager mManager;

    public OplusNotificationManager() {
        if (VersionUtils.greaterOrEqualsToR()) {
            mOplusActivityManager = new android.app.OplusNotificationManager();
        } else {
            mManager = new ColorNotificationManager();
        }
    }

    public String[] getEnableNavigationApps(int userId) {
        if (VersionUtils.greaterOrEqualsToR()) {
            return mOplusActivityManager.getEnableNavigationApps(userId);
        } else {
            return mManager.getEnableNavigationApps(userId);
        }
    }

    public boolean isDriveNavigationMode(String pkg, int userId) {
        if (VersionUtils.greaterOrEqualsToR()) {
            return mOplusActivityManager.isDriveNavigationMode(pkg, userId);
        } else {
            return mManager.isDriveNavigationMode(pkg, userId);
        }
    }

    public boolean isSuppressedByDriveMode(int userId) {
        if (VersionUtils.greaterOrEqualsToR()) {
            return mOplusActivityManager.isSuppressedByDriveMode(userId);
        } else {
            return mManager.isSuppressedByDriveMode(userId);
        }
    }

    /**
     * The flag and userId are passed through unchanged to whichever manager is present.
     */
    public void setSuppressedByDriveMode(boolean isInDriveMode, int userId) {
        if (VersionUtils.greaterOrEqualsToR()) {
            mOplusActivityManager.setSuppressedByDriveMode(isInDriveMode, userId);
        } else {
            mManager.setSuppressedByDriveMode(isInDriveMode, userId);
        }
    }
}
