package app.cdp

import android.content.Context
import com.oplus.questionnaire.data.AppDatabase
import com.oplus.questionnaire.data.update.UpdateModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import questionnaire.DarkModeUtil
import questionnaire.QuestionnaireLog
import telbevel.CdpDataProcessor

/**
 * Entry point for the CDP feature. Call init before cacheSpaceData, because that method reads the
 * lateinit context that init sets.
 */
object CdpSdk {

    /**
     * 初始化 CDP SDK
     * @param context 上下文
     * @param appId CDP App ID
     * @param appSecret CDP App Secret
     * @param appCode CDP App Code
     */
    @JvmStatic
    fun init(context: Context, appId: String, appSecret: String, appCode: String) {
        // 确保CDP数据库已初始化
        AppDatabase.initDB(context)
        // 初始化CDP配置
        CdpConfig.init(context, appId, appSecret, appCode)
    }

    /**
     * 缓存空间配置数据
     */
    @JvmStatic
    suspend fun cacheSpaceData(){
        val supportIns = CdpDataProcessor
        QuestionnaireLog.debug("CdpViewModel", "onlyGetSpaceDataToCache")

        // Nothing is fetched unless the questionnaire is allowed and the app is in light mode.
        // Both checks return silently.
        if (!supportIns.canShowQuestionnaire()) return
        // This throws if init has not run, because cdpApplicationContext is lateinit.
        if (!DarkModeUtil.isLightMode(CdpConfig.cdpApplicationContext)) return
        // 切换调度器拉取空间数据并缓存
        withContext(Dispatchers.IO) {
            supportIns.fetchSpaceDataToCache()
        }
    }

    /**
     * 分发动作类型
     */
    @JvmStatic
    fun dispatchAction(type: Int) {
        CdpDataProcessor.updateLiveData.postValue(UpdateModel(null, null, type))
    }
}
