/*
 * Records each user operation on a popup content type and updates the anti-fatigue state kept in
 * preferences. recordUserOperation stores the operation in the database and saves it as the last
 * operation. For operation type 0, it then checks two limits from the content type's strategy: the
 * 30-day total and the run of consecutive type-0 operations. When either limit is reached, it
 * writes the current time into preferences. Both checks query the database again, so they see the
 * row just inserted, while getExposureSumTime only reads a stored counter.
 */
package app.cdp.ui

import android.content.Context
import com.oplus.questionnaire.data.AppDatabase
import com.oplus.questionnaire.data.entity.UserOperationEntity
import questionnaire.QuestionnaireLog

object AntiFatigueUtil {

    private const val TAG = "StaticUtil"

    /**
     * 插入用户操作数据
     */

    @JvmStatic
    fun recordUserOperation(
        context: Context,
        serviceId: Int,
        contentTypeId: Int,
        operationType: Int,
        previousOperationType: Int,
        preOperationContentTypeId: Int,
       time:Long
    ) {
        // The row is inserted before the limit checks, so their counts include it. The
        // last-operation keys are then overwritten, which is why the previous operation type and
        // content type id arrive as parameters instead of being read here.
        AppDatabase.db.userOperationDao().insertUserOperation(
            UserOperationEntity(
                null,
                serviceId,
                contentTypeId,
                operationType,
                time,
                TimeFormat.sdf.format(time)
            )
        )
        //存储上一次操作类型
        PreferencesUtils.put(context,key = "last_user_operation", value = operationType)
        //存储上一次操作的contentTypeId
        PreferencesUtils.put(context,key = "last_operation_content_type_id", value = contentTypeId)


        /**
         * 更新反打扰策略
         */
        if (operationType==0) {
            // With no strategy row for this content type, nothing below runs except the final log.
            val antiFatigueStrategyEntity = AppDatabase.db.antiFatigueStrategyDao().getAntiFatigueStrategyByContentType(contentTypeId)
            antiFatigueStrategyEntity?.let { strategy ->

                if (isReachMaxCloseSumTime(contentTypeId, strategy.closeSumTimeLimit)) {
                    QuestionnaireLog.verbose(
                        TAG,
                        "insertUerOperation -> $contentTypeId" +
                                "已达到最大累计关闭次数:${strategy.closeSumTimeLimit}"
                    )
                    // The total-count stamp is written whenever the limit is reached, apart from
                    // the consecutive checks that follow. Example: with closeSumTimeLimit 5, the
                    // fifth type-0 row in 30 days gives 5 >= 5, so the current time is stored
                    // under "<id>_sumCloseInvisibleTime".
                    PreferencesUtils.put(
                        context,
                        key = "${contentTypeId}_sumCloseInvisibleTime",
                        value = time
                    )
                }

                // A consecutive run needs the previous operation to also be type 0 on the same
                // content type. Either mismatch returns early, which also skips the summary log at
                // the end.
                if (previousOperationType!=0){
                    QuestionnaireLog.verbose(
                        TAG,
                        "insertUerOperation -> previousOperationType is not IGNORE"
                    )
                    return
                }

                if (preOperationContentTypeId!=contentTypeId){
                    QuestionnaireLog.verbose(
                        TAG,
                        "insertUerOperation -> preOperationContentTypeId is different "
                    )
                    return
                }


                if (isReachMaxContinuousCloseTime(
                        contentTypeId,
                        strategy.closeContinueTimeLimit
                    )
                ) {
                    QuestionnaireLog.verbose(
                        TAG,
                        "insertUerOperation -> $contentTypeId" +
                                "最大连续关闭次数:${strategy.closeContinueTimeLimit}"
                    )
                    // Stores the time under "<id>_continuousCloseInvisibleTime" when the most
                    // recent operations in the window are all type 0.
                    PreferencesUtils.put(
                        context,
                        key = "${contentTypeId}_continuousCloseInvisibleTime",
                        value = time
                    )
                }
            }
        }

        QuestionnaireLog.verbose(
            "StaticUtil",
            "insertUerOperation serviceId=$serviceId, contentTypeId=$contentTypeId, operationType=$operationType"
        )
    }

    /**
     * 查询指定contentTypeId已存储的累计曝光次数
     */
    @JvmStatic
    fun getExposureSumTime(context: Context, contentTypeId: Int): Int {
        // A missing key or a failed read yields 0.
        return PreferencesUtils.getInt(context, key = "${contentTypeId}_exposureSumTime" ,defaultValue = 0)
    }

    /**
     * 查询30天内指定弹窗的累计关闭次数是否达到阈值
     */
    fun isReachMaxCloseSumTime(contentTypeId: Int, closeSumTimeLimit: Int): Boolean {
        // 2592000000 ms is 30 days (30 × 24 × 3600 × 1000), and only rows after this cutoff are
        // counted.
        val true30Ago = System.currentTimeMillis() -2592000000L
        val closeCount = AppDatabase.db.userOperationDao()
            .querySpecificOperationInSpecificTimeAgo(contentTypeId, 0, true30Ago)?.size ?:0
        // A null query result counts as 0, so it reaches the limit only when the limit is 0 or
        // less.
        val isReachMax = closeCount >= closeSumTimeLimit
        QuestionnaireLog.verbose(TAG, "isReachMaxCloseSumTime = $isReachMax")
        return isReachMax
    }

    /**
     * 查询30天内指定弹窗的连续关闭次数是否达到阈值
     */
    fun isReachMaxContinuousCloseTime(
        contentTypeId: Int,
        isReachMaxContinuousCloseTime: Int
    ): Boolean {
        val true30Ago = System.currentTimeMillis() - 2592000000L
        val allOperations = AppDatabase.db.userOperationDao()
            .queryAllOperationInSpecificTimeAgo(contentTypeId, true30Ago)
        // A null result returns false here. An empty list returns true only when the limit is 0
        // or less.
        if (allOperations == null) {
            QuestionnaireLog.verbose(TAG,  "isReachMaxCloseSumTime = false,allOperations is null or empty")
            return false
        }
        // 操作次数少于阈值时未达到连续关闭次数
        if (allOperations.size < isReachMaxContinuousCloseTime) {
            QuestionnaireLog.verbose(TAG, "isReachMaxCloseSumTime = false,operation count below limit")
            return false
        }
        // 检查最近的若干次操作，越界的下标跳过
        for (index in (allOperations.size - isReachMaxContinuousCloseTime) until allOperations.size) {
            if (index >= 0) {
                val userOperationEntity = allOperations[index]
                if (userOperationEntity.operationType != 0) {
                    QuestionnaireLog.verbose(TAG,"isReachMaxCloseSumTime = false,find 第${index}次操作$userOperationEntity is not ignore")
                    return false
                }
            }
        }
        QuestionnaireLog.verbose(TAG, "isReachMaxCloseSumTime = true, all is ignore")
        return true
    }
}
