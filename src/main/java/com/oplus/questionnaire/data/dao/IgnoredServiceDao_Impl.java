/*
 * Implements IgnoredServiceDao over a Room database against the ignoredRecord table, whose rows
 * pair a serviceId with a long timestamp. Inserts and the bulk delete run inside explicit
 * transactions that commit only after setTransactionSuccessful. Reads take a pooled query, walk
 * the cursor into a new list, and close the cursor and release the query in finally. Each DAO
 * method first asserts that it is not inside a suspending transaction.
 */
package com.oplus.questionnaire.data.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.oplus.questionnaire.data.entity.IgnoredRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class IgnoredServiceDao_Impl implements IgnoredServiceDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<IgnoredRecord> __insertionAdapterOfIgnoredRecord;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllIgnoredData;

    public IgnoredServiceDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfIgnoredRecord = new EntityInsertionAdapter<IgnoredRecord>(__db) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // OR REPLACE makes a row that collides on a unique constraint overwrite the stored
                // record instead of failing.
                return "INSERT OR REPLACE INTO `ignoredRecord` (`serviceId`,`timestamp`) VALUES (?,?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            public void bind(androidx.sqlite.db.SupportSQLiteStatement supportSQLiteStatement, IgnoredRecord ignoredRecord) {
                // The serviceId int is widened to long for binding; the timestamp is already a
                // long.
                supportSQLiteStatement.bindLong(1, ignoredRecord.getServiceId());
                supportSQLiteStatement.bindLong(2, ignoredRecord.getTimestamp());
            }
        };
        // Shared compiled DELETE; acquire and release must be paired, which deleteAllIgnoredData
        // does in finally.
        this.__preparedStmtOfDeleteAllIgnoredData = new SharedSQLiteStatement(__db) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM ignoredRecord";
            }
        };
    }

    /**
     * Empty because both columns are plain integers.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // com.oplus.questionnaire.data.dao.IgnoredServiceDao
    public void deleteAllIgnoredData() {
        this.__db.assertNotSuspendingTransaction();
        androidx.sqlite.db.SupportSQLiteStatement statement = this.__preparedStmtOfDeleteAllIgnoredData.acquire();
        this.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAllIgnoredData.release(statement);
        }
    }

    @Override // com.oplus.questionnaire.data.dao.IgnoredServiceDao
    public List<Integer> getAllIgnoredServiceId() {
        // Selects only serviceId, with no DISTINCT, so a service recorded twice appears twice.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT serviceId FROM ignoredRecord", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // Reads column 0 directly because it is the only column selected; a NULL value
                // becomes a null element rather than 0. For example, two records for service 7
                // give [7, 7].
                arrayList.add(cursor.isNull(0) ? null : Integer.valueOf(cursor.getInt(0)));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override // com.oplus.questionnaire.data.dao.IgnoredServiceDao
    public List<IgnoredRecord> getIgnoredServiceByServiceId(int serviceId) {
        // The service id is bound as parameter 1; every matching record is returned, not just the
        // first.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ignoredRecord WHERE serviceId == ?", 1);
        query.bindLong(1, serviceId);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            int serviceIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "serviceId");
            int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
            // Sized to the row count; no match yields an empty list, never null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // The timestamp is read with getLong, so values beyond the int range are kept.
                arrayList.add(new IgnoredRecord(cursor.getInt(serviceIdIndex), cursor.getLong(timestampIndex)));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override // com.oplus.questionnaire.data.dao.IgnoredServiceDao
    public long insertIgnoredService(IgnoredRecord ignoredRecord) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Returns the SQLite row id of the inserted or replacing row; an exception skips the
            // commit and rolls back.
            long id = this.__insertionAdapterOfIgnoredRecord.insertAndReturnId(ignoredRecord);
            this.__db.setTransactionSuccessful();
            return id;
        } finally {
            this.__db.endTransaction();
        }
    }
}
