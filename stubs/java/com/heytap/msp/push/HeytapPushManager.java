// Stand-in for the maker push SDK: the push service can't be had here, so this one is supported,
// and a registration is answered on the main thread with this device's register id, made on the
// first registration and kept in the stand-in's own preferences.
package com.heytap.msp.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import com.heytap.msp.push.callback.ICallBackResultService;
import java.util.UUID;

public class HeytapPushManager {
    public static boolean isSupportPush(Context context) { return true; }

    public static void init(Context context, boolean debug) { }

    /**
     * appKey and appSecret are not checked here, and every registration is answered with code 0.
     */
    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (callback == null) return;
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("push", Context.MODE_PRIVATE);
        String id = prefs.getString("registerId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("registerId", id).apply();
        }
        String registerId = id;
        System.out.println("push register: " + context.getPackageName() + " -> " + registerId);
        new Handler(Looper.getMainLooper()).post(
                () -> callback.onRegister(0, registerId, context.getPackageName(), null));
    }
}
