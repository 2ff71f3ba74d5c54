/*
 * Builds the questionnaire Room database by hand. createOpenHelper supplies a version 3 delegate
 * that creates, drops and opens the four tables listed in TABLES. The same list drives
 * invalidation tracking and clearAllTables. Each DAO accessor creates its implementation once per
 * database instance and returns that same object afterwards. On creation an identity hash is
 * written into room_master_table, and the open helper compares it on later opens.
 */
package com.oplus.questionnaire.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.oplus.questionnaire.data.dao.AntiFatigueDao;
import com.oplus.questionnaire.data.dao.AntiFatigueDao_Impl;
import com.oplus.questionnaire.data.dao.IgnoredServiceDao;
import com.oplus.questionnaire.data.dao.IgnoredServiceDao_Impl;
import com.oplus.questionnaire.data.dao.SpaceDataDao;
import com.oplus.questionnaire.data.dao.SpaceDataDao_Impl;
import com.oplus.questionnaire.data.dao.UserOperationDao;
import com.oplus.questionnaire.data.dao.UserOperationDao_Impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Room implementation of the questionnaire database (questionnaire.db, version 3): the tables of
 * the four entities, the same as the migrations create.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Names must match the CREATE statements, since dropping, clearing and invalidation tracking
     * all use this list.
     */
    private static final String[] TABLES = {"spaceData", "antiFatigueStrategy", "userOperation", "ignoredRecord"};
    /**
     * Written on creation and passed as both the expected and the legacy hash, so a database
     * created by this class passes RoomOpenHelper's identity check.
     */
    private static final String IDENTITY_HASH = "questionnaire-3";

    /**
     * Volatile, so the double-checked creation in the accessors publishes a fully built DAO to
     * other threads.
     */
    private volatile SpaceDataDao spaceDataDao;
    private volatile AntiFatigueDao antiFatigueDao;
    private volatile UserOperationDao userOperationDao;
    private volatile IgnoredServiceDao ignoredServiceDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // 3 is the schema version the open helper compares with the file's stored version to
        // choose between creating, migrating and opening.
        RoomOpenHelper callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // One row per serviceId. Every column is NOT NULL, so each insert must supply all
                // eleven values.
                db.execSQL("CREATE TABLE IF NOT EXISTS `spaceData` (`serviceId` INTEGER NOT NULL, `moduleId` TEXT NOT NULL, `timestamp` TEXT NOT NULL, `version` INTEGER NOT NULL, `spaceType` TEXT NOT NULL, `spaceCode` TEXT NOT NULL, `priority` INTEGER NOT NULL, `contentInfo` TEXT NOT NULL, `contentTypeId` INTEGER NOT NULL, `antifatigueExposureMax` INTEGER NOT NULL, `cornerRadius` REAL NOT NULL, PRIMARY KEY(`serviceId`))");
                // Keyed by contentTypeId, so each content type holds one strategy row.
                db.execSQL("CREATE TABLE IF NOT EXISTS `antiFatigueStrategy` (`contentTypeId` INTEGER NOT NULL, `antiFatigueStrategyId` INTEGER NOT NULL, `closeContinueTimeLimit` INTEGER NOT NULL, `closeSumTimeLimit` INTEGER NOT NULL, `invisiblePeriod` INTEGER NOT NULL, PRIMARY KEY(`contentTypeId`))");
                // id is a nullable AUTOINCREMENT key: inserting a null id lets SQLite assign the
                // next id, and ids of deleted rows are not reused.
                db.execSQL("CREATE TABLE IF NOT EXISTS `userOperation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `serviceId` INTEGER NOT NULL, `contentType` INTEGER NOT NULL, `operationType` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `timestampReadable` TEXT NOT NULL)");
                // One ignore record per service; a second insert for the same serviceId conflicts
                // with the key.
                db.execSQL("CREATE TABLE IF NOT EXISTS `ignoredRecord` (`serviceId` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`serviceId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single master row holding the current identity hash,
                // even when the master table survives a destructive migration.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Only the four data tables are dropped; room_master_table stays, and its hash is
                // overwritten the next time createAllTables runs.
                for (String table : TABLES) db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                if (mCallbacks != null) for (RoomDatabase.Callback c : mCallbacks) c.onDestructiveMigration(db);
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // Runs only when the file is first created, after the tables exist.
                if (mCallbacks != null) for (RoomDatabase.Callback c : mCallbacks) c.onCreate(db);
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The database and the invalidation tracker are set before user callbacks run, so
                // onOpen callbacks see a ready database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) for (RoomDatabase.Callback c : mCallbacks) c.onOpen(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        // The factory opens the file named in the configuration, with this RoomOpenHelper as its
        // lifecycle callback.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views; all four tables are watched for changes.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), TABLES);
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread, so clearing must run on a background thread.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            // All four DELETEs run in one transaction, so an exception leaves every table as it
            // was; the finally block always ends the transaction.
            beginTransaction();
            for (String table : TABLES) db.execSQL("DELETE FROM `" + table + "`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        Map<Class<?>, List<Class<?>>> converters = new HashMap<>();
        // Maps each DAO interface to the type converter classes its implementation declares, so
        // Room can check that they were supplied.
        converters.put(SpaceDataDao.class, SpaceDataDao_Impl.getRequiredConverters());
        converters.put(AntiFatigueDao.class, AntiFatigueDao_Impl.getRequiredConverters());
        converters.put(UserOperationDao.class, UserOperationDao_Impl.getRequiredConverters());
        converters.put(IgnoredServiceDao.class, IgnoredServiceDao_Impl.getRequiredConverters());
        return converters;
    }

    @Override
    public SpaceDataDao spaceDataDao() {
        // Double-checked lock on the database: the first caller creates the DAO, and concurrent
        // callers wait and then get the same instance.
        if (spaceDataDao == null) synchronized (this) { if (spaceDataDao == null) spaceDataDao = new SpaceDataDao_Impl(this); }
        return spaceDataDao;
    }

    @Override
    public AntiFatigueDao antiFatigueStrategyDao() {
        // Created once, the same way as spaceDataDao.
        if (antiFatigueDao == null) synchronized (this) { if (antiFatigueDao == null) antiFatigueDao = new AntiFatigueDao_Impl(this); }
        return antiFatigueDao;
    }

    @Override
    public UserOperationDao userOperationDao() {
        // Created once, the same way as spaceDataDao.
        if (userOperationDao == null) synchronized (this) { if (userOperationDao == null) userOperationDao = new UserOperationDao_Impl(this); }
        return userOperationDao;
    }

    @Override
    public IgnoredServiceDao ignoredServiceDao() {
        // Created once, the same way as spaceDataDao.
        if (ignoredServiceDao == null) synchronized (this) { if (ignoredServiceDao == null) ignoredServiceDao = new IgnoredServiceDao_Impl(this); }
        return ignoredServiceDao;
    }
}
