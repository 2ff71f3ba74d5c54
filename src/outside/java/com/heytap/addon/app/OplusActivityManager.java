/*
 * Gives one activity-manager API that forwards each call to android.app.OplusActivityManager on R
 * and later, or to OppoActivityManager before R. The constructor creates only the manager for the
 * running version. Every instance method repeats the same version check, so the field it reads is
 * always the one that was set. Some calls adapt their arguments or results: task filtering takes a
 * different set of parameters on each side, top-app lists are converted element by element into
 * OplusAppInfo, and the start controller is wrapped in a platform-specific adapter.
 */
package com.heytap.addon.app;

import android.app.ActivityManager;
import android.app.OppoActivityManager;
import android.content.ComponentName;

import com.color.app.ColorAppInfo;
import com.heytap.addon.utils.VersionUtils;

import java.util.ArrayList;
import java.util.List;

public class OplusActivityManager {
    private android.app.OplusActivityManager mOplusActivityManager;
    private OppoActivityManager mManager;

    /**
     * After construction exactly one of the two manager fields is non-null.
     */
    public OplusActivityManager() {
        if (VersionUtils.greaterOrEqualsToR()) {
            mOplusActivityManager = new android.app.OplusActivityManager();
        } else {
            mManager = new OppoActivityManager();
        }
    }

    /**
     * Static, so no instance is needed. On R and later flag and windowingMode are ignored and only
     * maxNum and includeBounds are passed; before R includeBounds is ignored.
     */
    public static List<ActivityManager.RunningTaskInfo> getFilteredTasks(int maxNum, int flag, int windowingMode, boolean includeBounds) {
        if (VersionUtils.greaterOrEqualsToR()) {
            return android.app.OplusActivityManager.getFilteredTasks(maxNum,includeBounds);
        } else {
            return OppoActivityManager.getFilteredTasks(maxNum, flag, windowingMode);
        }
    }

    public void addBackgroundRestrictedInfo(String str, List<String> list) {
        if (VersionUtils.greaterOrEqualsToR()) {
            mOplusActivityManager.addBackgroundRestrictedInfo(str, list);
        } else {
            mManager.addBackgroundRestrictedInfo(str, list);
        }
    }

    public void addPreventIndulgeList(List<String> list) {
        if (VersionUtils.greaterOrEqualsToR()) {
            mOplusActivityManager.addPreventIndulgeList(list);
        } else {
            mManager.addPreventIndulgeList(list);
        }
    }

    /**
     * Both branches build a new list with one OplusAppInfo per platform entry, in the same order;
     * for example, three top apps give a three-element list.
     */
    public List<OplusAppInfo> getAllTopAppInfos() {
        if (VersionUtils.greaterOrEqualsToR()) {
            List<com.oplus.app.OplusAppInfo> topAppInfos = mOplusActivityManager.getAllTopAppInfos();
            ArrayList<OplusAppInfo> list = new ArrayList<>();
            for (int i = 0;i < topAppInfos.size();i ++) {
                list.add(new OplusAppInfo(topAppInfos.get(i)));
            }
            return list;
        } else {
            List<ColorAppInfo> colorAppInfos = mManager.getAllTopAppInfos();
            ArrayList<OplusAppInfo> list = new ArrayList<>();
            for (int i = 0;i < colorAppInfos.size();i ++) {
                list.add(new OplusAppInfo(colorAppInfos.get(i)));
            }
            return list;
        }
    }

    public List<String> getTaskPkgList(int i) {
        if (VersionUtils.greaterOrEqualsToR()) {
            return mOplusActivityManager.getTaskPkgList(i);
        } else {
            return mManager.getTaskPkgList(i);
        }
    }

    public ComponentName getTopActivityComponentName() {
        if (VersionUtils.greaterOrEqualsToR()) {
            return mOplusActivityManager.getTopActivityComponentName();
        } else {
            return mManager.getTopActivityComponentName();
        }
    }

    public void handleAppFromControlCenter(String str, int i) {
        if (VersionUtils.greaterOrEqualsToR()) {
            mOplusActivityManager.handleAppFromControlCenter(str, i);
        } else {
            mManager.handleAppFromControlCenter(str, i);
        }
    }

    public boolean isAppCallRefuseMode() {
        if (VersionUtils.greaterOrEqualsToR()) {
            return mOplusActivityManager.isAppCallRefuseMode();
        } else {
            return mManager.isAppCallRefuseMode();
        }
    }

    public void setAllowLaunchApps(List<String> list) {
        if (VersionUtils.greaterOrEqualsToR()) {
            mOplusActivityManager.setAllowLaunchApps(list);
        } else {
            mManager.setAllowLaunchApps(list);
        }
    }

    public void setAppCallRefuseMode(boolean enabled) {
        if (VersionUtils.greaterOrEqualsToR()) {
            mOplusActivityManager.setAppCallRefuseMode(enabled);
        } else {
            mManager.setAppCallRefuseMode(enabled);
        }
    }

    public void setChildSpaceMode(boolean enabled) {
        if (VersionUtils.greaterOrEqualsToR()) {
            mOplusActivityManager.setChildSpaceMode(enabled);
        } else {
            mManager.setChildSpaceMode(enabled);
        }
    }

    /**
     * The caller's OStartController is wrapped in OplusAppStartController on R and later, or in
     * OppoAppStartController before R, so callers never handle a platform controller type.
     */
    public void setPreventIndulgeController(OStartController iAppStartController) {
        if (VersionUtils.greaterOrEqualsToR()) {
            mOplusActivityManager.setPreventIndulgeController(new OplusAppStartController(iAppStartController));
        } else {
            mManager.setPreventIndulgeController(new OppoAppStartController(iAppStartController));
        }
    }

}
