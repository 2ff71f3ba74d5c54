// Stand-in for the H5 update SDK's log helper.
package com.sdk.retrofitdownload;

import android.util.Log;

public class LogUtils {
    public static void d(String tag, String msg) { Log.d(tag, msg); }
    public static void e(String tag, String msg) { Log.e(tag, msg); }
}
