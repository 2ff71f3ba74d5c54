/*
 * Adds an msp_uid header carrying the SDK's ouid to each request passing through the client's
 * interceptor chain, then forwards the rebuilt request.
 */
package com.heytap.msp.sdk.common.utils;

import android.content.Context;

import com.heytap.msp.sdk.base.common.log.MspLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class PublicParamInterceptor implements Interceptor {
    public static final String TAG = "PublicParamInterceptor";
    private static final String REQ_HEADER_OUID = "msp_uid";

    private Context mContext;

    public PublicParamInterceptor(Context context) {
        this.mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder request2Builder = request.h();

        String ouid = SdkUtil.getOuid(mContext);
        // The header is added only when ouid is one or more ASCII letters or digits, e.g. "abc123"
        // passes while "" or "ab-12" fail; a failing value is logged and the request still
        // proceeds without the header.
        if (!ouid.matches("^[0-9a-zA-Z]+$")){
            MspLog.e(TAG, "ouid format error");
        }else {
            request2Builder.a(REQ_HEADER_OUID, ouid);
        }

        Request request2 = request2Builder.b();
        MspLog.d(TAG, ()->"intercept, =" + request2.e());

        return chain.proceed(request2);
    }
}
