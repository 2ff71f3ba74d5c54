/*
 * Reads and writes DorbeFenCardData rows through the DorbeFenCardDao of the shared TipsDatabase.
 * Every method catches failures and logs them through AppLogger instead of passing them on. As a
 * result, reads fall back to an empty list or null, and failed writes leave only a log line. The
 * delete and trigger-date methods catch Throwable, while the others catch only Exception.
 */
package com.coloros.operationManual.valrenia.repos

import com.coloros.operationManual.valrenia.bean.DorbeFenCardData
import com.coloros.operationManual.valrenia.utils.LogUtils as AppLogger

class DorbeFenRepository {
    /**
     * 删除指定的共创卡片数据
     */
    suspend fun deleteDorbeFenCardData(data: DorbeFenCardData) {
        try {
            TipsDatabase.database.getDorbeFenCardDao().deleteCard(data)
        } catch (t: Throwable) {
            AppLogger.error(TAG, "delete dorbeFenCardData failed  -> ${t.message}")
        }
    }

    /**
     * 查询所有共创卡片数据
     */
    suspend fun queryDorbeFenCardDataList(): MutableList<DorbeFenCardData> {
        // On an Exception the caller gets a new empty list, so an empty result can mean either no
        // rows or a failed query.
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
        try {
            AppLogger.error(TAG, "getMinCardId")
            // Returns whatever the DAO's trigger-date lookup yields for this activity, so a null
            // result can come from a failed query or from the DAO itself.
            return TipsDatabase.database.getDorbeFenCardDao().findFirstCardIdByTriggerDate(activityId)
        } catch (ex: Exception) {
            AppLogger.error(TAG, "getMinCardId Error${ex.message}")
        }
        return null
    }


    /**
     * 插入或更新共创卡片数据
     */
    suspend fun insertOrUpdateDorbeFenCardData(list: List<DorbeFenCardData>) {
        // New cards are inserted and known ones get the new fields, keeping the day each was
        // shown; if any step throws, the remaining cards are skipped and the error is only logged.
        try {
            TipsDatabase.database.getDorbeFenCardDao().insertAll(list)
            for (dorbeFenCardData in list) {
                AppLogger.info(TAG, "insertOrUpdate cardId: ${dorbeFenCardData.cardId}")
                TipsDatabase.database.getDorbeFenCardDao().updateCard(
                    dorbeFenCardData.cardId,
                    dorbeFenCardData.activityType,
                    dorbeFenCardData.activityId,
                    dorbeFenCardData.cardTitle,
                    dorbeFenCardData.cardIcon,
                    dorbeFenCardData.pushStartTime,
                    dorbeFenCardData.pushEndTime
                )
            }
        } catch (ex: Exception) {
            AppLogger.error(TAG, "insertOrUpdate co create card failed${ex.message}")
        }
    }

    /**
     * 更新数据库中是否触发的状态
     */
    suspend fun updateIsTriggered(cardId: Int, date: String) {
        try {
            // Stores the given date string as the card's trigger date; on failure the old value
            // stays and the error is only logged.
            TipsDatabase.database.getDorbeFenCardDao().updateTriggerDate(cardId, date)
        } catch (ex: Throwable) {
            AppLogger.error(TAG, "updateIsTriggered failed  -> ${ex.message}")
        }
    }

    companion object {
        private const val TAG = "DorbeFenRepository"
    }
}
