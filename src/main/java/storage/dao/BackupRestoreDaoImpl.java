/*
 * Stores and reads backup-restore records in the backupRestore table through Room. The constructor
 * prepares an insert-or-replace adapter and a shared delete statement, and insert and clear run
 * these inside a transaction. getAll maps every row back into BackupRestore objects, largest
 * backupTime first. The class holds no row data: its only state is the database handle and the two
 * prepared statement helpers, so one instance can be reused across calls.
 */
package storage.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.coloros.operationManual.valrenia.bean.BackupRestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BackupRestoreDaoImpl implements BackupRestoreDao {
  /**
   * Database that every method queries and whose transactions wrap each write.
   */
  public final RoomDatabase __db;

  /**
   * Binds the five BackupRestore fields in column order. With OR REPLACE, an insert that clashes
   * with a stored row on a unique or primary key replaces that row instead of failing.
   */
  public final EntityInsertionAdapter<BackupRestore> __insertionAdapterOfBackupRestore;

  public final SharedSQLiteStatement __preparedStmtOfClear;

  public BackupRestoreDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBackupRestore = new EntityInsertionAdapter<BackupRestore>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `backupRestore` (`backupTime`,`lastBrand`,`lastModel`,`lastOSVersion`,`lastAndroidVersion`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BackupRestore value) {
        stmt.bindLong(1, value.getBackupTime());
        // A null string is bound as SQL NULL, and getAll maps NULL back to null, so a null field
        // survives the round trip.
        if (value.getLastBrand() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLastBrand());
        }
        if (value.getLastModel() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLastModel());
        }
        if (value.getLastOSVersion() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLastOSVersion());
        }
        if (value.getLastAndroidVersion() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLastAndroidVersion());
        }
      }
    };
    // A SharedSQLiteStatement compiles its SQL once and hands out the same statement through
    // acquire, so clear must release it afterwards.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM backupRestore";
        return _query;
      }
    };
  }

  /**
   * Empty because every column is a long or a String, which Room maps without type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(BackupRestore record) {
    // Room's check that this blocking call is not made from inside a suspending transaction on
    // this thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBackupRestore.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      // Ending without setTransactionSuccessful rolls the insert back, which is what happens when
      // the insert throws.
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // Removes every row. On an empty table it changes nothing and does not throw.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is acquired before the transaction and released here, after endTransaction,
      // so it is returned even when the delete throws.
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<BackupRestore> getAll() {
    final String _sql = "SELECT * FROM backupRestore ORDER BY backupTime DESC";
    // Takes zero bind arguments because the query has no placeholders. The query object goes back
    // to Room's pool in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column is looked up by name once, before the loop. A column that is absent throws
      // rather than reading a wrong index.
      final int _cursorIndexOfBackupTime = CursorUtil.getColumnIndexOrThrow(_cursor, "backupTime");
      final int _cursorIndexOfLastBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "lastBrand");
      final int _cursorIndexOfLastModel = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModel");
      final int _cursorIndexOfLastOSVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "lastOSVersion");
      final int _cursorIndexOfLastAndroidVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAndroidVersion");
      // Presized to the row count. An empty table yields an empty list, never null.
      final List<BackupRestore> _result = new ArrayList<BackupRestore>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BackupRestore _item;
        _item = new BackupRestore();
        final long _tmpBackupTime;
        // backupTime is read with getLong and no null check, unlike the string columns below.
        _tmpBackupTime = _cursor.getLong(_cursorIndexOfBackupTime);
        _item.setBackupTime(_tmpBackupTime);
        final String _tmpLastBrand;
        if (_cursor.isNull(_cursorIndexOfLastBrand)) {
          _tmpLastBrand = null;
        } else {
          _tmpLastBrand = _cursor.getString(_cursorIndexOfLastBrand);
        }
        _item.setLastBrand(_tmpLastBrand);
        final String _tmpLastModel;
        if (_cursor.isNull(_cursorIndexOfLastModel)) {
          _tmpLastModel = null;
        } else {
          _tmpLastModel = _cursor.getString(_cursorIndexOfLastModel);
        }
        _item.setLastModel(_tmpLastModel);
        final String _tmpLastOSVersion;
        if (_cursor.isNull(_cursorIndexOfLastOSVersion)) {
          _tmpLastOSVersion = null;
        } else {
          _tmpLastOSVersion = _cursor.getString(_cursorIndexOfLastOSVersion);
        }
        _item.setLastOSVersion(_tmpLastOSVersion);
        final String _tmpLastAndroidVersion;
        if (_cursor.isNull(_cursorIndexOfLastAndroidVersion)) {
          _tmpLastAndroidVersion = null;
        } else {
          _tmpLastAndroidVersion = _cursor.getString(_cursorIndexOfLastAndroidVersion);
        }
        _item.setLastAndroidVersion(_tmpLastAndroidVersion);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, both after success and after a mapping
      // exception.
      _cursor.close();
      _statement.release();
    }
  }
}
