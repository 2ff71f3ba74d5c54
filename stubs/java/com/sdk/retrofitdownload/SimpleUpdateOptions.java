// Stand-in for the H5 update SDK's default options: no bodies, the SDK's own client, URLs and
// paths; the caller overrides what it needs.
package com.sdk.retrofitdownload;

import android.content.Context;
import java.nio.charset.Charset;
import java.util.Map;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public abstract class SimpleUpdateOptions implements IUpdateOptionsCallback {
    @Override public Map<String, String> onCheckUpdateHeaders(String currentVersion) { return null; }
    @Override public RequestBody onCheckUpdateRequestBody(String currentVersion) { return null; }
    @Override public OkHttpClient onCreateHttpClient() { return null; }
    @Override public Map<String, String> onFeedbackHeaders(String currentVersion, boolean isSuccess) { return null; }
    @Override public RequestBody onFeedbackRequestBody(String currentVersion, boolean isSuccess) { return null; }
    @Override public String onGetCacheFilePath(Context context) { return null; }
    @Override public String onGetFeedbackUrl(Context context) { return null; }
    @Override public String onGetUpdateFilePath(Context context) { return null; }
    @Override public String onGetUpdateUrl(Context context) { return null; }
    @Override public String onGetVersion(Context context) { return null; }
    @Override public Charset onGetZipFileCharset() { return Charset.forName("UTF-8"); }
    @Override public void onSaveVersion(Context context, String version) { }
}
