/*
 * Collects space data wrappers and sets the shared flag when an emitted value has a space data
 * entity whose converted content is non-null.
 */
package telbevel

import com.oplus.questionnaire.data.SpaceDataEntityWrapper
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref
import questionnaire.QuestionnaireLog

class CacheValidityCollector(private val result: Ref.BooleanRef) : FlowCollector<SpaceDataEntityWrapper?> {
    override suspend fun emit(value: SpaceDataEntityWrapper?) {
        // 1.观察本地配置数据
        val cachedQuestionnaire = value?.spaceDataEntity?.convertContent()

        // 1.2使用本地的缓存的问卷配置
        if (value?.spaceDataEntity != null && cachedQuestionnaire != null) {
            // Only ever sets true and never resets it, so one valid emission keeps the flag true
            // for the rest of the collection.
            result.element = true
        }
        QuestionnaireLog.debug(MODULE_TAG,"isValidCacheData, collect_isValid:${result.element}")
    }
}
