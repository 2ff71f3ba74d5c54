/*
 * Defines the Room database at schema version 3 over four entity tables and hands out one DAO per
 * table. Callers must pass a context to initDB before the first read of db, because both the lazy
 * builder and the 2-to-3 migration read the stored context. An existing file is upgraded through
 * the chain 1 to 2 to 3. A newly created file replays the same migrations from the creation
 * callback, so both paths run the same drop and preference clean-up.
 */
package com.oplus.questionnaire.data

import android.content.Context
import android.util.Log
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.cdp.ui.PreferencesUtils
import com.oplus.questionnaire.data.dao.AntiFatigueDao
import com.oplus.questionnaire.data.dao.IgnoredServiceDao
import com.oplus.questionnaire.data.dao.SpaceDataDao
import com.oplus.questionnaire.data.dao.UserOperationDao
import com.oplus.questionnaire.data.entity.AntiFatigueEntity
import com.oplus.questionnaire.data.entity.IgnoredRecord
import com.oplus.questionnaire.data.entity.SpaceDataEntity
import com.oplus.questionnaire.data.entity.UserOperationEntity
import questionnaire.QuestionnaireLog

@Database(
    entities = [
        SpaceDataEntity::class,
        AntiFatigueEntity::class,
        UserOperationEntity::class,
        IgnoredRecord::class
    ],
    version = 3
)
abstract class AppDatabase : RoomDatabase() {

    companion object {
        /**
         * Holds the application context rather than the caller's context, and reading it before
         * initDB throws UninitializedPropertyAccessException.
         */
        private lateinit var application: Context

        // 按版本顺序执行的全部迁移，新建数据库时也会依次执行
        private val MIGRATIONS = arrayOf(MIGRATION_1_2, MIGRATION_2_3)

        /**
         * Built once on first access and shared afterwards; a questionnaire.db file found at
         * version 1 or 2 is upgraded through the registered migrations.
         */
        val db: AppDatabase by lazy {
            Room.databaseBuilder(application, AppDatabase::class.java, "questionnaire.db")
                .addCallback(CreatedCallback)
                .addMigrations(*MIGRATIONS)
                .build()
        }

        /**
         * Only stores the context; once db has been built, a later call no longer changes the
         * context it uses.
         */
        fun initDB(application: Context) {
            this.application = application.applicationContext
        }

        private object CreatedCallback : RoomDatabase.Callback() {
            /**
             * Room calls this once, when the file is first created and after it has made the
             * entity tables, so the CREATE TABLE IF NOT EXISTS statements find their tables
             * already present and do nothing, while the drop and the preference clears still run.
             */
            override fun onCreate(db: SupportSQLiteDatabase) {
                MIGRATIONS.map { it.migrate(db) }
                Log.d(TAG, "CreatedCallBack")
            }
        }

        const val TAG = "AppDatabase"
    }

    abstract fun spaceDataDao(): SpaceDataDao

    abstract fun antiFatigueStrategyDao(): AntiFatigueDao

    abstract fun userOperationDao(): UserOperationDao

    abstract fun ignoredServiceDao(): IgnoredServiceDao


    // 新增 用户操作表（userOperation）
    // 新增 抗疲劳表（antiFatigueStrategy）
    private object MIGRATION_1_2 : Migration(1, 2) {
        /**
         * The strategy table holds at most one row per contentTypeId, while the operation table
         * assigns id by AUTOINCREMENT, so rows are appended without supplying a key.
         */
        override fun migrate(database: SupportSQLiteDatabase) {
            QuestionnaireLog.verbose(TAG, "MIGRATION_1_2 begin")

            // 抗疲劳表（antiFatigueStrategy）
            database.execSQL("CREATE TABLE IF NOT EXISTS `antiFatigueStrategy` (" +
                    "`contentTypeId` INTEGER NOT NULL, " +
                    "`antiFatigueStrategyId` INTEGER NOT NULL, " +
                    "`closeContinueTimeLimit` INTEGER NOT NULL, " +
                    "`closeSumTimeLimit` INTEGER NOT NULL, " +
                    "`invisiblePeriod` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`contentTypeId`))")

            // 用户操作表（userOperation）
            database.execSQL("CREATE TABLE IF NOT EXISTS `userOperation` (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "`serviceId` INTEGER NOT NULL, " +
                    "`contentType` INTEGER NOT NULL, " +
                    "`operationType` INTEGER NOT NULL, " +
                    "`timestamp` INTEGER NOT NULL, " +
                    "`timestampReadable` TEXT NOT NULL)")

            QuestionnaireLog.verbose(TAG, "MIGRATION_1_2 end")
        }
    }

    /**
     * 版本升级需要删除问卷表、清理配置缓存、新增太空行动表
     */
    private object MIGRATION_2_3 : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            QuestionnaireLog.verbose(TAG, "MIGRATION_2_3 begin")

            // 新增太空行动表
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `spaceData` ("
                        + "`serviceId` INTEGER NOT NULL, "
                        + "`moduleId` TEXT NOT NULL, "
                        + "`timestamp` TEXT NOT NULL, "
                        + "`version` INTEGER NOT NULL, "
                        + "`spaceType` TEXT NOT NULL, "
                        + "`spaceCode` TEXT NOT NULL, "
                        + "`priority` INTEGER NOT NULL, "
                        + "`contentInfo` TEXT NOT NULL, "
                        + "`contentTypeId` INTEGER NOT NULL, "
                        + "`antifatigueExposureMax` INTEGER NOT NULL, "
                        + "`cornerRadius` REAL NOT NULL, "
                        + "PRIMARY KEY(`serviceId`))"
            )
            // Both new tables are keyed by serviceId, so each service keeps at most one row in
            // each.
            database.execSQL("CREATE TABLE IF NOT EXISTS `ignoredRecord` (`serviceId` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`serviceId`))")
            // 删除旧缓存
            database.execSQL("DROP TABLE IF EXISTS `questionnaires`")
            // Uses the context stored by initDB, which is already set here because building db
            // needed it.
            PreferencesUtils.clear(application, key = "serviceInfoParams")
            PreferencesUtils.clear(application, key = "ignoreTimestamp")

            QuestionnaireLog.verbose(TAG, "MIGRATION_2_3 end")
        }
    }
}
