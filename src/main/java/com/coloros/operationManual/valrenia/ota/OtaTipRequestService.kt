/*
 * A Retrofit interface that posts the signed OTA tip body with ts, sign and appId headers and
 * reads the reply as SkillResponse<OtaTip>.
 */
package com.coloros.operationManual.valrenia.ota

import com.coloros.operationManual.libnetwork.response.SkillResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface OtaTipRequestService {
    @POST("related-tips/ota")
    fun getOtaTipInfo(
        @Header("ts") ts: Long,
        @Header("sign") sign: String,
        @Header("appId") appId: String,
        @Body otaTipReqVO: OtaTipReqVO
    ): Call<SkillResponse<OtaTip>>
}
