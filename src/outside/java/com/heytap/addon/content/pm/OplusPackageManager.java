/*
 * Exposes package freeze state and the super-firewall flag through one class, whatever the
 * platform level. The constructor checks VersionUtils.greaterOrEqualsToR and builds only the
 * matching delegate: android.content.pm.OplusPackageManager from R on, or OppoPackageManager
 * before R. The other field stays null. Each query repeats the same check and forwards to the
 * delegate built for that level, so every call relies on the check giving the same answer as it
 * did at construction.
 */
package com.heytap.addon.content.pm;

import android.content.Context;
import android.content.pm.OppoPackageManager;

import com.heytap.addon.utils.VersionUtils;

public class OplusPackageManager {
    public static int STATE_OPLUS_FREEZE_FREEZED;
    private android.content.pm.OplusPackageManager mOplusPackageManager;
    private OppoPackageManager mOppoPackageManager;

    static  {
        boolean isGreaterThanR = VersionUtils.greaterOrEqualsToR();
        if (isGreaterThanR) {
            STATE_OPLUS_FREEZE_FREEZED = 2;
        } else {
            STATE_OPLUS_FREEZE_FREEZED = 2;
        }
    }

    public OplusPackageManager(Context context) {
        boolean isGreaterThanR = VersionUtils.greaterOrEqualsToR();
        if (isGreaterThanR) {
            mOplusPackageManager = new android.content.pm.OplusPackageManager
                    (context);
        } else {
            mOppoPackageManager = new OppoPackageManager(context);
        }
    }

    public int getOplusFreezePackageState(String packageName, int userId) {
        boolean isGreaterThanR = VersionUtils.greaterOrEqualsToR();
        if (isGreaterThanR) {
            return mOplusPackageManager.getOplusFreezePackageState(packageName, userId);
        } else {
            // Below R the call goes to the Oppo-named freeze-state method, with the same package
            // name and user id.
            return mOppoPackageManager.getOppoFreezePackageState(packageName, userId);
        }
    }

    public boolean isClosedSuperFirewall() {
        if (VersionUtils.greaterOrEqualsToR()) {
            return mOplusPackageManager.isClosedSuperFirewall();
        } else {
            return mOppoPackageManager.isClosedSuperFirewall();
        }
    }
}
