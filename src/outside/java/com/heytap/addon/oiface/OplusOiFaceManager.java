/*
 * Bridges an app to the OifaceManager service from R on, and below R it only logs and returns
 * defaults. getInstance builds one shared wrapper. Below R that wrapper holds a null manager, and
 * every method checks the platform level before touching it. Callbacks travel in two steps.
 * registerOifaceCallback stores the app's OplusOifaceCallBack and registers the internal
 * IOIfaceCallback stub with the manager. Each stub method then forwards its arguments to that
 * stored listener.
 */
package com.heytap.addon.oiface;

import android.util.Log;

import com.heytap.addon.utils.VersionUtils;
import com.oplus.oiface.IOIfaceCallback;
import com.oplus.oiface.OifaceManager;

public class OplusOiFaceManager {

    private static final String TAG = "OplusOiFaceManager";
    private OifaceManager mOifaceManager = null;
    private OplusOifaceCallBack mOplusOifaceCallBack = null;

    private static OplusOiFaceManager sInstance;

    private OplusOiFaceManager(OifaceManager manager) {
        mOifaceManager = manager;
    }

    /**
     * The package name only matters on the first call; later calls return the existing instance
     * and ignore their argument.
     */
    public static OplusOiFaceManager getInstance(String packageName) {
        if (sInstance == null) {
            synchronized (OplusOiFaceManager.class) {
                if (sInstance == null) {
                    if (VersionUtils.greaterOrEqualsToR()) {
                        sInstance = new OplusOiFaceManager(OifaceManager.getInstance(packageName));
                    } else {
                        sInstance = new OplusOiFaceManager(null);
                    }
                }
            }
        }
        return sInstance;
    }

    /**
     * Below R this returns an empty string instead of null, so callers can test the result without
     * a null check.
     */
    public String getSupportGameRoundPackages() {
        if (VersionUtils.greaterOrEqualsToR()) {
            return mOifaceManager.getSupportGameStartPackage();
        } else {
            Log.i(TAG, "getSupportGameRoundPackages(), version below R, not support");
        }
        return "";
    }

    /**
     * The listener is stored before the level check, so it replaces any earlier one even below R,
     * where the call returns false. Only one listener is kept at a time.
     */
    public boolean registerOifaceCallback(OplusOifaceCallBack callBack) {
        mOplusOifaceCallBack = callBack;
        if (VersionUtils.greaterOrEqualsToR()) {
            return mOifaceManager.registerOifaceCallback(mIofaceCallBack);
        } else {
            Log.i(TAG, "registerOifaceCallback(), version below R, not support");
        }
        return false;
    }

    /**
     * An instance field initializer runs during the constructor, so this stub is non-null before
     * getInstance returns, even though it is declared after the methods that use it. Every method
     * reads mOplusOifaceCallBack at call time, so a listener registered later is still reached.
     */
    private IOIfaceCallback mIofaceCallBack = new IOIfaceCallback.Stub() {
        public void onEngineBoostINfo(String engineName, int enabled,
                                      int level) {
            if (mOplusOifaceCallBack != null) {
                mOplusOifaceCallBack.onEngineBoostINfo(engineName, enabled, level);
            } else {
                Log.i(TAG, "mIofaceCallBack = null!");
            }
        }

        // With no listener registered, this logs and returns null to the service.
        public String onFBNotification(int intInfo) {
            if (mOplusOifaceCallBack != null) {
                return mOplusOifaceCallBack.onFBNotification(intInfo);
            } else {
                Log.i(TAG, "mIofaceCallBack = null!");
            }
            return null;
        }

        public String onGPANotification(String strInfo) {
            if (mOplusOifaceCallBack != null) {
                return mOplusOifaceCallBack.onGPANotification(strInfo);
            } else {
                Log.i(TAG, "mIofaceCallBack = null!");
            }
            return null;
        }

        // When no listener is stored, the event is logged and dropped; nothing is queued for a
        // listener registered later.
        public void onGameJitter(String strInfo, int intInfo) {
            if (mOplusOifaceCallBack != null) {
                mOplusOifaceCallBack.onGameJitter(strInfo, intInfo);
            } else {
                Log.i(TAG, "mIofaceCallBack = null!");
            }
        }

        public void onGameStatusChanged(String strInfo, String status) {
            if (mOplusOifaceCallBack != null) {
                mOplusOifaceCallBack.onGameStatusChanged(strInfo, status);
            } else {
                Log.i(TAG, "mIofaceCallBack = null!");
            }
        }

        public void onHyperBoostInfo(String strInfo, int intInfo,
                                     int intInfoLevel) {
            if (mOplusOifaceCallBack != null) {
                mOplusOifaceCallBack.onHyperBoostInfo(strInfo, intInfo, intInfoLevel);
            } else {
                Log.i(TAG, "mIofaceCallBack = null!");
            }
        }

        public void onNetworkChanged(String strInfo, int network) {
            if (mOplusOifaceCallBack != null) {
                mOplusOifaceCallBack.onNetworkChanged(strInfo, network);
            } else {
                Log.i(TAG, "mIofaceCallBack = null!");
            }
        }

        public void onOifaceGeneralInfo(String strInfo, int intType,
                                        int intInfo, int intInfoLevel) {
            if (mOplusOifaceCallBack != null) {
                mOplusOifaceCallBack.onOifaceGeneralInfo(strInfo, intType, intInfo, intInfoLevel);
            } else {
                Log.i(TAG, "mIofaceCallBack = null!");
            }
        }

        public void onSystemNotify(String strInfo) {
            if (mOplusOifaceCallBack != null) {
                mOplusOifaceCallBack.onSystemNotify(strInfo);
            } else {
                Log.i(TAG, "mIofaceCallBack = null!");
            }
        }

        public void onTGPAInfo(String gameName, int postion, int level) {
            if (mOplusOifaceCallBack != null) {
                mOplusOifaceCallBack.onTGPAInfo(gameName, postion, level);
            } else {
                Log.i(TAG, "mIofaceCallBack = null!");
            }
        }

        public void onThermalStatusChanged(String strInfo) {
            if (mOplusOifaceCallBack != null) {
                mOplusOifaceCallBack.onThermalStatusChanged(strInfo);
            } else {
                Log.i(TAG, "mIofaceCallBack = null!");
            }
        }
    };
}
