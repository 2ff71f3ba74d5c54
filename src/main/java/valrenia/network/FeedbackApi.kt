/*
 * Declares the two signed POST endpoints of the feedback service, each taking a timestamp,
 * signature and app id as headers plus a JSON body, and returning an unexecuted Call.
 */
package valrenia.network

import com.coloros.operationManual.libnetwork.response.SearchKeyResponse
import valrenia.data.FaqCategoryAllData
import valrenia.data.FaqCategoryReqVO
import valrenia.data.SelfServiceData
import valrenia.data.SelfServiceReqVO
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface FeedbackApi {
    /**
     * Paths are relative and resolve against the base URL the service is built with.
     */
    @POST("feedback-app/api-new/self-service/first/list")
    fun fetchSelfServiceList(
        @Header("ts") ts: Long,
        @Header("sign") sign: String,
        @Header("appId") appId: String,
        @Body body: SelfServiceReqVO
    ): Call<SearchKeyResponse<List<SelfServiceData>>>

    @POST("feedback-app/api-new/faq-category/faq/list")
    fun fetchFaqCategoryList(
        @Header("ts") ts: Long,
        @Header("sign") sign: String,
        @Header("appId") appId: String,
        @Body body: FaqCategoryReqVO
    ): Call<SearchKeyResponse<List<FaqCategoryAllData>>>
}
