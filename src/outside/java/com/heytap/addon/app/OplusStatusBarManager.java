/*
 * Forwards the top-window fullscreen flag to android.app.OplusStatusBarManager on R and later, or
 * to ColorStatusBarManager before R, and the constructor creates only the matching manager. Both
 * methods repeat the version check, so topIsFullscreen passes its value to, and getTopIsFullscreen
 * queries, that same manager.
 */
package com.heytap.addon.app;

import android.app.ColorStatusBarManager;

import com.heytap.addon.utils.VersionUtils;

public class OplusStatusBarManager {
    private android.app.OplusStatusBarManager mOplusStatusBarManager;
    private ColorStatusBarManager mStatusBarManager;

    public OplusStatusBarManager() {
        if (VersionUtils.greaterOrEqualsToR()) {
            mOplusStatusBarManager = new android.app.OplusStatusBarManager();
        } else {
            mStatusBarManager = new ColorStatusBarManager();
        }
    }

    public boolean getTopIsFullscreen() {
        if (VersionUtils.greaterOrEqualsToR()) {
            return mOplusStatusBarManager.getTopIsFullscreen();
        } else {
            return mStatusBarManager.getTopIsFullscreen();
        }
    }

    public void topIsFullscreen(boolean isFullScreen) {
        if (VersionUtils.greaterOrEqualsToR()) {
            mOplusStatusBarManager.topIsFullscreen(isFullScreen);
        } else {
            mStatusBarManager.topIsFullscreen(isFullScreen);
        }
    }
}
