/*
 * Retrofit interface for two POST endpoints. Each call sends appId as a query parameter, appKey as
 * a header plus any extra headers from the map, and the request object as the body. Each returns a
 * Call that the caller must execute or enqueue.
 */
package api

import com.oplus.questionnaire.data.bean.AntiFatigueRequestBody
import com.oplus.questionnaire.data.bean.AntiFatigueResponse
import com.oplus.questionnaire.data.bean.SpaceDataRequestBody
import com.oplus.questionnaire.data.bean.SpaceDataResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query

/** The CDP server: anti-fatigue strategies and the spaces (cards, banners) of a module. */
interface QuestionnaireApi {
    @POST("cdp/v1/antiFatigue")
    fun fetchAntiFatigue(
        @Query("appId") appId: String,
        @Header("appKey") appKey: String,
        @HeaderMap headers: Map<String, String>,
        @Body body: AntiFatigueRequestBody
    ): Call<AntiFatigueResponse>

    /**
     * Same credentials and headers as fetchAntiFatigue; only the path, body and response types
     * differ.
     */
    @POST("cdp/v1/spaceData")
    fun fetchSpaceData(
        @Query("appId") appId: String,
        @Header("appKey") appKey: String,
        @HeaderMap headers: Map<String, String>,
        @Body body: SpaceDataRequestBody
    ): Call<SpaceDataResponse>
}
