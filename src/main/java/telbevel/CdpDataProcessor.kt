/*
 * Holds shared questionnaire state and produces the space data to show, gated on initialization, a
 * Chinese locale and network availability. getSpaceDataFlow checks canShowQuestionnaire, runs
 * updateLocal on the IO dispatcher, then emits localSpaceData tagged as local data.
 * isValidCacheData collects that flow with CacheValidityCollector to turn it into a boolean, and
 * fetchSpaceDataToCache runs updateRemote.
 */
package telbevel

import androidx.lifecycle.MutableLiveData
import app.cdp.CdpConfig
import com.oplus.questionnaire.data.AppDatabase
import com.oplus.questionnaire.data.SpaceDataEntityWrapper
import com.oplus.questionnaire.data.constant.DataSource
import com.oplus.questionnaire.data.entity.AntiFatigueEntity
import com.oplus.questionnaire.data.entity.IgnoredRecord
import com.oplus.questionnaire.data.entity.SpaceDataEntity
import com.oplus.questionnaire.data.update.UpdateModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import questionnaire.DarkModeUtil
import questionnaire.QuestionnaireLog
import questionnaire2.CdpRepository
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * Log tag shared by the debug and error calls in this package, including CacheValidityCollector.
 */
internal const val MODULE_TAG = "CdpViewModel"

object CdpDataProcessor {

    val updateLiveData = MutableLiveData<UpdateModel>()

    /**
     * This is a Lazy holder, so callers read repository.value, and CdpRepository is created only
     * on that first read.
     */
    val repository = lazy {
        CdpRepository()
    }

    /**
     * Overwritten by each collection of getSpaceDataFlow that passes canShowQuestionnaire, and may be set
     * to null there.
     */
    var localSpaceData: SpaceDataEntity? = null
    var cachedSpaceData: List<SpaceDataEntity>? = null
    var cachedAntiFatigueData: List<AntiFatigueEntity>? = null

    /** Fetches the anti-fatigue strategies and the space data from the server into the database. */
    suspend fun fetchSpaceDataToCache() = coroutineScope { updateRemote() }

    suspend fun isValidCacheData(): Boolean {
        // BooleanRef starts false, so the result stays false when the flow emits nothing, for
        // example when canShowQuestionnaire fails.
        val isValid = Ref.BooleanRef()
        getSpaceDataFlow().collect(CacheValidityCollector(isValid))
        QuestionnaireLog.debug(MODULE_TAG,"isValidCacheData, final_isValid:${isValid.element}")
        return isValid.element
    }

    /** The space data to show now: the first stored entry that passes the fatigue and ignore checks. */
    fun getSpaceDataFlow(): Flow<SpaceDataEntityWrapper?> =
        flow {
            QuestionnaireLog.debug(MODULE_TAG,"getLocalCacheData")
            // 如果初始化、网络判断不成功，则不显示问卷
            if (!canShowQuestionnaire()) {
                // Ends the flow without emitting, so collectors see it complete with no values.
                return@flow
            }
            // updateLocal runs before the emit, so the emitted wrapper carries the localSpaceData
            // set during this collection.
            withContext(Dispatchers.IO) {
                // 获取本地缓存的问卷配置数据
                updateLocal()
            }
            // 请求结果
            emit(
                SpaceDataEntityWrapper(
                    localSpaceData,
                    dataSource = DataSource.LOCAL
                )
            )
        }

    fun recordIgnoredService(folderId: Int?) {
        // A null folderId records nothing; otherwise the folder is stored with the current time in
        // milliseconds.
        if(folderId == null) return
        AppDatabase.db.ignoredServiceDao().insertIgnoredService(IgnoredRecord(
            folderId, System.currentTimeMillis()))
    }

    fun canShowQuestionnaire(): Boolean {
        if (!CdpConfig.checkInitialized()) {
            QuestionnaireLog.error(MODULE_TAG,"you should initQuestionnaire first")
            return false
        }
        // Locale.toString gives forms such as zh_CN or zh_TW_#Hant, so any locale whose string
        // contains zh passes this check.
        val supportedLanguage = Locale.getDefault().toString()
        if (!supportedLanguage.contains("zh")) {
            QuestionnaireLog.error(MODULE_TAG,"unsupported language ")
            return false
        }
        if (!DarkModeUtil.isNetworkAvailable(CdpConfig.cdpApplicationContext)) {
            QuestionnaireLog.error(MODULE_TAG,"network is not available")
            return false
        }
        return true
    }
}
