/*
 * Sends asynchronous GET and POST requests with a JSON Content-Type header through one shared
 * OkHttpClient, built once when the class loads with a PublicParamInterceptor made from the
 * BaseSdkAgent context. Each send method hands its work to ThreadExecutor, checks the URL on that
 * thread, then enqueues the call with the caller's Callback. isUrlInCallQueue searches the lists
 * held by the same client's dispatcher for a request with a given URL.
 */
package com.heytap.msp.sdk.common.utils;

import android.content.Context;

import com.heytap.msp.sdk.base.BaseSdkAgent;
import com.heytap.msp.sdk.base.common.executor.impl.ThreadExecutor;
import com.heytap.msp.sdk.base.common.log.MspLog;
import com.heytap.msp.sdk.base.common.util.SensitiveInfoUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OkHttpUtil {
    private static final String TAG = "OkHttpUtil";
    /**
     * Every request sent here and every caller of get() use this one client, so they share its
     * connection pool and interceptor; the agent's context must already be available when this
     * class first loads.
     */
    private static final OkHttpClient M_OKHTTP_CLIENT = new OkHttpClient.Builder()
            .e(new ConnectionPool(5, 5, TimeUnit.SECONDS))
            .d(10, TimeUnit.SECONDS)
            .O(5, TimeUnit.SECONDS)
            .a(new PublicParamInterceptor(BaseSdkAgent.getInstance().getContext()))
            .b();

    public static void doGetAsync(Context context, final String url, final Callback callback) {
        ThreadExecutor.getInstance().execute(()->{
            MspLog.d(TAG, ()-> "doGetAsync() url:" + SensitiveInfoUtils.getNewUrl(url));
            HttpUrl httpUrl = HttpUrl.m(url);
            // A null here rejects the URL: the callback gets onFailure with a null Call and an
            // IOException on the executor thread, and nothing is enqueued.
            if (httpUrl == null) {
                MspLog.w(TAG, "doGetAsync() url not acceptable");
                callback.onFailure(null, new IOException("url not acceptable"));
                return;
            }

            Request.Builder builder = new Request.Builder()
                    .k(url)
                    .d();
            builder.a("Content-Type", "application/json");

            // enqueue returns at once; OkHttp later reports the response or failure to the
            // callback on its own thread.
            M_OKHTTP_CLIENT.a(builder.b()).enqueue(callback);
        });
    }

    public static void doPostAsync(Context context, final String url, String requestBodyData, Callback callback) {
        ThreadExecutor.getInstance().execute(() -> {
            MspLog.d(TAG, () -> "doPostAsync() url:" + SensitiveInfoUtils.getNewUrl(url));
            HttpUrl httpUrl = HttpUrl.m(url);
            if (httpUrl == null) {
                MspLog.e(TAG, "doPostAsync() url not acceptable ");
                callback.onFailure(null, new IOException("url not acceptable"));
                return;
            }
            // The body carries no media type, so the JSON Content-Type comes only from the header
            // added below; getBytes uses the platform default charset, and requestBodyData must
            // not be null.
            RequestBody requestBody = RequestBody.create(null, requestBodyData.getBytes());
            Request.Builder builder = new Request.Builder()
                    .k(url)
                    .h(requestBody);
            builder.a("Content-Type", "application/json");
            M_OKHTTP_CLIENT.a(builder.b()).enqueue(callback);
        });
    }

    public static OkHttpClient get() {
        return M_OKHTTP_CLIENT;
    }

    public static boolean isUrlInCallQueue(String url) {
        boolean found = false;
        HttpUrl httpUrl = HttpUrl.m(url);
        if (httpUrl == null) {
            return false;
        }
        Dispatcher dispatcher = M_OKHTTP_CLIENT.n();
        List<Call> runningCalls = dispatcher.k();
        List<Call> queuedCalls = dispatcher.j();
        // Both dispatcher lists are merged so that a single scan covers them.
        List<Call> calls = new ArrayList<>(runningCalls.size() + queuedCalls.size());
        calls.addAll(runningCalls);
        calls.addAll(queuedCalls);
        if (!calls.isEmpty()) {
            for (Call call : calls) {
                Request request = call.request();
                // Compares against the URL parsed above by HttpUrl equality, so an unparsable url
                // has already returned false; the first match ends the scan.
                if (request != null && httpUrl.equals(request.j())) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }
}
