/*
 * Computes the BasicUserInfo stored locally for an account, reading it from AccountPrefUtils under
 * a key taken from the entity. The dataSource argument is not kept.
 */
package com.melnoren;

import android.text.TextUtils;

import com.heytap.usercenter.accountsdk.helper.AccountPrefUtils;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;
import com.platform.usercenter.BaseApp;
import com.platform.usercenter.basic.core.mvvm.ComputableLiveData;
import com.platform.usercenter.tools.log.UCLogUtil;

public class LocalUserInfoLiveData extends ComputableLiveData<BasicUserInfo> {

    public final IpcAccountEntity accountEntity;

    public LocalUserInfoLiveData(LocalDataSource dataSource, IpcAccountEntity accountEntity) {
        this.accountEntity = accountEntity;
    }

    @Override
    public BasicUserInfo compute() {
        String cacheKey = null;

        if (accountEntity != null) {
            if (!TextUtils.isEmpty(accountEntity.accountName)) {
                cacheKey = accountEntity.accountName;
            }
            // A non-empty ssoid overrides the account name. Example: name "a" with ssoid "1" gives
            // key "1".
            if (!TextUtils.isEmpty(accountEntity.ssoid)) {
                cacheKey = accountEntity.ssoid;
            }
            // With both empty there is no key, so no lookup is made and the result is null.
            if (TextUtils.isEmpty(cacheKey)) {
                UCLogUtil.i("LocalUserInfoDataSource" + "cacheKey is null");
                return null;
            }
            return AccountPrefUtils.getUserInfo(BaseApp.mContext, cacheKey);
        }
        // A null entity also yields null.
        return null;
    }
}
