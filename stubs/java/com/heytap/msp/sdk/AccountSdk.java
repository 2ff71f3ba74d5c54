// Stand-in for the maker's account SDK (MSP): no account service on this host, so nobody is signed
// in; sign-in and token refresh answer "not signed in" (code 30001), the profile is null, the
// entity and token are empty, and the account settings screen does not exist.
package com.heytap.msp.sdk;

import com.heytap.msp.bean.BizResponse;
import com.heytap.msp.sdk.base.callback.Callback;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;

public class AccountSdk {
    private static final int NOT_SIGNED_IN = 30001;

    public static class AccountEntity {
        public String ssoid = "";
    }

    public static boolean isLogin() { return false; }

    public static String getToken() { return ""; }

    public static AccountEntity getAccountEntity() { return new AccountEntity(); }

    public static void login(Callback<Object> callback) { callback.callback(new BizResponse<>(NOT_SIGNED_IN, null)); }

    public static void refreshToken(Callback<Object> callback) { callback.callback(new BizResponse<>(NOT_SIGNED_IN, null)); }

    public static void getAccountInfo(Callback<BasicUserInfo> callback) { callback.callback(new BizResponse<>(NOT_SIGNED_IN, null)); }

    public static void startAccountSettingsActivity() { }
}
