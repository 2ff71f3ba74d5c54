// Stand-in for the maker's account SDK (MSP): no account service on this host, so it keeps one local
// account in the app's preferences, signed out at first. login signs in only when the user's own tap
// calls it (a view's click, not a screen the tap started; as on the sign-in page the SDK would show):
// it makes the account id and a token "<id>:<random>" at that moment and answers success; any other
// login answers "not signed in" (code 30001), as when the user leaves that page. refreshToken makes a
// new token. The account settings screen is where one signs out: opening it clears the account and
// sends the logout broadcast.
package com.heytap.msp.sdk;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import com.heytap.msp.bean.BizResponse;
import com.heytap.msp.sdk.base.callback.Callback;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import java.util.UUID;

public class AccountSdk {
    private static final int NOT_SIGNED_IN = 30001;

    public static class AccountEntity {
        public String ssoid = "";
    }

    private static SharedPreferences account() {
        return ActivityThread.currentApplication().getSharedPreferences("stub_account", Context.MODE_PRIVATE);
    }

    /** The nearest framework dispatch below this call is a view's click, not a screen that a tap started. */
    private static boolean fromTap() {
        for (StackTraceElement e : new Throwable().getStackTrace()) {
            if (e.getMethodName().startsWith("perform")) return e.getMethodName().equals("performClick");
        }
        return false;
    }

    private static String newToken(String ssoid) { return ssoid + ":" + UUID.randomUUID(); }

    public static boolean isLogin() { return account().contains("ssoid"); }

    public static String getToken() { return account().getString("token", ""); }

    public static AccountEntity getAccountEntity() {
        AccountEntity entity = new AccountEntity();
        entity.ssoid = account().getString("ssoid", "");
        return entity;
    }

    public static void login(Callback<Object> callback) {
        if (!isLogin() && fromTap()) {
            String ssoid = String.valueOf(System.currentTimeMillis());
            account().edit().putString("ssoid", ssoid).putString("token", newToken(ssoid)).commit();
        }
        callback.callback(new BizResponse<>(isLogin() ? 0 : NOT_SIGNED_IN, null));
    }

    public static void refreshToken(Callback<Object> callback) {
        if (isLogin()) account().edit().putString("token", newToken(getAccountEntity().ssoid)).commit();
        callback.callback(new BizResponse<>(isLogin() ? 0 : NOT_SIGNED_IN, null));
    }

    public static void getAccountInfo(Callback<BasicUserInfo> callback) {
        BasicUserInfo info = null;
        if (isLogin()) {
            info = new BasicUserInfo();
            info.userName = "Local user";
            info.accountName = getAccountEntity().ssoid;
        }
        callback.callback(new BizResponse<>(info != null ? 0 : NOT_SIGNED_IN, info));
    }

    /**
     * No settings screen opens here; this call signs out at once.
     */
    public static void startAccountSettingsActivity() {
        if (!isLogin()) return;
        account().edit().clear().commit();
        ActivityThread.currentApplication().sendBroadcast(new Intent("com.heytap.usercenter.account_logout"));
    }
}
