/*
 * Registers an AccountLogoutReceiver for the two logout actions it handles.
 */
package com.heytap.msp.account.receiver;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.heytap.usercenter.accountsdk.utils.UCAccountXor8Provider;

public class AccountReceiverRegistrar {
    /**
     * Resolved once at class load from the provider; the receiver compares incoming actions
     * against this same constant.
     */
    public static final String ACCOUNT_LOGOUT_ACTION = UCAccountXor8Provider.getProviderUsercenterAccountLogoutXor8();

    @SuppressLint("WrongConstant")
    @TargetApi(Build.VERSION_CODES.TIRAMISU)
    public static void registerLogoutReceiver(Context context, AccountLogoutReceiver accountLogoutReceiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACCOUNT_LOGOUT_ACTION);
        intentFilter.addAction("com.heytap.usercenter.account_logout");
        // Flag 2 equals Context.RECEIVER_EXPORTED, so broadcasts from other apps are delivered;
        // the lint suppression covers passing it as a literal.
        context.registerReceiver(accountLogoutReceiver, intentFilter, 2);
    }
}
