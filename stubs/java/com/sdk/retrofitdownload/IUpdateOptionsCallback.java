// Stand-in for the H5 update SDK's options: headers, bodies, paths and version storage.
package com.sdk.retrofitdownload;

import android.content.Context;
import java.nio.charset.Charset;
import java.util.Map;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public interface IUpdateOptionsCallback {
    Map<String, String> onCheckUpdateHeaders(String currentVersion);
    RequestBody onCheckUpdateRequestBody(String currentVersion);
    OkHttpClient onCreateHttpClient();
    Map<String, String> onFeedbackHeaders(String currentVersion, boolean isSuccess);
    RequestBody onFeedbackRequestBody(String currentVersion, boolean isSuccess);
    String onGetCacheFilePath(Context context);
    String onGetFeedbackUrl(Context context);
    String onGetUpdateFilePath(Context context);
    String onGetUpdateUrl(Context context);
    String onGetVersion(Context context);
    Charset onGetZipFileCharset();
    void onSaveVersion(Context context, String version);
}
