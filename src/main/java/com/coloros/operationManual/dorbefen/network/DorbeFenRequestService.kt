/*
 * Declares the Retrofit endpoints this feature calls: user authentication and permission checks,
 * event center and participation data, the tasting feed and a recommendation card, plus a
 * recruit-plan check. Each method returns an unexecuted Call, so the caller decides whether to run
 * it synchronously or enqueue it. Paths are relative to the base URL of the Retrofit instance that
 * creates the service. Every call except the recruit check carries appId, ts, sv, sign and src
 * headers, and some also take shad, accesstokenkey and aesKey values that callers supply.
 */
package com.coloros.operationManual.dorbefen.network

import com.coloros.operationManual.dorbefen.data.AuthUserReqVO
import com.coloros.operationManual.dorbefen.data.DorbeFenAuthUserData
import com.coloros.operationManual.dorbefen.data.DorbeFenCheckUserData
import com.coloros.operationManual.dorbefen.data.DorbeFenNews
import com.coloros.operationManual.dorbefen.data.EventCenterData
import com.coloros.operationManual.dorbefen.data.MyDorbeFenEventData
import com.coloros.operationManual.dorbefen.data.OperationRecommendCard
import com.coloros.operationManual.dorbefen.data.OtaRecruitPlanData
import com.coloros.operationManual.dorbefen.data.RecruitPlanReq
import com.coloros.operationManual.dorbefen.data.TastingReq
import com.coloros.operationManual.libnetwork.response.DorbeFenResponse
import com.coloros.operationManual.libnetwork.response.OtaResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * @Desc :请求接口
 */
interface DorbeFenRequestService {
    /**
     * The body object is serialized by the converter the Retrofit instance was built with; token
     * is nullable, and Retrofit omits a header whose value is null.
     */
    @POST("activityInfo/login/authUserNew")
    fun authUser(
        @Header("appId") appId: String,
        @Header("ts") tsClient: Long,
        @Header("sv") sign: String,
        @Header("sign") token: String?,
        @Header("src") instantToken: Int,
        @Header("shad") tsServer: String,
        @Header("accesstokenkey") eventId: String,
        @Header("aesKey") aesKey: String,
        @Body body: AuthUserReqVO,
    ): Call<DorbeFenResponse<DorbeFenAuthUserData>>

    /**
     * The only call without signing headers; it uses OtaResponse instead of DorbeFenResponse.
     */
    @POST("recruit/checkRecruitPlan")
    fun checkOtaRecruitPlan(@Body body: RecruitPlanReq): Call<OtaResponse<OtaRecruitPlanData>>

    @FormUrlEncoded
    @POST("activityInfo/login/checkUserPermissionNew")
    fun checkUserPermission(
        @Header("appId") appId: String,
        @Header("ts") tsClient: Long,
        @Header("sv") sign: String,
        @Header("sign") token: String?,
        @Header("src") instantToken: Int,
        @Header("shad") tsServer: String,
        @Header("accesstokenkey") eventId: String,
        @Header("aesKey") aesKey: String,
        @Field("ssoId") ssoId: String
    ): Call<DorbeFenResponse<DorbeFenCheckUserData>>

    /**
     * Takes only the five base headers, with no body, query, shad or accesstokenkey.
     */
    @GET("client/activityInfo/getHomePageActivityInfo")
    fun reportEventCenterInfo(
        @Header("appId") appId: String,
        @Header("ts") tsClient: Long,
        @Header("sv") sign: String,
        @Header("sign") token: String?,
        @Header("src") instantToken: Int,
    ): Call<DorbeFenResponse<EventCenterData>>

    /**
     * Adds shad and accesstokenkey to the base headers; the Long ts value is sent as its decimal
     * string.
     */
    @GET("client/activityInfo/self/list/cnt/participate-activities")
    fun reportMyDorbeFenInfo(
        @Header("appId") appId: String,
        @Header("ts") tsClient: Long,
        @Header("sv") sign: String,
        @Header("sign") token: String?,
        @Header("src") instantToken: Int,
        @Header("shad") tsServer: String,
        @Header("accesstokenkey") eventId: String,
    ): Call<DorbeFenResponse<MyDorbeFenEventData>>

    /**
     * The feed and recommendation-card calls share the same headers and TastingReq body and differ
     * only in path and result type, the feed returning a list.
     */
    @POST("tasting/activity/feed-list")
    fun requestDorbeFenNews(
        @Header("appId") appId: String,
        @Header("ts") tsClient: Long,
        @Header("sv") sign: String,
        @Header("sign") token: String?,
        @Header("src") instantToken: Int,
        @Body body: TastingReq,
    ): Call<DorbeFenResponse<List<DorbeFenNews>>>

    @POST("tasting/activity/recommendation-card")
    fun requestOperationRecommendationCard(
        @Header("appId") appId: String,
        @Header("ts") tsClient: Long,
        @Header("sv") sign: String,
        @Header("sign") token: String?,
        @Header("src") instantToken: Int,
        @Body body: TastingReq,
    ): Call<DorbeFenResponse<OperationRecommendCard>>
}
