/*
 * Declares Retrofit endpoints for fetching seedling card content and uploading device data. Each
 * method returns a Call that has not run yet, so the caller must enqueue or execute it. Every
 * request carries ts, sign and appId headers, and the device-info upload adds sv, src, shad and
 * accesstokenkey. Bodies are nullable and are serialized by the converter configured on the
 * Retrofit instance.
 */
package com.coloros.operationManual.valrenia.seedlingCard.service

import com.coloros.operationManual.valrenia.bean.UMSAndNegativeScreenCardRequestVO
import com.coloros.operationManual.valrenia.bean.UMSAndNegativeScreenRespVO
import com.coloros.operationManual.valrenia.seedlingCard.response.CardPromoteV1
import com.coloros.operationManual.valrenia.seedlingCard.response.DorbeFenCardReqVO
import com.coloros.operationManual.valrenia.seedlingCard.response.FanzaiReqV3
import com.coloros.operationManual.valrenia.seedlingCard.response.UMSRecommendCardPageReqV1
import com.coloros.operationManual.libnetwork.response.DorbeFenResponse
import com.coloros.operationManual.libnetwork.response.SkillResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Both card-info methods return SkillResponse wrapping CardPromoteV1, and they differ only in path
 * and request body type.
 */
interface SeedingCardService {

    /**
     * get seedling card info
     */
    @POST("related-tips/ums-metis/v1")
    fun getMetisSkillCardInfo(
        @Header("ts") ts: Long, @Header("sign") sign: String,
        @Header("appId") appId: String, @Body req: FanzaiReqV3?
    ): Call<SkillResponse<CardPromoteV1>>

    /**
     * get seedling card info
     */
    @POST("ums-recommend-card/v2/page")
    fun getNewSkillCardInfo(
        @Header("ts") ts: Long, @Header("sign") sign: String,
        @Header("appId") appId: String, @Body req: UMSRecommendCardPageReqV1?
    ): Call<SkillResponse<CardPromoteV1>>

    /**
     * report co create data
     */
    @POST("client/ubiquitous/upload/device-info")
    fun reportDorbeFenInfo(
        @Header("appId") appId: String,
        @Header("ts") ts: Long,
        @Header("sv") sv: String,
        @Header("sign") sign: String,
        @Header("src") src: Int,
        @Header("shad") shad: String,
        @Header("accesstokenkey") accesstokenkey: String,
        @Body body: DorbeFenCardReqVO?
    ): Call<DorbeFenResponse<String>>

    /**
     * The leading slash makes this path resolve against the host root. Any path segment of the
     * base URL is dropped, unlike the relative paths of the other methods.
     */
    @POST("/related-tips/ums-subscribe-card/v1")
    fun reportGeneralRecommendData(
        @Header("ts") ts: Long,
        @Header("sign") sign: String,
        @Header("appId") appId: String, @Body req: UMSAndNegativeScreenCardRequestVO?
    ): Call<SkillResponse<UMSAndNegativeScreenRespVO>>
}
