/*
 * Implements SpaceDataDao with Room for the spaceData table. On write it turns each
 * SpaceDataEntity into eleven columns, and on read it turns rows back into entities. The
 * constructor builds the insert, delete and update adapters and two reusable delete statements
 * once, all on the same database. Each write method runs its statement in a transaction that is
 * marked successful only after the statement returns, so an exception rolls the write back. Reads
 * bind their arguments, find columns by name and rebuild entities row by row. The flow query
 * re-runs whenever Room reports a change to spaceData, while the other queries and writes run on
 * the calling thread.
 */
package com.oplus.questionnaire.data.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.oplus.questionnaire.data.entity.SpaceDataEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings("unchecked")
public final class SpaceDataDao_Impl implements SpaceDataDao {
  /**
   * Database that every adapter and statement below is bound to; the write methods also open and
   * end their transactions on it.
   */
  private final RoomDatabase __db;

  /**
   * Inserts use INSERT OR REPLACE, so an entity that breaks a uniqueness constraint replaces the
   * stored row instead of making the insert fail.
   */
  private final EntityInsertionAdapter<SpaceDataEntity> __insertionAdapterOfSpaceDataEntity;

  /**
   * Deletes match on serviceId alone, so the passed entity's other fields have no effect.
   */
  private final EntityDeletionOrUpdateAdapter<SpaceDataEntity> __deletionAdapterOfSpaceDataEntity;

  private final EntityDeletionOrUpdateAdapter<SpaceDataEntity> __updateAdapterOfSpaceDataEntity;

  /**
   * Compiled once and handed out by acquire and taken back by release, so every use must pair the
   * two calls.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteSpaceDataByServiceId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSpaceData;

  public SpaceDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSpaceDataEntity = new EntityInsertionAdapter<SpaceDataEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `spaceData` (`serviceId`,`moduleId`,`timestamp`,`version`,`spaceType`,`spaceCode`,`priority`,`contentInfo`,`contentTypeId`,`antifatigueExposureMax`,`cornerRadius`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholders 1 to 11 must stay in the column order of the INSERT text. Nullable string
      // fields go through bindNull, because Android's bindString rejects a null value.
      @Override
      public void bind(SupportSQLiteStatement statement, SpaceDataEntity value) {
        statement.bindLong(1, value.getServiceId());
        if (value.getModuleId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getModuleId());
        }
        if (value.getTimestamp() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getTimestamp());
        }
        statement.bindLong(4, value.getVersion());
        if (value.getSpaceType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getSpaceType());
        }
        if (value.getSpaceCode() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getSpaceCode());
        }
        statement.bindLong(7, value.getPriority());
        if (value.getContentInfo() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getContentInfo());
        }
        statement.bindLong(9, value.getContentTypeId());
        statement.bindLong(10, value.getAntifatigueExposureMax());
        // cornerRadius is a float widened to double here; the read methods narrow it back with
        // getFloat.
        statement.bindDouble(11, value.getCornerRadius());
      }
    };
    // Only placeholder 1 exists, so the entity's serviceId is the only field bound.
    this.__deletionAdapterOfSpaceDataEntity = new EntityDeletionOrUpdateAdapter<SpaceDataEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `spaceData` WHERE `serviceId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SpaceDataEntity value) {
        statement.bindLong(1, value.getServiceId());
      }
    };
    this.__updateAdapterOfSpaceDataEntity = new EntityDeletionOrUpdateAdapter<SpaceDataEntity>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT stops the statement on a constraint violation and raises an exception,
        // which the caller's transaction turns into a rollback of the whole batch.
        return "UPDATE OR ABORT `spaceData` SET `serviceId` = ?,`moduleId` = ?,`timestamp` = ?,`version` = ?,`spaceType` = ?,`spaceCode` = ?,`priority` = ?,`contentInfo` = ?,`contentTypeId` = ?,`antifatigueExposureMax` = ?,`cornerRadius` = ? WHERE `serviceId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SpaceDataEntity value) {
        statement.bindLong(1, value.getServiceId());
        if (value.getModuleId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getModuleId());
        }
        if (value.getTimestamp() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getTimestamp());
        }
        statement.bindLong(4, value.getVersion());
        if (value.getSpaceType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getSpaceType());
        }
        if (value.getSpaceCode() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getSpaceCode());
        }
        statement.bindLong(7, value.getPriority());
        if (value.getContentInfo() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getContentInfo());
        }
        statement.bindLong(9, value.getContentTypeId());
        statement.bindLong(10, value.getAntifatigueExposureMax());
        statement.bindDouble(11, value.getCornerRadius());
        // Placeholder 12 is the WHERE key and reuses the entity's own serviceId. An update
        // therefore targets the row with that id and writes the same id back, so it never moves a
        // row to another id.
        statement.bindLong(12, value.getServiceId());
      }
    };
    this.__preparedStmtOfDeleteSpaceDataByServiceId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM spaceData WHERE serviceId = ?";
        return _query;
      }
    };
    // Shared like the statement above; it has no placeholders, so nothing is bound between acquire
    // and release.
    this.__preparedStmtOfDeleteAllSpaceData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM spaceData";
        return _query;
      }
    };
  }

  /**
   * Inserts the whole list in one transaction and returns one row id per entity, in list order. An
   * exception on any entity skips the success mark, so none of the batch is kept.
   */
  @Override
  public long[] insertSpaceDataList(final List<SpaceDataEntity> spaceDataList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long[] _result = __insertionAdapterOfSpaceDataEntity.insertAndReturnIdsArray(spaceDataList);
      // This must follow the work and come before endTransaction in the finally block. When an
      // exception skips this line, endTransaction rolls the transaction back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the row whose serviceId matches the entity. The affected-row count from handle is
   * discarded, so a missing row goes unnoticed.
   */
  @Override
  public void deleteSpaceData(final SpaceDataEntity spaceData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSpaceDataEntity.handle(spaceData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the total number of rows changed across the list. An entity whose serviceId matches no
   * row adds 0, so three entities of which one was never stored give 2.
   */
  @Override
  public int updateSpaceData(final List<SpaceDataEntity> spaceDataList) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfSpaceDataEntity.handleMultiple(spaceDataList);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The id is bound before the transaction opens. Release sits in the finally block so the
   * statement goes back even when the delete throws, and the next caller can acquire it.
   */
  @Override
  public void deleteSpaceDataByServiceId(final int serviceId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSpaceDataByServiceId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, serviceId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSpaceDataByServiceId.release(_stmt);
    }
  }

  /**
   * Deletes every row whose serviceId is absent from the list, building the IN clause per call
   * because its length follows the list. With ids [3, 5] the SQL ends in NOT IN (?,?) and only
   * rows 3 and 5 survive. An empty list gives NOT IN (), which SQLite treats as true for each row,
   * so the whole table is emptied.
   */
  @Override
  public void deleteSpaceDataNotInServiceIdList(final List<Integer> serviceIdList) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM spaceData WHERE serviceId NOT IN (");
    final int _inputSize = serviceIdList.size();
    // one "?" placeholder per list element
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled on each call instead of shared, because the placeholder count changes with the list
    // size.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : serviceIdList) {
      // A null element binds SQL NULL. Under NOT IN, a NULL in the list makes the test NULL rather
      // than true for every row not matched, so with a null present no row is deleted.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties the table in a transaction, using the same acquire, bind-nothing and release pattern
   * as the single delete.
   */
  @Override
  public void deleteAllSpaceData() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSpaceData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllSpaceData.release(_stmt);
    }
  }

  /**
   * Returns the row matching serviceId, or null when none matches. The int id is widened for the
   * long binding.
   */
  @Override
  public SpaceDataEntity getSpaceDataByServiceId(final int serviceId) {
    final String _sql = "SELECT * FROM spaceData WHERE serviceId == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serviceId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the table's column order does not matter, but a missing
      // column throws instead of yielding -1.
      final int _cursorIndexOfServiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceId");
      final int _cursorIndexOfModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleId");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfSpaceType = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceType");
      final int _cursorIndexOfSpaceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceCode");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfContentInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "contentInfo");
      final int _cursorIndexOfContentTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTypeId");
      final int _cursorIndexOfAntifatigueExposureMax = CursorUtil.getColumnIndexOrThrow(_cursor, "antifatigueExposureMax");
      final int _cursorIndexOfCornerRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "cornerRadius");
      final SpaceDataEntity _result;
      // Only the first row is mapped. moveToFirst returns false on an empty result, and that case
      // returns null.
      if (_cursor.moveToFirst()) {
        final int _tmpServiceId;
        _tmpServiceId = _cursor.getInt(_cursorIndexOfServiceId);
        final String _tmpModuleId;
        if (_cursor.isNull(_cursorIndexOfModuleId)) {
          _tmpModuleId = null;
        } else {
          _tmpModuleId = _cursor.getString(_cursorIndexOfModuleId);
        }
        final String _tmpTimestamp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getString(_cursorIndexOfTimestamp);
        }
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final String _tmpSpaceType;
        if (_cursor.isNull(_cursorIndexOfSpaceType)) {
          _tmpSpaceType = null;
        } else {
          _tmpSpaceType = _cursor.getString(_cursorIndexOfSpaceType);
        }
        final String _tmpSpaceCode;
        if (_cursor.isNull(_cursorIndexOfSpaceCode)) {
          _tmpSpaceCode = null;
        } else {
          _tmpSpaceCode = _cursor.getString(_cursorIndexOfSpaceCode);
        }
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final String _tmpContentInfo;
        if (_cursor.isNull(_cursorIndexOfContentInfo)) {
          _tmpContentInfo = null;
        } else {
          _tmpContentInfo = _cursor.getString(_cursorIndexOfContentInfo);
        }
        final int _tmpContentTypeId;
        _tmpContentTypeId = _cursor.getInt(_cursorIndexOfContentTypeId);
        final int _tmpAntifatigueExposureMax;
        _tmpAntifatigueExposureMax = _cursor.getInt(_cursorIndexOfAntifatigueExposureMax);
        final float _tmpCornerRadius;
        // Read back as a float, so a double bound on write loses precision beyond float range.
        _tmpCornerRadius = _cursor.getFloat(_cursorIndexOfCornerRadius);
        _result = new SpaceDataEntity(_tmpServiceId,_tmpModuleId,_tmpTimestamp,_tmpVersion,_tmpSpaceType,_tmpSpaceCode,_tmpPriority,_tmpContentInfo,_tmpContentTypeId,_tmpAntifatigueExposureMax,_tmpCornerRadius);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Both the cursor and the pooled query are released in the finally block, so an exception
      // while mapping leaks neither.
      _statement.release();
    }
  }

  /**
   * Emits the rows that share the lowest priority value, newest timestamp first. With stored
   * priorities 2, 1 and 1, only the two rows at 1 are emitted. An empty table yields an empty
   * list.
   */
  @Override
  public Flow<List<SpaceDataEntity>> getSpaceDataNeedToShowFlow() {
    final String _sql = "SELECT * FROM spaceData WHERE priority = (SELECT MIN(priority) FROM spaceData) ORDER BY timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room re-runs the callable and emits a fresh list after writes touch the spaceData table
    // named here. The false argument means the query is not wrapped in a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"spaceData"}, new Callable<List<SpaceDataEntity>>() {
      @Override
      public List<SpaceDataEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfServiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceId");
          final int _cursorIndexOfModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleId");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfSpaceType = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceType");
          final int _cursorIndexOfSpaceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceCode");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfContentInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "contentInfo");
          final int _cursorIndexOfContentTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTypeId");
          final int _cursorIndexOfAntifatigueExposureMax = CursorUtil.getColumnIndexOrThrow(_cursor, "antifatigueExposureMax");
          final int _cursorIndexOfCornerRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "cornerRadius");
          // The list is presized from the row count, and each loop pass consumes one row and adds
          // one entity, keeping the SELECT's order.
          final List<SpaceDataEntity> _result = new ArrayList<SpaceDataEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SpaceDataEntity _item;
            final int _tmpServiceId;
            _tmpServiceId = _cursor.getInt(_cursorIndexOfServiceId);
            final String _tmpModuleId;
            if (_cursor.isNull(_cursorIndexOfModuleId)) {
              _tmpModuleId = null;
            } else {
              _tmpModuleId = _cursor.getString(_cursorIndexOfModuleId);
            }
            final String _tmpTimestamp;
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmpTimestamp = null;
            } else {
              _tmpTimestamp = _cursor.getString(_cursorIndexOfTimestamp);
            }
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final String _tmpSpaceType;
            if (_cursor.isNull(_cursorIndexOfSpaceType)) {
              _tmpSpaceType = null;
            } else {
              _tmpSpaceType = _cursor.getString(_cursorIndexOfSpaceType);
            }
            final String _tmpSpaceCode;
            if (_cursor.isNull(_cursorIndexOfSpaceCode)) {
              _tmpSpaceCode = null;
            } else {
              _tmpSpaceCode = _cursor.getString(_cursorIndexOfSpaceCode);
            }
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            final String _tmpContentInfo;
            if (_cursor.isNull(_cursorIndexOfContentInfo)) {
              _tmpContentInfo = null;
            } else {
              _tmpContentInfo = _cursor.getString(_cursorIndexOfContentInfo);
            }
            final int _tmpContentTypeId;
            _tmpContentTypeId = _cursor.getInt(_cursorIndexOfContentTypeId);
            final int _tmpAntifatigueExposureMax;
            _tmpAntifatigueExposureMax = _cursor.getInt(_cursorIndexOfAntifatigueExposureMax);
            final float _tmpCornerRadius;
            _tmpCornerRadius = _cursor.getFloat(_cursorIndexOfCornerRadius);
            _item = new SpaceDataEntity(_tmpServiceId,_tmpModuleId,_tmpTimestamp,_tmpVersion,_tmpSpaceType,_tmpSpaceCode,_tmpPriority,_tmpContentInfo,_tmpContentTypeId,_tmpAntifatigueExposureMax,_tmpCornerRadius);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // the query is shared by every emission, so it is released only when the callable goes away
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<SpaceDataEntity> getAllSpaceData() {
    // Returns every row ordered by ascending priority and, within equal priority, by descending
    // timestamp. An empty table gives an empty list, never null.
    final String _sql = "SELECT * FROM spaceData ORDER BY priority, timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfServiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceId");
      final int _cursorIndexOfModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleId");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfSpaceType = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceType");
      final int _cursorIndexOfSpaceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceCode");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfContentInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "contentInfo");
      final int _cursorIndexOfContentTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTypeId");
      final int _cursorIndexOfAntifatigueExposureMax = CursorUtil.getColumnIndexOrThrow(_cursor, "antifatigueExposureMax");
      final int _cursorIndexOfCornerRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "cornerRadius");
      final List<SpaceDataEntity> _result = new ArrayList<SpaceDataEntity>(_cursor.getCount());
      // Each row is mapped the same way as in the other reads: nullable strings stay null, and
      // ints and the float come straight from the cursor.
      while (_cursor.moveToNext()) {
        final SpaceDataEntity _item;
        final int _tmpServiceId;
        _tmpServiceId = _cursor.getInt(_cursorIndexOfServiceId);
        final String _tmpModuleId;
        if (_cursor.isNull(_cursorIndexOfModuleId)) {
          _tmpModuleId = null;
        } else {
          _tmpModuleId = _cursor.getString(_cursorIndexOfModuleId);
        }
        final String _tmpTimestamp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getString(_cursorIndexOfTimestamp);
        }
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final String _tmpSpaceType;
        if (_cursor.isNull(_cursorIndexOfSpaceType)) {
          _tmpSpaceType = null;
        } else {
          _tmpSpaceType = _cursor.getString(_cursorIndexOfSpaceType);
        }
        final String _tmpSpaceCode;
        if (_cursor.isNull(_cursorIndexOfSpaceCode)) {
          _tmpSpaceCode = null;
        } else {
          _tmpSpaceCode = _cursor.getString(_cursorIndexOfSpaceCode);
        }
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final String _tmpContentInfo;
        if (_cursor.isNull(_cursorIndexOfContentInfo)) {
          _tmpContentInfo = null;
        } else {
          _tmpContentInfo = _cursor.getString(_cursorIndexOfContentInfo);
        }
        final int _tmpContentTypeId;
        _tmpContentTypeId = _cursor.getInt(_cursorIndexOfContentTypeId);
        final int _tmpAntifatigueExposureMax;
        _tmpAntifatigueExposureMax = _cursor.getInt(_cursorIndexOfAntifatigueExposureMax);
        final float _tmpCornerRadius;
        _tmpCornerRadius = _cursor.getFloat(_cursorIndexOfCornerRadius);
        _item = new SpaceDataEntity(_tmpServiceId,_tmpModuleId,_tmpTimestamp,_tmpVersion,_tmpSpaceType,_tmpSpaceCode,_tmpPriority,_tmpContentInfo,_tmpContentTypeId,_tmpAntifatigueExposureMax,_tmpCornerRadius);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list, because none of these queries needs a type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
