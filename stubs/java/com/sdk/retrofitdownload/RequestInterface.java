// Stand-in for the H5 update SDK's Retrofit interface: check (POST, headers/body optional),
// download (GET the zip) and the install feedback (POST).
package com.sdk.retrofitdownload;

import com.sdk.retrofitdownload.bean.CheckUpdateRepo;
import com.sdk.retrofitdownload.bean.UpdateFeedbackResponse;
import io.reactivex.Observable;
import java.util.Map;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface RequestInterface {
    @POST Observable<CheckUpdateRepo> checkUpdate(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);
    @POST Observable<CheckUpdateRepo> checkUpdate(@Url String url, @Body RequestBody body);
    @POST Observable<CheckUpdateRepo> checkUpdate(@Url String url, @HeaderMap Map<String, String> headers);
    @POST Observable<CheckUpdateRepo> checkUpdate(@Url String url);

    @Streaming @GET Observable<ResponseBody> downloadFile(@Url String url);

    @POST Observable<UpdateFeedbackResponse> updateFeedback(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);
    @POST Observable<UpdateFeedbackResponse> updateFeedback(@Url String url, @HeaderMap Map<String, String> headers);
    @POST Observable<UpdateFeedbackResponse> updateFeedback(@Url String url, @Body RequestBody body);
    @POST Observable<UpdateFeedbackResponse> updateFeedback(@Url String url);
}
