/*
 * Wraps the platform access-control manager behind one API, picking at run time between the
 * com.oplus implementation on R and later and ColorAccessControlManager before R. A static block
 * fills the public constants from the matching platform. getInstance builds one shared wrapper
 * that holds only the manager for that version, so the other field stays null. Each method checks
 * the version again and forwards to the manager it holds; some calls have no pre-R path and
 * instead return false or null, or do nothing. Caller observers are wrapped in a binder stub and
 * kept in a map so that the same stub can be found again when unregistering.
 */
package com.heytap.addon.app;

import android.annotation.SuppressLint;
import android.util.Log;

import com.color.app.ColorAccessControlManager;
import com.heytap.addon.utils.VersionUtils;
import com.oplus.app.OplusAccessControlInfo;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class OPlusAccessControlManager {

    private static final String TAG = "OPlusAccessControlManager";

    public static String ACCESS_CONTROL_LOCK_ENABLED;
    /**
     * TYPE_ENCRYPT and TYPE_HIDE are assigned only on R and later, so before R they stay null.
     */
    public static String TYPE_ENCRYPT;
    public static String TYPE_HIDE;
    /**
     * Copied from the platform class that matches the running version.
     */
    public static int USER_CURRENT;
    public static int FLAG_HIDE_ICON;
    private static OPlusAccessControlManager sInstance;
    static {
        // Only the branch for the running version reads a platform constant;
        // ACCESS_CONTROL_LOCK_ENABLED and FLAG_HIDE_ICON get the same values on both branches.
        if (VersionUtils.greaterOrEqualsToR()) {
            OPlusAccessControlManager.TYPE_ENCRYPT = "type_encrypt";
            OPlusAccessControlManager.TYPE_HIDE = "type_hide";
            OPlusAccessControlManager.USER_CURRENT = com.oplus.app.OPlusAccessControlManager.USER_CURRENT;
            OPlusAccessControlManager.ACCESS_CONTROL_LOCK_ENABLED = "access_control_lock_enabled";
            OPlusAccessControlManager.FLAG_HIDE_ICON = 1;
        } else {
            OPlusAccessControlManager.USER_CURRENT = ColorAccessControlManager.USER_CURRENT;
            OPlusAccessControlManager.ACCESS_CONTROL_LOCK_ENABLED = "access_control_lock_enabled";
            OPlusAccessControlManager.FLAG_HIDE_ICON = 1;
        }
    }

    /**
     * Adapts a caller's IOplusAccessControlObserver to the platform binder stub. As an inner
     * class, each instance also keeps a reference to this manager. The state-change callbacks drop
     * their OplusAccessControlInfo argument and call the caller's no-argument methods.
     */
    public class OplusAccessControlObserver extends com.oplus.app.IOplusAccessControlObserver.Stub {

        private final IOplusAccessControlObserver observer;

        public OplusAccessControlObserver(IOplusAccessControlObserver observer) {
            this.observer = observer;
        }

        @Override
        public void onEncryptEnableChange(boolean z) {
            observer.onEncryptEnableChange(z);
        }

        public void onEncryptStateChange(OplusAccessControlInfo oplusAppLockInfo) {
            observer.onEncryptStateChange();
        }

        public void onHideEnableChange(boolean z) {
            observer.onHideEnableChange(z);
        }

        public void onHideStateChange(OplusAccessControlInfo oplusAppLockInfo) {
            observer.onHideStateChange();
        }

    }

    private com.oplus.app.OPlusAccessControlManager mOPlusAccessControlManager;
    private ColorAccessControlManager mColorAccessControlManager;
    /**
     * Keys are the caller's observers and values are the stubs handed to the platform, so
     * unregister can pass back the exact stub that register gave. It is filled only on R and
     * later.
     */
    private Map<IOplusAccessControlObserver, OplusAccessControlObserver> mObserverMap =
            new HashMap<IOplusAccessControlObserver, OplusAccessControlObserver>();

    private OPlusAccessControlManager(com.oplus.app.OPlusAccessControlManager accessControlManager) {
        mOPlusAccessControlManager = accessControlManager;
    }

    private OPlusAccessControlManager(ColorAccessControlManager accessControlManager) {
        mColorAccessControlManager = accessControlManager;
    }

    /**
     * Creates the single wrapper lazily. The second null check inside the class lock stops two
     * first callers racing here from both constructing one.
     */
    public static OPlusAccessControlManager getInstance() {
        if (sInstance == null) {
            synchronized (OPlusAccessControlManager.class) {
                if (sInstance == null) {
                    if (VersionUtils.greaterOrEqualsToR()) {
                        sInstance = new OPlusAccessControlManager(com.oplus.app.OPlusAccessControlManager.getInstance());
                    } else {
                        sInstance = new OPlusAccessControlManager(ColorAccessControlManager.getInstance());
                    }
                }
            }
        }
        return sInstance;
    }

    @SuppressLint("LongLogTag")
    public Map<String, Integer> getAccessControlAppsInfo(String internalKey, int mode) {
        if (VersionUtils.greaterOrEqualsToR()) {
            return mOPlusAccessControlManager.getAccessControlAppsInfo(internalKey, mode);
        } else {
            try {
                // Before R the call goes through reflection on ColorAccessControlManager. Any
                // failure, including a missing method, is logged and then falls through to return
                // null.
                Class<?> clazz = Class.forName("com.color.app.ColorAccessControlManager");
                Method method = clazz.getMethod("getAccessControlAppsInfo", java.lang.String.class, int.class);
                // Unchecked cast; the reflected result is assumed to be a map of package name to
                // value.
                return (Map<String, Integer>) method.invoke(mColorAccessControlManager, internalKey, mode);
            } catch (Throwable e) {
                Log.e(TAG, "getAccessControlAppsInfo: " + e.toString());
            }
        }
        return null;
    }

    /**
     * Before R nothing is forwarded, so the answer is always false.
     */
    public boolean getAccessControlEnabled(String internalKey, int mode) {
        if (VersionUtils.greaterOrEqualsToR()) {
            return mOPlusAccessControlManager.getAccessControlEnabled(internalKey, mode);
        }
        return false;
    }

    public boolean getApplicationAccessControlEnabledAsUser(String internalKey, int mode) {
        if (VersionUtils.greaterOrEqualsToR()) {
            return mOPlusAccessControlManager.getApplicationAccessControlEnabledAsUser(internalKey, mode);
        } else {
            return mColorAccessControlManager.getApplicationAccessControlEnabledAsUser(internalKey, mode);
        }
    }

    public Map<String, Integer> getPrivacyAppInfo(int mode) {
        if (VersionUtils.greaterOrEqualsToR()) {
            return mOPlusAccessControlManager.getPrivacyAppInfo(mode);
        } else {
            return mColorAccessControlManager.getPrivacyAppInfo(mode);
        }
    }

    /**
     * Before R this does nothing and stores nothing. Registering the same observer twice replaces
     * its map entry with a new stub, so only the latest stub can later be unregistered.
     */
    public void registerAccessControlObserver(String internalKey, IOplusAccessControlObserver iOplusAccessControlObserver) {
        if (VersionUtils.greaterOrEqualsToR()) {
            OplusAccessControlObserver oPlusAccessControlObserver = new OplusAccessControlObserver(iOplusAccessControlObserver);
            mObserverMap.put(iOplusAccessControlObserver, oPlusAccessControlObserver);
            mOPlusAccessControlManager.registerAccessControlObserver(internalKey, oPlusAccessControlObserver);
        }
    }

    public void unregisterAccessControlObserver(String internalKey, IOplusAccessControlObserver iOplusAccessControlObserver) {
        if (VersionUtils.greaterOrEqualsToR()) {
            // Removing before the platform call means a second unregister for the same observer
            // finds null and skips the platform.
            OplusAccessControlObserver oPlusAccessControlObserver = mObserverMap.remove(iOplusAccessControlObserver);
            if (oPlusAccessControlObserver != null) {
                mOPlusAccessControlManager.unregisterAccessControlObserver(internalKey, oPlusAccessControlObserver);
            }
        }
    }

}
