/*
 * Holds the UCServiceApi that RemoteUserInfoCall uses to query basic user info.
 */
package com.melnoren;

import com.heytap.usercenter.accountsdk.http.UCServiceApi;

public class UserInfoApiHolder {

    public final UCServiceApi ucServiceApi;

    public UserInfoApiHolder(UCServiceApi ucServiceApi) {
        this.ucServiceApi = ucServiceApi;
    }

}
