/*
 * Implements RequestControlDao by hand on Room's runtime classes. The constructor builds one
 * insertion adapter and one shared DELETE statement, and every call reuses them. Writes run in a
 * transaction that commits only once the statement has run, and finally blocks release the cursor
 * and pooled statements.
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

import com.coloros.operationManual.valrenia.bean.RequestControlData;

import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the requestControlData table, in the form of the other DAOs of TipsDatabase.
 */
public final class RequestControlDaoImpl implements RequestControlDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<RequestControlData> __insertionAdapterOfRequestControlData;

  public final SharedSQLiteStatement __preparedStmtOfClear;

  public RequestControlDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRequestControlData = new EntityInsertionAdapter<RequestControlData>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that conflicts with an existing one overwrites it instead of
        // raising a constraint error.
        return "INSERT OR REPLACE INTO `requestControlData` (`timestamp`,`cardRefreshInterval`,`reportInterval`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RequestControlData value) {
        // Placeholders are 1-based and follow the column order of the INSERT above, so reordering
        // one without the other writes values into the wrong columns.
        stmt.bindLong(1, value.getTimestamp());
        stmt.bindLong(2, value.getCardRefreshInterval());
        stmt.bindLong(3, value.getReportInterval());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM requestControlData";
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(RequestControlData data) {
    // Room throws here when called inside a suspending transaction, which this blocking call must
    // not join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRequestControlData.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful ran, so an exception from the
      // insert rolls it back.
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally, so it goes
    // back to the pool even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public RequestControlData get() {
    // The newest row; null when the server has sent no intervals yet.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM requestControlData ORDER BY timestamp DESC LIMIT 1", 0);
    __db.assertNotSuspendingTransaction();
    // No cancellation signal is passed and the cursor is not copied (false), so rows are read
    // straight from the query's cursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      if (!_cursor.moveToFirst()) {
        return null;
      }
      // Columns are found by name, so the order SELECT * returns does not matter, and a missing
      // column throws instead of reading the wrong value.
      return new RequestControlData(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp")),
          _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "cardRefreshInterval")),
          _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "reportInterval")));
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
