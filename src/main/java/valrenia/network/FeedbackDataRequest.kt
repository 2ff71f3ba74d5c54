/*
 * Fetches FAQ category and self-service lists from the feedback backend as suspend calls. Each
 * method checks connectivity, takes one timestamp, reads device details from the OTA manager,
 * builds a request body and signs it with the app id and secret. It then hands a FeedbackApi call
 * to RetrofitManager.doRequest against the host from AppInfoUtils. The two methods share no state
 * and can run in any order.
 */
package valrenia.network

import app.util.ApplicationHolder
import app.util.Logger2 as Logger
import com.coloros.operationManual.valrenia.utils.NetworkUtils
import com.coloros.operationManual.valrenia.utils.AppInfoUtils
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.coloros.operationManual.libnetwork.RetrofitManager
import com.coloros.operationManual.libnetwork.util.SkillSignUtils
import device.DeviceInfoModel
import device.DeviceUtils
import valrenia.data.FaqCategoryAllData
import valrenia.data.FaqCategoryReqVO
import valrenia.data.SelfServiceData
import valrenia.data.SelfServiceReqVO
import h5update.OtaManager

object FeedbackDataRequest {
    private const val TAG = "FeedbackDataRequest"

    suspend fun requestFaqCategoryData(): List<FaqCategoryAllData>? {
        Logger.info(TAG, "requestFaqCategoryData")
        val app = ApplicationHolder.application
        // Offline short-circuit: nothing is built and null is returned, the same value a null
        // doRequest result gives, so callers cannot tell the two apart.
        if (!NetworkUtils.isNetworkAvailable(app)) {
            Logger.info(TAG, "requestFaqCategoryData, network is not available")
            return null
        }
        // Used only as signature input; the HTTP path comes from the annotation on
        // FeedbackApi.fetchFaqCategoryList.
        val apiPath = "/api-new/faq-category/faq/list"
        // Read once so the ts header and the value fed into buildSignature are identical; a second
        // clock read could differ.
        val ts = System.currentTimeMillis()
        // May be null; every body field derived from it then becomes null.
        val deviceInfo = OtaManager.getInstance()
        val retrofitManager = RetrofitManager.instance
        // The trailing slash is needed because Retrofit requires a base URL ending in '/' for
        // relative endpoint paths.
        val api = AppInfoUtils.getHost(app) + "/"
        // The lambda runs with the FeedbackApi proxy as receiver, so fetchFaqCategoryList is
        // called unqualified. The signed body and the sent body are two separately built
        // FaqCategoryReqVO instances with identical arguments; any field change must be made in
        // both, or the signature no longer covers what is sent.
        val response: List<FaqCategoryAllData>? =
            retrofitManager.doRequest<FeedbackApi, List<FaqCategoryAllData>>(FeedbackApi::class.java, api) {
                // The signature is computed over the same body that is sent
                fetchFaqCategoryList(
                    ts,
                    SkillSignUtils.buildSignature(
                        FaqCategoryReqVO(
                            productCode = deviceInfo?.productName,
                            language = deviceInfo?.locale,
                            region = deviceInfo?.region,
                            osVersion = deviceInfo?.romVersion,
                            model = DeviceInfoModel.getInstance()?.getModel(),
                            applicationVersion = FeedbackUtils.getVersionCode(app, app.packageName).toString(),
                            brand = DeviceUtils.getBrand(),
                            size = 6
                        ),
                        apiPath,
                        ts,
                        AppInfoUtils.getAppId(),
                        AppInfoUtils.getAppSecret()
                    ),
                    AppInfoUtils.getAppId(),
                    FaqCategoryReqVO(
                        productCode = deviceInfo?.productName,
                        language = deviceInfo?.locale,
                        region = deviceInfo?.region,
                        osVersion = deviceInfo?.romVersion,
                        model = DeviceInfoModel.getInstance()?.getModel(),
                        applicationVersion = FeedbackUtils.getVersionCode(app, app.packageName).toString(),
                        brand = DeviceUtils.getBrand(),
                        size = 6
                    )
                )
            }
        Logger.info(TAG, "requestFaqCategoryData data: $response")
        return response
    }

    /**
     * Same flow as requestFaqCategoryData, but SelfServiceReqVO carries no brand or size.
     */
    suspend fun requestSelfServiceData(): List<SelfServiceData>? {
        Logger.info(TAG, "requestSelfServiceData")
        val app = ApplicationHolder.application
        if (!NetworkUtils.isNetworkAvailable(app)) {
            Logger.info(TAG, "requestSelfServiceData, network is not available")
            return null
        }
        // Signature input only; the single timestamp and trailing slash rules above apply here
        // too.
        val apiPath = "/api-new/self-service/first/list"
        val ts = System.currentTimeMillis()
        val deviceInfo = OtaManager.getInstance()
        val retrofitManager = RetrofitManager.instance
        val api = AppInfoUtils.getHost(app) + "/"
        // Both SelfServiceReqVO instances must stay field-for-field identical for the signature to
        // match the sent body.
        val response: List<SelfServiceData>? =
            retrofitManager.doRequest<FeedbackApi, List<SelfServiceData>>(FeedbackApi::class.java, api) {
                // The signature is computed over the same body that is sent
                fetchSelfServiceList(
                    ts,
                    SkillSignUtils.buildSignature(
                        SelfServiceReqVO(
                            productCode = deviceInfo?.productName,
                            language = deviceInfo?.locale,
                            region = deviceInfo?.region,
                            osVersion = deviceInfo?.romVersion,
                            model = DeviceInfoModel.getInstance()?.getModel(),
                            applicationVersion = FeedbackUtils.getVersionCode(app, app.packageName).toString()
                        ),
                        apiPath,
                        ts,
                        AppInfoUtils.getAppId(),
                        AppInfoUtils.getAppSecret()
                    ),
                    AppInfoUtils.getAppId(),
                    SelfServiceReqVO(
                        productCode = deviceInfo?.productName,
                        language = deviceInfo?.locale,
                        region = deviceInfo?.region,
                        osVersion = deviceInfo?.romVersion,
                        model = DeviceInfoModel.getInstance()?.getModel(),
                        applicationVersion = FeedbackUtils.getVersionCode(app, app.packageName).toString()
                    )
                )
            }
        // Logs the whole list, or null.
        Logger.info(TAG, "requestSelfServiceData data: $response")
        return response
    }
}
