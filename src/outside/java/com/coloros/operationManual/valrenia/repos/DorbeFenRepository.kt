package com.coloros.operationManual.valrenia.repos

import com.coloros.operationManual.valrenia.bean.DorbeFenCardData
import com.coloros.operationManual.valrenia.utils.AppLogger

class DorbeFenRepository {
    /**
     * 删除指定的共创卡片数据
     */
    suspend fun deleteDorbeFenCardData(data: DorbeFenCardData) {
        try {
            TipsDatabase.database.getDorbeFenCardDao().delete(data)
        } catch (t: Throwable) {
            AppLogger.error(TAG, "delete dorbeFenCardData failed  -> ${t.message}")
        }
    }

    /**
     * 查询所有共创卡片数据
     */
    suspend fun queryDorbeFenCardDataList(): MutableList<DorbeFenCardData> {
        // Query failures are logged and turned into an empty list, so callers cannot tell an error
        // from having no cards.
        val list: MutableList<DorbeFenCardData> = try {
            TipsDatabase.database.getDorbeFenCardDao().getAll()
        } catch (ex: Exception) {
            AppLogger.error(TAG, "getDorbeFenCardDataList Error${ex.message}")
            mutableListOf()
        }
        return list
    }

    /**
     * 获取指定活动的最小cardId
     */
    suspend fun getMinCardId(activityId: String): Int? {
        // Returns null both when the query fails and when the DAO finds no card for the activity.
        try {
            AppLogger.error(TAG, "getMinCardId")
            return TipsDatabase.database.getDorbeFenCardDao().getMinCardId(activityId)
        } catch (ex: Exception) {
            AppLogger.error(TAG, "getMinCardId Error${ex.message}")
        }
        return null
    }


    /**
     * 插入或更新共创卡片数据
     */
    suspend fun insertOrUpdateDorbeFenCardData(list: List<DorbeFenCardData>) {
        // Deleting the given rows first means the upsert loop writes fresh rows; if any step
        // throws, the remaining cards are skipped and the error is only logged.
        try {
            TipsDatabase.database.getDorbeFenCardDao().deleteAll(list)
            for (dorbeFenCardData in list) {
                AppLogger.info(TAG, "insertOrUpdate cardId: ${dorbeFenCardData.cardId}")
                // isTriggered is not passed, so its value is left to the DAO's upsert rather than
                // copied from the incoming data.
                TipsDatabase.database.getDorbeFenCardDao().upsert(
                    cardId = dorbeFenCardData.cardId,
                    activityType = dorbeFenCardData.activityType,
                    activityId = dorbeFenCardData.activityId,
                    cardTitle = dorbeFenCardData.cardTitle,
                    cardIcon = dorbeFenCardData.cardIcon,
                    pushStartTime = dorbeFenCardData.pushStartTime,
                    pushEndTime = dorbeFenCardData.pushEndTime
                )
            }
        } catch (ex: Exception) {
            AppLogger.error(TAG, "insertOrUpdate co create card failed${ex.message}")
        }
    }

    /**
     * 更新数据库中是否触发的状态
     */
    suspend fun updateIsTriggered(isTriggered: Int, activityId: String) {
        // Throwable is caught, so even errors are logged and swallowed; callers get no signal that
        // the update failed.
        try {
            TipsDatabase.database.getDorbeFenCardDao().updateIsTriggered(isTriggered, activityId)
        } catch (ex: Throwable) {
            AppLogger.error(TAG, "updateIsTriggered failed  -> ${ex.message}")
        }
    }

    companion object {
        private const val TAG = "DorbeFenRepository"
    }
}
