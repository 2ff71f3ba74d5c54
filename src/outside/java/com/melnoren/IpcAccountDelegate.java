/*
 * Singleton that fetches the current account's IpcAccountEntity from the user-center app over IPC
 * and caches the result. On a cache miss it chooses an agent: the adapter for new or OPS account
 * packages, or else a version-specific agent picked from the installed user-center version code.
 * That version code sits in a shared static, is read lazily, and is reset by clearCache. isLogin
 * treats an account as logged in when the fetched entity has both an account name and an auth
 * token, except below version 300, where it asks the legacy agent directly.
 */
package com.melnoren;

import android.text.TextUtils;
import android.util.Log;

import com.heytap.usercenter.accountsdk.agent.AccountAgentAdapter;
import com.heytap.usercenter.accountsdk.agent.AccountAgentBefore300;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV300;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV320;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV331;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV420;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV574;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV70300Adapter;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV80100;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV81400Adapter;
import com.heytap.usercenter.accountsdk.agent.IAccountDelegate;
import com.heytap.usercenter.accountsdk.helper.AccountHelper;
import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;
import com.platform.usercenter.BaseApp;

public class IpcAccountDelegate implements IAccountDelegate {
    /**
     * Zero means the version has not been read yet; clearCache puts it back to zero.
     */
    public static int ucVersionCode;
    public static IpcAccountDelegate instance;

    /**
     * Volatile so that a fetch on one thread is visible to readers on other threads.
     */
    public volatile IpcAccountEntity cachedEntity;

    /**
     * Minus one means nothing is cached; after a fetch it holds the fetch time plus three minutes.
     */
    public volatile long cacheExpireTime = -1;

    public synchronized static IAccountDelegate getInstance() {
        if (instance == null) {
            instance = new IpcAccountDelegate();
        }
        return instance;
    }

    @Override
    public boolean isLogin(String accountName) {
        if (ucVersionCode == 0) {
            ucVersionCode = AccountHelper.getUserCenterVersionCode(BaseApp.mContext);
        }
        // Versions below 300 skip the cache entirely.
        if (ucVersionCode < 300) {
            return new AccountAgentBefore300().isLogin(accountName);
        }
        IpcAccountEntity localEntity = getCachedIpcEntity(accountName);
        return localEntity != null && !TextUtils.isEmpty(localEntity.accountName) && !TextUtils.isEmpty(localEntity.authToken);
    }

    @Override
    public IpcAccountEntity ipcEntity(String accountName) {
        return getCachedIpcEntity(accountName);
    }

    public final IpcAccountEntity getCachedIpcEntity(String accountName) {
        // The cache is used only when the version is already loaded at 300 or above and the
        // current time is at most three minutes past cacheExpireTime. Example: a fetch at t=0
        // stores 180000, so calls up to t=360000 ms are served from the cache. ipcEntity does not
        // load the version itself, so after a miss on the adapter path the version stays zero and
        // the next ipcEntity call fetches again.
        if (ucVersionCode >= 300 && cachedEntity != null && cacheExpireTime != -1 && System.currentTimeMillis() - cacheExpireTime <= 3 * 60 * 1000) {
            Log.i("userCenterIpc", "ipc data cache");
            return cachedEntity;
        }
        Log.i("userCenterIpc", "get ipc remote data");
        // Also resets ucVersionCode, so the non-adapter branch below reads the version again.
        clearCache();

        IAccountDelegate IAccountDelegate;
        if (AccountHelper.isNewAccountPackage(BaseApp.mContext) || AccountHelper.isOPSAccountPackage(BaseApp.mContext)) {
            IAccountDelegate = new AccountAgentAdapter();
        } else {
            if (ucVersionCode == 0) {
                ucVersionCode = AccountHelper.getUserCenterVersionCode(BaseApp.mContext);
            }
            int ucVersion = ucVersionCode;
            Log.i("userCenterIpc", "uc version is " + ucVersion);
            // Thresholds are checked from highest to lowest and the first match wins. Example:
            // version 75000 is below 80100 and at least 70300, so it gets
            // AccountAgentV70300Adapter.
            if (ucVersion >= 81400) {
                IAccountDelegate = new AccountAgentV81400Adapter();
            } else if (ucVersion >= 80100) {
                IAccountDelegate = new AccountAgentV80100();
            } else if (ucVersion >= 70300) {
                IAccountDelegate = new AccountAgentV70300Adapter();
            } else if (ucVersion >= 574) {
                IAccountDelegate = new AccountAgentV574();
            } else if (ucVersion >= 420) {
                IAccountDelegate = new AccountAgentV420();
            } else if (ucVersion >= 331) {
                IAccountDelegate = new AccountAgentV331();
            } else if (ucVersion >= 320) {
                IAccountDelegate = new AccountAgentV320();
            } else if (ucVersion >= 300) {
                IAccountDelegate = new AccountAgentV300();
            } else {
                IAccountDelegate = new AccountAgentBefore300();
            }
        }

        IpcAccountEntity entity = IAccountDelegate.ipcEntity(accountName);
        // A null result is not cached, so the next call tries the remote again.
        if (entity != null) {
            cacheExpireTime = System.currentTimeMillis() + 3 * 60 * 1000;
            cachedEntity = entity;
        }
        return entity;
    }

    @Override
    public void clearCache() {
        ucVersionCode = 0;
        cacheExpireTime = -1;
        cachedEntity = null;
        Log.i("userCenterIpc", "clean cache success");
    }
}
