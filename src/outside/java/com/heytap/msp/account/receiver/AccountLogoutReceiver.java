/*
 * Broadcast receiver that answers a logout broadcast by sending a success Response for a stored
 * Request through BaseSdkAgent.
 */
package com.heytap.msp.account.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.heytap.msp.bean.Request;
import com.heytap.msp.bean.Response;
import com.heytap.msp.sdk.base.BaseSdkAgent;
import com.heytap.msp.sdk.base.common.log.MspLog;

public class AccountLogoutReceiver extends BroadcastReceiver {
    /**
     * Must be set through setRequest before a broadcast arrives, since onReceive passes it as is
     * to notifyInnerCallback.
     */
    private Request request;

    public void setRequest(Request request) {
        this.request = request;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Accepts the same two actions AccountReceiverRegistrar adds to its filter; any other
        // action is ignored without a callback.
        if (AccountReceiverRegistrar.ACCOUNT_LOGOUT_ACTION.equals(action) || "com.heytap.usercenter.account_logout".equals(action)) {
            MspLog.d("AccountReceiver", "account logout success");

            Response finalResponse = new Response();
            finalResponse.setCode(0);
            finalResponse.setMessage("account logout success");
            finalResponse.setData(String.valueOf(true));
            BaseSdkAgent.getInstance().notifyInnerCallback(request, finalResponse);

        }
    }
}
