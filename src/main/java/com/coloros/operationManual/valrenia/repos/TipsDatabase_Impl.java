/*
 * Room database implementation that creates, checks and opens three tables (requestControlData,
 * backupRestore, dorbeFenCardData) and hands out one lazily built DAO per table. createOpenHelper
 * wraps a schema delegate in a RoomOpenHelper. On a fresh file that helper runs createAllTables
 * and then onCreate. After a version upgrade it runs migrations and then checks the result with
 * onValidateSchema. On every open it calls onOpen, which binds the database and starts the
 * invalidation tracker. The DAO getters and clearAllTables all work through this same open helper,
 * and the tracker watches the same three table names that are created here.
 */
package com.coloros.operationManual.valrenia.repos;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import storage.dao.BackupRestoreDao;
import storage.dao.BackupRestoreDaoImpl;
import storage.dao.DorbeFenCardDao;
import storage.dao.DorbeFenCardDaoImpl;
import storage.dao.RequestControlDao;
import storage.dao.RequestControlDaoImpl;

public final class TipsDatabase_Impl extends TipsDatabase {
    /**
     * Lazily created DAO singletons, volatile so that a getter's unlocked null check sees an
     * instance fully published by another thread.
     */
    public volatile RequestControlDao requestControlDao;
    public volatile BackupRestoreDao backupRestoreDao;
    public volatile DorbeFenCardDao dorbeFenCardDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate version 3 is the schema version: RoomOpenHelper compares it with the stored
        // version to choose between create, migrate or plain open, and uses the identity hash
        // passed below to catch a schema that changed without a version bump.
        RoomOpenHelper callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {

            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Each table keys on one INTEGER column; the NOT NULL markers here must match the
                // notNull flags in onValidateSchema, or validation after a migration fails.
                db.execSQL("CREATE TABLE IF NOT EXISTS `requestControlData` (`timestamp` INTEGER NOT NULL, `cardRefreshInterval` INTEGER NOT NULL, `reportInterval` INTEGER NOT NULL, PRIMARY KEY(`timestamp`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `backupRestore` (`backupTime` INTEGER NOT NULL, `lastBrand` TEXT, `lastModel` TEXT, `lastOSVersion` TEXT, `lastAndroidVersion` TEXT, PRIMARY KEY(`backupTime`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `dorbeFenCardData` (`cardId` INTEGER NOT NULL, `activityType` TEXT NOT NULL, `activityId` TEXT NOT NULL, `cardTitle` TEXT NOT NULL, `cardIcon` TEXT NOT NULL, `pushStartTime` INTEGER NOT NULL, `pushEndTime` INTEGER NOT NULL, `triggerDate` TEXT NOT NULL, PRIMARY KEY(`cardId`))");
                // room_master_table keeps the schema identity hash in a single fixed-id row;
                // INSERT OR REPLACE keeps it at one row when the tables are recreated.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '33b8774ce9d8fc171e813a19143b35d2')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Runs when Room falls back to destructive migration: all three tables are dropped
                // first, then each registered callback gets onDestructiveMigration with the
                // stripped database.
                db.execSQL("DROP TABLE IF EXISTS `requestControlData`");
                db.execSQL("DROP TABLE IF EXISTS `backupRestore`");
                db.execSQL("DROP TABLE IF EXISTS `dorbeFenCardData`");
                // Each callback loop is skipped entirely when mCallbacks is null.
                if (TipsDatabase_Impl.this.mCallbacks != null) {
                    for (int i = 0, size = TipsDatabase_Impl.this.mCallbacks.size(); i < size; i++) {
                        TipsDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // Runs right after createAllTables on a fresh database, so callbacks already see
                // all three tables.
                if (TipsDatabase_Impl.this.mCallbacks != null) {
                    for (int i = 0, size = TipsDatabase_Impl.this.mCallbacks.size(); i < size; i++) {
                        TipsDatabase_Impl.this.mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The database reference and invalidation tracker are set before callbacks run, so
                // a callback that queries or observes tables works against a bound database.
                TipsDatabase_Impl.this.mDatabase = db;
                TipsDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (TipsDatabase_Impl.this.mCallbacks != null) {
                    for (int i = 0, size = TipsDatabase_Impl.this.mCallbacks.size(); i < size; i++) {
                        TipsDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Clears any FTS sync triggers before migration statements run.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Expected columns use Column(name, type, notNull, primaryKeyPosition, default,
                // createdFrom); timestamp has position 1 as the sole key column, the other two
                // have 0.
                final HashMap<String, TableInfo.Column> _columnsRequestControlData = new HashMap<String, TableInfo.Column>(3);
                _columnsRequestControlData.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 1, null, 1));
                _columnsRequestControlData.put("cardRefreshInterval", new TableInfo.Column("cardRefreshInterval", "INTEGER", true, 0, null, 1));
                _columnsRequestControlData.put("reportInterval", new TableInfo.Column("reportInterval", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRequestControlData = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRequestControlData = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRequestControlData = new TableInfo("requestControlData", _columnsRequestControlData, _foreignKeysRequestControlData, _indicesRequestControlData);
                // TableInfo.read inspects the live table, and equals compares columns, foreign
                // keys and indices; any drift, such as a nullable cardRefreshInterval, returns a
                // failed result with the Expected and Found text, which makes Room reject the
                // migration.
                final TableInfo _existingRequestControlData = TableInfo.read(db, "requestControlData");
                if (!_infoRequestControlData.equals(_existingRequestControlData)) {
                    return new RoomOpenHelper.ValidationResult(false, "requestControlData(com.coloros.operationManual.valrenia.bean.RequestControlData).\n"
                            + " Expected:\n" + _infoRequestControlData + "\n"
                            + " Found:\n" + _existingRequestControlData);
                }
                // backupRestore's four TEXT columns are nullable (notNull false), matching the
                // CREATE statement without NOT NULL; only backupTime is required.
                final HashMap<String, TableInfo.Column> _columnsBackupRestore = new HashMap<String, TableInfo.Column>(5);
                _columnsBackupRestore.put("backupTime", new TableInfo.Column("backupTime", "INTEGER", true, 1, null, 1));
                _columnsBackupRestore.put("lastBrand", new TableInfo.Column("lastBrand", "TEXT", false, 0, null, 1));
                _columnsBackupRestore.put("lastModel", new TableInfo.Column("lastModel", "TEXT", false, 0, null, 1));
                _columnsBackupRestore.put("lastOSVersion", new TableInfo.Column("lastOSVersion", "TEXT", false, 0, null, 1));
                _columnsBackupRestore.put("lastAndroidVersion", new TableInfo.Column("lastAndroidVersion", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBackupRestore = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBackupRestore = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoBackupRestore = new TableInfo("backupRestore", _columnsBackupRestore, _foreignKeysBackupRestore, _indicesBackupRestore);
                final TableInfo _existingBackupRestore = TableInfo.read(db, "backupRestore");
                if (!_infoBackupRestore.equals(_existingBackupRestore)) {
                    return new RoomOpenHelper.ValidationResult(false, "backupRestore(com.coloros.operationManual.valrenia.bean.BackupRestore).\n"
                            + " Expected:\n" + _infoBackupRestore + "\n"
                            + " Found:\n" + _existingBackupRestore);
                }
                // Validation stops at the first mismatching table, so a dorbeFenCardData mismatch
                // is reported only when the two earlier tables already match.
                final HashMap<String, TableInfo.Column> _columnsDorbeFenCardData = new HashMap<String, TableInfo.Column>(8);
                _columnsDorbeFenCardData.put("cardId", new TableInfo.Column("cardId", "INTEGER", true, 1, null, 1));
                _columnsDorbeFenCardData.put("activityType", new TableInfo.Column("activityType", "TEXT", true, 0, null, 1));
                _columnsDorbeFenCardData.put("activityId", new TableInfo.Column("activityId", "TEXT", true, 0, null, 1));
                _columnsDorbeFenCardData.put("cardTitle", new TableInfo.Column("cardTitle", "TEXT", true, 0, null, 1));
                _columnsDorbeFenCardData.put("cardIcon", new TableInfo.Column("cardIcon", "TEXT", true, 0, null, 1));
                _columnsDorbeFenCardData.put("pushStartTime", new TableInfo.Column("pushStartTime", "INTEGER", true, 0, null, 1));
                _columnsDorbeFenCardData.put("pushEndTime", new TableInfo.Column("pushEndTime", "INTEGER", true, 0, null, 1));
                _columnsDorbeFenCardData.put("triggerDate", new TableInfo.Column("triggerDate", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDorbeFenCardData = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDorbeFenCardData = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDorbeFenCardData = new TableInfo("dorbeFenCardData", _columnsDorbeFenCardData, _foreignKeysDorbeFenCardData, _indicesDorbeFenCardData);
                final TableInfo _existingDorbeFenCardData = TableInfo.read(db, "dorbeFenCardData");
                if (!_infoDorbeFenCardData.equals(_existingDorbeFenCardData)) {
                    return new RoomOpenHelper.ValidationResult(false, "dorbeFenCardData(com.coloros.operationManual.valrenia.bean.DorbeFenCardData).\n"
                            + " Expected:\n" + _infoDorbeFenCardData + "\n"
                            + " Found:\n" + _existingDorbeFenCardData);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "33b8774ce9d8fc171e813a19143b35d2", "426a853c7d5f5914dd439f7101247917");
        // The RoomOpenHelper serves as the SQLite open callback, so create, upgrade and open
        // events reach the delegate above; the concrete helper comes from the configured factory,
        // using the configured database name.
        final SupportSQLiteOpenHelper.Configuration _sqlListConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(callback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqlListConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables or views, so both maps are empty and the tracker watches
        // only the three base tables by name.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "requestControlData","backupRestore","dorbeFenCardData");
    }

    @Override
    public void clearAllTables() {
        // Blocking deletes are refused on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three deletes share one transaction, so either every table is emptied or none
            // is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `requestControlData`");
            _db.execSQL("DELETE FROM `backupRestore`");
            _db.execSQL("DELETE FROM `dorbeFenCardData`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint moves the changes into the main
            // file and VACUUM then shrinks it; VACUUM is skipped while an outer transaction is
            // still open, because SQLite rejects VACUUM inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the converter classes its implementation declares, so Room
        // can check that the required converters were supplied.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(RequestControlDao.class, RequestControlDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(BackupRestoreDao.class, BackupRestoreDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(DorbeFenCardDao.class, DorbeFenCardDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migrations are declared, so both the spec set here and the migration list below
        // are empty.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
            Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        return Arrays.asList();
    }

    @Override
    public RequestControlDao getRequestControlDao() {
        // Double-checked locking: the fast path returns the cached DAO without locking, and under
        // the lock the null check repeats so that two racing threads build only one instance.
        if (requestControlDao != null) {
            return requestControlDao;
        } else {
            synchronized (this) {
                if (requestControlDao == null) {
                    requestControlDao = new RequestControlDaoImpl(this);
                }
                return requestControlDao;
            }
        }
    }

    @Override
    public BackupRestoreDao getBackupRestoreDao() {
        // Same double-checked creation as getRequestControlDao, locking on this database object.
        if (backupRestoreDao != null) {
            return backupRestoreDao;
        } else {
            synchronized (this) {
                if(backupRestoreDao == null) {
                    backupRestoreDao = new BackupRestoreDaoImpl(this);
                }
                return backupRestoreDao;
            }
        }
    }

    @Override
    public DorbeFenCardDao getDorbeFenCardDao() {
        // Same double-checked creation as the other getters, sharing the lock on this database
        // object.
        if (dorbeFenCardDao != null) {
            return dorbeFenCardDao;
        } else {
            synchronized (this) {
                if(dorbeFenCardDao == null) {
                    dorbeFenCardDao = new DorbeFenCardDaoImpl(this);
                }
                return dorbeFenCardDao;
            }
        }
    }
}
