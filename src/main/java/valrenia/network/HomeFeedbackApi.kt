/*
 * Declares the Retrofit endpoints for home-screen content. Five are POST calls signed with ts,
 * sign and appId headers and a JSON body, with results wrapped in SkillResponse. The search key
 * endpoint is a GET whose result is wrapped in SearchKeyResponse. Every method returns an
 * unexecuted Call, and its relative path resolves against the base URL the service is built with.
 */
package valrenia.network

import com.coloros.operationManual.libnetwork.response.SearchKeyResponse
import com.coloros.operationManual.libnetwork.response.SkillResponse
import valrenia.data.HomeBannerData
import valrenia.data.HomeBannerReqVO
import valrenia.data.HomeModuleData
import valrenia.data.HomeModuleReqVO
import valrenia.data.HotTipsData
import valrenia.data.HotTipsReqVO
import valrenia.data.OsIntroduceData
import valrenia.data.OsIntroduceReqVO
import valrenia.data.SearchKey
import valrenia.data.TilesData
import valrenia.data.TilesReqVO
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface HomeFeedbackApi {

    @POST("home/v2/module")
    fun fetchHomeModule(
        @Header("ts") ts: Long,
        @Header("sign") sign: String,
        @Header("appId") appId: String,
        @Body body: HomeModuleReqVO
    ): Call<SkillResponse<List<HomeModuleData>>>

    @POST("home/banner")
    fun fetchHomeBanner(
        @Header("ts") ts: Long,
        @Header("sign") sign: String,
        @Header("appId") appId: String,
        @Body body: HomeBannerReqVO
    ): Call<SkillResponse<List<HomeBannerData>>>

    @POST("hot-tips/list")
    fun fetchHotTips(
        @Header("ts") ts: Long,
        @Header("sign") sign: String,
        @Header("appId") appId: String,
        @Body body: HotTipsReqVO
    ): Call<SkillResponse<List<HotTipsData>>>

    /**
     * Unlike the signed endpoints, this GET carries no ts, sign or appId. It identifies the device
     * through the Fb-Model and Fb-Coloros headers and pages results with the pageSize and
     * currentPage query parameters, plus an integer isBackup flag.
     */
    @GET("feedback-app/search/getSearchKey")
    fun fetchSearchKey(
        @Header("Fb-Model") model: String,
        @Header("Fb-Coloros") coloros: String,
        @Query("pageSize") pageSize: Int,
        @Query("currentPage") currentPage: Int,
        @Query("isBackup") isBackup: Int
    ): Call<SearchKeyResponse<List<SearchKey>>>

    /**
     * Returns a single OsIntroduceData object rather than a list, as fetchTiles does with
     * TilesData.
     */
    @POST("related-tips/ums-new-phone")
    fun fetchOsIntroduce(
        @Header("ts") ts: Long,
        @Header("sign") sign: String,
        @Header("appId") appId: String,
        @Body body: OsIntroduceReqVO
    ): Call<SkillResponse<OsIntroduceData>>

    @POST("home/tile")
    fun fetchTiles(
        @Header("ts") ts: Long,
        @Header("sign") sign: String,
        @Header("appId") appId: String,
        @Body body: TilesReqVO
    ): Call<SkillResponse<TilesData>>
}
