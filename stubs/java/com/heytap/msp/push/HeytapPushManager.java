// Stand-in for the maker push SDK: the push service is not on this device, so push is unsupported
// and a registration is answered with an error.
package com.heytap.msp.push;

import android.content.Context;
import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    public static boolean isSupportPush(Context context) { return false; }

    public static void init(Context context, boolean debug) { }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (callback != null) callback.onError(-1, "push service not available", null, null);
    }
}
