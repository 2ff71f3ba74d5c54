/*
 * Implements UserOperationDao with Room, writing each UserOperationEntity as six columns and
 * rebuilding entities from query rows. The constructor prepares an insert adapter and a reusable
 * clear-all statement on the shared database. Writes run in a transaction that commits only if the
 * statement returns. The two reads bind a content type and a cutoff timestamp, walk the cursor
 * newest first, and close the cursor and the query in a finally block. The queries name the table
 * UserOperation, which SQLite matches to userOperation because it compares table names
 * case-insensitively.
 */
package com.oplus.questionnaire.data.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.oplus.questionnaire.data.entity.UserOperationEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class UserOperationDao_Impl implements UserOperationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserOperationEntity> __insertionAdapterOfUserOperationEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllOperations;

  public UserOperationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR IGNORE skips an entity that breaks a uniqueness constraint instead of replacing
    // the stored row or throwing.
    this.__insertionAdapterOfUserOperationEntity = new EntityInsertionAdapter<UserOperationEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `userOperation` (`id`,`serviceId`,`contentType`,`operationType`,`timestamp`,`timestampReadable`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UserOperationEntity value) {
        // A null id is bound as NULL rather than through bindLong, which needs a non-null value.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
        statement.bindLong(2, value.getServiceId());
        statement.bindLong(3, value.getContentType());
        statement.bindLong(4, value.getOperationType());
        // Stored as a long; both read queries compare this column against the cutoff.
        statement.bindLong(5, value.getTimestamp());
        if (value.getTimestampReadable() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getTimestampReadable());
        }
      }
    };
    // Compiled once and shared; deleteAllOperations acquires it and releases it in a finally
    // block.
    this.__preparedStmtOfDeleteAllOperations = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM UserOperation";
        return _query;
      }
    };
  }

  /**
   * Inserts one record in a transaction and returns its row id. On Android the insert reports -1
   * when the conflict clause ignores the row.
   */
  @Override
  public long insertUserOperation(final UserOperationEntity userOperationEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfUserOperationEntity.insertAndReturnId(userOperationEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes every stored operation; release in the finally block returns the shared statement even
   * when the delete throws.
   */
  @Override
  public void deleteAllOperations() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllOperations.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllOperations.release(_stmt);
    }
  }

  /**
   * Lists records of one content type whose timestamp is strictly after timeAgo, newest first.
   * With timeAgo 1000, a record at 1000 is left out and one at 1001 is kept. No match gives an
   * empty list.
   */
  @Override
  public List<UserOperationEntity> queryAllOperationInSpecificTimeAgo(final int contentType,
      final long timeAgo) {
    final String _sql = "SELECT * FROM UserOperation WHERE contentType == ? AND timestamp > ? ORDER BY timestamp desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, contentType);
    _argIndex = 2;
    _statement.bindLong(_argIndex, timeAgo);
    __db.assertNotSuspendingTransaction();
    // Runs outside any transaction, and the cursor is walked fully before the finally block closes
    // it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfServiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceId");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfOperationType = CursorUtil.getColumnIndexOrThrow(_cursor, "operationType");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfTimestampReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampReadable");
      final List<UserOperationEntity> _result = new ArrayList<UserOperationEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UserOperationEntity _item;
        final Integer _tmpId;
        // id is read as a nullable Integer to match the entity, so a NULL column stays null
        // instead of turning into 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final int _tmpServiceId;
        _tmpServiceId = _cursor.getInt(_cursorIndexOfServiceId);
        final int _tmpContentType;
        _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
        final int _tmpOperationType;
        _tmpOperationType = _cursor.getInt(_cursorIndexOfOperationType);
        final long _tmpTimestamp;
        // Read with getLong so timestamps beyond int range come back intact.
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpTimestampReadable;
        if (_cursor.isNull(_cursorIndexOfTimestampReadable)) {
          _tmpTimestampReadable = null;
        } else {
          _tmpTimestampReadable = _cursor.getString(_cursorIndexOfTimestampReadable);
        }
        _item = new UserOperationEntity(_tmpId,_tmpServiceId,_tmpContentType,_tmpOperationType,_tmpTimestamp,_tmpTimestampReadable);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Like the query above, but also requires operationType to match. The three placeholders bind in
   * the order contentType, operationType, timeAgo, which must follow the order of the ? marks in
   * the SQL.
   */
  @Override
  public List<UserOperationEntity> querySpecificOperationInSpecificTimeAgo(final int contentType,
      final int operationType, final long timeAgo) {
    final String _sql = "SELECT * FROM UserOperation WHERE contentType == ? AND operationType == ? AND timestamp > ? ORDER BY timestamp desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, contentType);
    _argIndex = 2;
    _statement.bindLong(_argIndex, operationType);
    _argIndex = 3;
    _statement.bindLong(_argIndex, timeAgo);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfServiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceId");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfOperationType = CursorUtil.getColumnIndexOrThrow(_cursor, "operationType");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfTimestampReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampReadable");
      final List<UserOperationEntity> _result = new ArrayList<UserOperationEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UserOperationEntity _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final int _tmpServiceId;
        _tmpServiceId = _cursor.getInt(_cursorIndexOfServiceId);
        final int _tmpContentType;
        _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
        final int _tmpOperationType;
        _tmpOperationType = _cursor.getInt(_cursorIndexOfOperationType);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpTimestampReadable;
        if (_cursor.isNull(_cursorIndexOfTimestampReadable)) {
          _tmpTimestampReadable = null;
        } else {
          _tmpTimestampReadable = _cursor.getString(_cursorIndexOfTimestampReadable);
        }
        _item = new UserOperationEntity(_tmpId,_tmpServiceId,_tmpContentType,_tmpOperationType,_tmpTimestamp,_tmpTimestampReadable);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list, because no query here needs a type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
