/*
 * Wraps the shared TipsDatabase instance for two kinds of records: a list of BackupRestore rows
 * and a single RequestControlData entry. Each suspend method takes a DAO from
 * TipsDatabase.database, which builds the database on first use, and makes one call on it, so
 * callers must run these methods from a coroutine.
 */
package com.coloros.operationManual.valrenia.repos

import com.coloros.operationManual.valrenia.bean.BackupRestore
import com.coloros.operationManual.valrenia.bean.RequestControlData

/**
 * 备份恢复相关的数据库存储
 */
class BackupRestoreRepository {
    /**
     * 清空备份恢复的数据
     */
    suspend fun clearBackupRestores() {
        // Unlike DorbeFenRepository, these calls do not catch exceptions; database failures reach
        // the caller.
        TipsDatabase.database.getBackupRestoreDao().clear()
    }

    /**
     * 清空请求控制数据
     */
    suspend fun clearRequestControlData() {
        TipsDatabase.database.getRequestControlDao().clear()
    }

    /**
     * 查询备份恢复的数据
     */
    suspend fun queryBackupRestores(): MutableList<BackupRestore> {
        return TipsDatabase.database.getBackupRestoreDao().getAll()
    }

    /**
     * 查询请求控制数据
     */
    suspend fun queryRequestControlData(): RequestControlData? {
        // The result is nullable, so callers must handle the case where the DAO finds no stored
        // entry.
        return TipsDatabase.database.getRequestControlDao().get()
    }

    /**
     * 存入备份恢复的数据
     */
    suspend fun saveBackupRestore(backupRestore: BackupRestore) {
        TipsDatabase.database.getBackupRestoreDao().insert(backupRestore)
    }

    /**
     * 存入请求控制数据
     */
    suspend fun saveRequestControlData(requestControlData: RequestControlData) {
        TipsDatabase.database.getRequestControlDao().insert(requestControlData)
    }

    companion object {}
}
