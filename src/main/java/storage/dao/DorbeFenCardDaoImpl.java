/*
 * Keeps the dorbeFenCardData table of cards through Room. insertAll adds new cards and leaves
 * existing ones untouched, updateCard rewrites a card's content columns, updateTriggerDate sets
 * only its triggerDate, and deleteCard removes it. The updates and the delete each find their row
 * by cardId. Two reads return either the whole table or the first card due for triggering. The
 * adapters and shared statements are built once in the constructor and reused across calls, and
 * each read releases its cursor and query in finally.
 */
package storage.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.coloros.operationManual.valrenia.bean.DorbeFenCardData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for dorbeFenCardData. Each write runs in its own transaction, which rolls back if the
 * statement throws.
 */
public final class DorbeFenCardDaoImpl implements DorbeFenCardDao {
  public final RoomDatabase __db;

  /**
   * INSERT OR IGNORE variant: a card that clashes with a stored row on a key is dropped silently,
   * so that row's triggerDate and other columns stay as they are.
   */
  public final EntityInsertionAdapter<DorbeFenCardData> __insertionAdapterOfDorbeFenCardData;

  /**
   * Uses the same eight bindings as the adapter above, but with OR REPLACE, which deletes a
   * clashing row and writes the new values, triggerDate included.
   */
  public final EntityInsertionAdapter<DorbeFenCardData> __insertionAdapterOfDorbeFenCardData_1;

  /**
   * Binds only cardId, so a delete matches on that column alone and ignores every other field of
   * the card passed in.
   */
  public final EntityDeletionOrUpdateAdapter<DorbeFenCardData> __deletionAdapterOfDorbeFenCardData;

  /**
   * Shared UPDATE of six content columns. triggerDate is not among them, so it has its own
   * statement below.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateCard;

  public final SharedSQLiteStatement __preparedStmtOfUpdateTriggerDate;

  public DorbeFenCardDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDorbeFenCardData = new EntityInsertionAdapter<DorbeFenCardData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `dorbeFenCardData` (`cardId`,`activityType`,`activityId`,`cardTitle`,`cardIcon`,`pushStartTime`,`pushEndTime`,`triggerDate`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DorbeFenCardData value) {
        // Bind positions follow the column list: 1 is cardId, 2 to 5 are the strings, 6 and 7 are
        // the push times and 8 is triggerDate. A null string becomes SQL NULL.
        stmt.bindLong(1, value.getCardId());
        if (value.getActivityType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getActivityType());
        }
        if (value.getActivityId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getActivityId());
        }
        if (value.getCardTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCardTitle());
        }
        if (value.getCardIcon() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCardIcon());
        }
        stmt.bindLong(6, value.getPushStartTime());
        stmt.bindLong(7, value.getPushEndTime());
        if (value.getTriggerDate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTriggerDate());
        }
      }
    };
    this.__insertionAdapterOfDorbeFenCardData_1 = new EntityInsertionAdapter<DorbeFenCardData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `dorbeFenCardData` (`cardId`,`activityType`,`activityId`,`cardTitle`,`cardIcon`,`pushStartTime`,`pushEndTime`,`triggerDate`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DorbeFenCardData value) {
        stmt.bindLong(1, value.getCardId());
        if (value.getActivityType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getActivityType());
        }
        if (value.getActivityId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getActivityId());
        }
        if (value.getCardTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCardTitle());
        }
        if (value.getCardIcon() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCardIcon());
        }
        stmt.bindLong(6, value.getPushStartTime());
        stmt.bindLong(7, value.getPushEndTime());
        if (value.getTriggerDate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTriggerDate());
        }
      }
    };
    this.__deletionAdapterOfDorbeFenCardData = new EntityDeletionOrUpdateAdapter<DorbeFenCardData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `dorbeFenCardData` WHERE `cardId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DorbeFenCardData value) {
        stmt.bindLong(1, value.getCardId());
      }
    };
    this.__preparedStmtOfUpdateCard = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 6 take the new values in SET order and placeholder 7 takes the cardId
        // in WHERE. updateCard binds them in exactly that order.
        final String _query = "\n"
                + "        UPDATE dorbeFenCardData SET\n"
                + "        activityType = ?,\n"
                + "        activityId = ?,\n"
                + "        cardTitle = ?,\n"
                + "        cardIcon = ?,\n"
                + "        pushStartTime = ?,\n"
                + "        pushEndTime = ?\n"
                + "        WHERE cardId = ?\n"
                + "    ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTriggerDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE dorbeFenCardData SET triggerDate = ? WHERE cardId = ?";
        return _query;
      }
    };
  }

  /**
   * Empty because the columns are ints, longs and Strings, none of which needs a type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(final List<DorbeFenCardData> dorbefenCards) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so a failure part way rolls back the cards
      // this call had already written. An empty list writes nothing.
      __insertionAdapterOfDorbeFenCardData.insert(dorbefenCards);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateCard(int cardId, String activityType, String activityId, String title,
      String icon, long pushStartTime, long pushEndTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCard.acquire();
    // _argIndex is set explicitly before each bind, which keeps each position matched to its
    // placeholder. Moving a column in the SQL means changing its number here.
    int _argIndex = 1;
    if (activityType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, activityType);
    }
    _argIndex = 2;
    if (activityId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, activityId);
    }
    _argIndex = 3;
    if (title == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, title);
    }
    _argIndex = 4;
    if (icon == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, icon);
    }
    _argIndex = 5;
    _stmt.bindLong(_argIndex, pushStartTime);
    _argIndex = 6;
    _stmt.bindLong(_argIndex, pushEndTime);
    _argIndex = 7;
    // cardId goes last, into the WHERE placeholder. If no card has that id, no row changes and no
    // error is raised.
    _stmt.bindLong(_argIndex, cardId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The shared statement is released only after the transaction ends, whether the update
      // succeeded or threw.
      __preparedStmtOfUpdateCard.release(_stmt);
    }
  }

  @Override
  public void deleteCard(final DorbeFenCardData card) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the card's cardId and runs the DELETE. A card that is not in the table
      // deletes nothing.
      __deletionAdapterOfDorbeFenCardData.handle(card);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTriggerDate(int cardId, String date) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTriggerDate.acquire();
    int _argIndex = 1;
    // A null date stores SQL NULL, which the '' test in findFirstCardIdByTriggerDate does not
    // match.
    if (date == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, date);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, cardId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTriggerDate.release(_stmt);
    }
  }

  @Override
  public Integer findFirstCardIdByTriggerDate(String today) {
    // Picks the lowest cardId whose triggerDate is empty text or equal to the argument. For
    // example, rows 5 with '', 2 with today and 9 with today give 2. A row whose triggerDate is
    // NULL never matches. A null argument makes the second test never true, leaving only the ''
    // rows.
    final String _sql = "SELECT cardId FROM dorbeFenCardData WHERE triggerDate = '' OR triggerDate = ? ORDER BY cardId ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (today == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, today);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      // Both no matching row and a NULL in the first column give null, so callers must handle a
      // null Integer.
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getInt(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DorbeFenCardData> getAll() {
    // Returns the highest cardId first. An empty table returns an empty list.
    final String _sql = "SELECT * FROM dorbeFenCardData ORDER BY cardId DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each index is resolved once by name before the loop, and a missing column throws.
      final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "cardId");
      final int _cursorIndexOfActivityType = CursorUtil.getColumnIndexOrThrow(_cursor, "activityType");
      final int _cursorIndexOfActivityId = CursorUtil.getColumnIndexOrThrow(_cursor, "activityId");
      final int _cursorIndexOfCardTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTitle");
      final int _cursorIndexOfCardIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "cardIcon");
      final int _cursorIndexOfPushStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pushStartTime");
      final int _cursorIndexOfPushEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pushEndTime");
      final int _cursorIndexOfTriggerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerDate");
      final List<DorbeFenCardData> _result = new ArrayList<DorbeFenCardData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DorbeFenCardData _item;
        final int _tmpCardId;
        // The numeric columns are read without a null check, unlike the string columns, which keep
        // NULL as null.
        _tmpCardId = _cursor.getInt(_cursorIndexOfCardId);
        final String _tmpActivityType;
        if (_cursor.isNull(_cursorIndexOfActivityType)) {
          _tmpActivityType = null;
        } else {
          _tmpActivityType = _cursor.getString(_cursorIndexOfActivityType);
        }
        final String _tmpActivityId;
        if (_cursor.isNull(_cursorIndexOfActivityId)) {
          _tmpActivityId = null;
        } else {
          _tmpActivityId = _cursor.getString(_cursorIndexOfActivityId);
        }
        final String _tmpCardTitle;
        if (_cursor.isNull(_cursorIndexOfCardTitle)) {
          _tmpCardTitle = null;
        } else {
          _tmpCardTitle = _cursor.getString(_cursorIndexOfCardTitle);
        }
        final String _tmpCardIcon;
        if (_cursor.isNull(_cursorIndexOfCardIcon)) {
          _tmpCardIcon = null;
        } else {
          _tmpCardIcon = _cursor.getString(_cursorIndexOfCardIcon);
        }
        final long _tmpPushStartTime;
        _tmpPushStartTime = _cursor.getLong(_cursorIndexOfPushStartTime);
        final long _tmpPushEndTime;
        _tmpPushEndTime = _cursor.getLong(_cursorIndexOfPushEndTime);
        final String _tmpTriggerDate;
        if (_cursor.isNull(_cursorIndexOfTriggerDate)) {
          _tmpTriggerDate = null;
        } else {
          _tmpTriggerDate = _cursor.getString(_cursorIndexOfTriggerDate);
        }
        // All eight values are gathered first because the card is built through its constructor
        // rather than through setters.
        _item = new DorbeFenCardData(_tmpCardId,_tmpActivityType,_tmpActivityId,_tmpCardTitle,_tmpCardIcon,_tmpPushStartTime,_tmpPushEndTime,_tmpTriggerDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the query are released in finally, so a mapping exception still frees them.
      _cursor.close();
      _statement.release();
    }
  }
}
