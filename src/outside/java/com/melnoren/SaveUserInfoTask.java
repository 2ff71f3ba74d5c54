/*
 * Runs on the disk IO executor after a remote response that carries data. It stores the user info
 * under a key from the account entity, stamped with a validity time. It then switches to the main
 * thread, re-reads local storage, and publishes each value read as success.
 */
package com.melnoren;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.heytap.usercenter.accountsdk.helper.AccountPrefUtils;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;
import com.platform.usercenter.BaseApp;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;
import com.platform.usercenter.basic.core.mvvm.Resource;
import com.platform.usercenter.tools.log.UCLogUtil;

public class SaveUserInfoTask implements Runnable {

    public final ResponseObserver parent;
    public final CoreResponse response;

    public SaveUserInfoTask(ResponseObserver parent, CoreResponse response) {
        this.parent = parent;
        this.response = response;
    }

    @Override
    public void run() {

        BasicUserInfo userInfo = (BasicUserInfo) response.getData();
        final UserInfoResource resource = (UserInfoResource) parent.owner;
        IpcAccountEntity accountEntity = resource.accountEntity;
        if (userInfo != null) {
            String cacheKey = null;
            if (!TextUtils.isEmpty(accountEntity.accountName)) {
                cacheKey = accountEntity.accountName;
            }
            // A non-empty ssoid overrides the account name, matching the key rule in
            // LocalUserInfoLiveData, so the read below finds what was saved here.
            if (!TextUtils.isEmpty(accountEntity.ssoid)) {
                cacheKey = accountEntity.ssoid;
            }
            // With no key nothing is saved, but success is still published; the re-read uses the
            // same key rule and so yields null.
            if (TextUtils.isEmpty(cacheKey)) {
                UCLogUtil.i("LocalUserInfoDataSource" + "cacheKey is null");
            } else {
                UCLogUtil.i("LocalUserInfoDataSource" + "save data success");
                // Valid for ten minutes. Example: saved at t=1000 ms gives validTime 601000.
                userInfo.validTime = System.currentTimeMillis() + 1000 * 60 * 10;
                AccountPrefUtils.saveUserInfo(BaseApp.mContext, cacheKey, userInfo);
            }
        }

        // MediatorLiveData.addSource has to be called on the main thread, so re-attaching cannot
        // happen on the disk IO thread.
        parent.owner.executor.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // The value is read back from storage rather than taken from the response, so the
                // published value is the stored copy.
                parent.owner.resultSource = new LocalUserInfoLiveData(resource.repository.localDataSource, resource.accountEntity).getLiveData();
                parent.owner.result.addSource(parent.owner.resultSource, new Observer() {
                    @Override
                    public void onChanged(Object o) {
                        NetworkBoundResource.setResourceValue(parent.owner, Resource.success(o));
                    }
                });
            }
        });
    }
}
