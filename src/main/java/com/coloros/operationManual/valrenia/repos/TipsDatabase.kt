/*
 * Defines the app's Room database in operationManual.db, with DorbeFenCardData, RequestControlData
 * and BackupRestore tables at schema version 3. The companion builds one instance lazily on the
 * first access to database, using the application context from ApplicationHolder, so the first
 * caller pays the cost of opening it. The repositories reach every DAO through that instance. Two
 * migrations move older installs from version 1 to 2 and from 2 to 3, and a callback logs creation
 * and each open.
 */
package com.coloros.operationManual.valrenia.repos

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.util.ApplicationHolder
import com.coloros.operationManual.valrenia.bean.BackupRestore
import com.coloros.operationManual.valrenia.bean.DorbeFenCardData
import com.coloros.operationManual.valrenia.bean.RequestControlData
import com.coloros.operationManual.valrenia.utils.LogUtils as AppLogger
import storage.dao.BackupRestoreDao
import storage.dao.DorbeFenCardDao
import storage.dao.RequestControlDao

@Database(
    entities = [
        DorbeFenCardData::class, RequestControlData::class, BackupRestore::class
    ],
    version = 3,
    exportSchema = false
)
abstract class TipsDatabase : RoomDatabase() {
    abstract fun getDorbeFenCardDao(): DorbeFenCardDao
    abstract fun getRequestControlDao(): RequestControlDao
    abstract fun getBackupRestoreDao(): BackupRestoreDao

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so concurrent first callers share one built
         * instance rather than opening the file twice.
         */
        private val db: Lazy<TipsDatabase> = lazy {
            Room.databaseBuilder(
                ApplicationHolder.application,
                TipsDatabase::class.java, "operationManual.db"
            )
                .addCallback(TipsCallback)
                .addMigrations(migration1To2, migration2To3).build()
        }

        val database: TipsDatabase
            get() {
                return db.value
            }

        object TipsCallback : Callback() {

            override fun onCreate(db: SupportSQLiteDatabase) {
                AppLogger.info("TipsDatabase", "CreatedCallBack")
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                AppLogger.info("TipsDatabase", "CreatedCallBack 数据库打开 ")
            }
        }

        // 数据库版本1升级到2: 新增共创卡片表
        private val migration1To2 = object : Migration(1, 2) {
            // IF NOT EXISTS keeps this step harmless if the table is already present; the column
            // list must match the DorbeFenCardData entity or Room's schema check rejects it.
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    """    CREATE TABLE IF NOT EXISTS dorbeFenCardData (
        cardId INTEGER PRIMARY KEY NOT NULL,
        activityType TEXT NOT NULL,
        activityId TEXT NOT NULL,
        cardTitle TEXT NOT NULL,
        cardIcon TEXT NOT NULL,
        pushStartTime INTEGER NOT NULL,
        pushEndTime INTEGER NOT NULL,
        triggerDate TEXT NOT NULL
)"""
                )
            }
        }

        /**
         * Drops the subscribeCardData table when upgrading from version 2; IF EXISTS makes the
         * drop a no-op where the table never existed. No destructive fallback is configured, so
         * Room would refuse to open an older database on a version path with no migration.
         */
        private val migration2To3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("DROP TABLE IF EXISTS subscribeCardData")
            }
        }
    }
}
