// Stand-in for the device-id SDK (the system's id service): this device's ids are made once, on
// the first request, and kept in the stand-in's own preferences, as the system keeps them.
package com.identity.stdid.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.UUID;

public final class StdIdHelper {
    private StdIdHelper() {}

    public static boolean isSupported() { return true; }

    public static String getOUID(Context context) { return id(context, "ouid"); }

    public static String getDUID(Context context) { return id(context, "duid"); }

    private static synchronized String id(Context context, String key) {
        if (context == null) return null;
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("stdid", Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }
}
