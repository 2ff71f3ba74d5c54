/*
 * Wraps a single basic-user-info query. createCall builds an AccountBasicParam from the auth token
 * and returns the LiveData produced by the service API. RemoteFetchObserver obtains that LiveData
 * through asLiveData.
 */
package com.melnoren;

import androidx.lifecycle.LiveData;

import com.heytap.usercenter.accountsdk.http.AccountBasicParam;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.platform.usercenter.basic.core.mvvm.ApiResponse;
import com.platform.usercenter.basic.core.mvvm.BaseApiResponse;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;

public class RemoteUserInfoCall extends BaseApiResponse<BasicUserInfo> {
    public final UserInfoApiHolder userInfoApi;
    public final String authToken;

    public RemoteUserInfoCall(UserInfoApiHolder userInfoApi, String authToken) {
        this.userInfoApi = userInfoApi;
        this.authToken = authToken;
    }

    @Override
    public LiveData<ApiResponse<CoreResponse<BasicUserInfo>>> createCall() {
        AccountBasicParam accountBasicParam = new AccountBasicParam(authToken);
        return userInfoApi.ucServiceApi.queryUserBasicInfo(accountBasicParam);
    }
}
