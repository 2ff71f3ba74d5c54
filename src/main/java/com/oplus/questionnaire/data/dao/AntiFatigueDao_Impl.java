/*
 * Implements AntiFatigueDao over a Room database against the antiFatigueStrategy table. Writes go
 * through a reusable insertion adapter or a shared DELETE statement inside an explicit
 * transaction, which commits only if setTransactionSuccessful runs before endTransaction. Reads
 * take a pooled RoomSQLiteQuery and run it through DBUtil.query. Each row's five int columns are
 * mapped into an AntiFatigueEntity by column index. The cursor is closed and the query released in
 * finally. Each DAO method first asserts that it is not inside a suspending transaction.
 */
package com.oplus.questionnaire.data.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.oplus.questionnaire.data.entity.AntiFatigueEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class AntiFatigueDao_Impl implements AntiFatigueDao {
    private final RoomDatabase __db;
    /**
     * Built once per DAO and reused for every insert; it compiles the INSERT text below and binds
     * one entity per execution.
     */
    private final EntityInsertionAdapter<AntiFatigueEntity> __insertionAdapterOfAntiFatigueEntity;
    private final SharedSQLiteStatement __preparedStmtOfClearAntiFatigueStrategy;

    public AntiFatigueDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAntiFatigueEntity = new EntityInsertionAdapter<AntiFatigueEntity>(__db) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // OR REPLACE makes a row that collides on a unique constraint overwrite the stored
                // row instead of failing the insert.
                return "INSERT OR REPLACE INTO `antiFatigueStrategy` (`contentTypeId`,`antiFatigueStrategyId`,`closeContinueTimeLimit`,`closeSumTimeLimit`,`invisiblePeriod`) VALUES (?,?,?,?,?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            public void bind(androidx.sqlite.db.SupportSQLiteStatement supportSQLiteStatement, AntiFatigueEntity antiFatigueEntity) {
                // Bind indices are 1-based and must follow the column order in the INSERT text;
                // reordering either side stores values in the wrong columns.
                supportSQLiteStatement.bindLong(1, antiFatigueEntity.getContentTypeId());
                supportSQLiteStatement.bindLong(2, antiFatigueEntity.getAntifatigueStrategyId());
                supportSQLiteStatement.bindLong(3, antiFatigueEntity.getCloseContinueTimeLimit());
                supportSQLiteStatement.bindLong(4, antiFatigueEntity.getCloseSumTimeLimit());
                supportSQLiteStatement.bindLong(5, antiFatigueEntity.getInvisiblePeriod());
            }
        };
        // acquire hands out the cached compiled DELETE while it is free, so every acquire must be
        // paired with release.
        this.__preparedStmtOfClearAntiFatigueStrategy = new SharedSQLiteStatement(__db) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM antiFatigueStrategy";
            }
        };
    }

    /**
     * Empty because every column bound or read here is a plain integer.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // com.oplus.questionnaire.data.dao.AntiFatigueDao
    public void clearAntiFatigueStrategy() {
        this.__db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released only after endTransaction
        // in finally, so it is returned even when the delete throws.
        androidx.sqlite.db.SupportSQLiteStatement statement = this.__preparedStmtOfClearAntiFatigueStrategy.acquire();
        this.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            // If executeUpdateDelete throws, this line is skipped and endTransaction rolls back,
            // leaving the table as it was.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfClearAntiFatigueStrategy.release(statement);
        }
    }

    @Override // com.oplus.questionnaire.data.dao.AntiFatigueDao
    public List<AntiFatigueEntity> getAllAntiFatigueStrategy() {
        // Takes no bind arguments; the pooled query object is released in finally.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM antiFatigueStrategy", 0);
        this.__db.assertNotSuspendingTransaction();
        // false skips copying the cursor into memory first, and null passes no cancellation
        // signal.
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // Indices are looked up by name once, so the mapping does not depend on the column
            // order of SELECT *; a missing column throws IllegalArgumentException.
            int contentTypeIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "contentTypeId");
            int strategyIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "antiFatigueStrategyId");
            int continueTimeLimitIndex = CursorUtil.getColumnIndexOrThrow(cursor, "closeContinueTimeLimit");
            int sumTimeLimitIndex = CursorUtil.getColumnIndexOrThrow(cursor, "closeSumTimeLimit");
            int invisiblePeriodIndex = CursorUtil.getColumnIndexOrThrow(cursor, "invisiblePeriod");
            // Sized to the row count; an empty table yields an empty list, never null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // Argument order must match the AntiFatigueEntity constructor: content type id,
                // strategy id, continue limit, sum limit, invisible period.
                arrayList.add(new AntiFatigueEntity(cursor.getInt(contentTypeIdIndex), cursor.getInt(strategyIdIndex), cursor.getInt(continueTimeLimitIndex), cursor.getInt(sumTimeLimitIndex), cursor.getInt(invisiblePeriodIndex)));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override // com.oplus.questionnaire.data.dao.AntiFatigueDao
    public AntiFatigueEntity getAntiFatigueStrategyByContentType(int contentTypeId) {
        AntiFatigueEntity antiFatigueEntity;
        // The content type id is bound as parameter 1 rather than joined into the SQL text.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM antiFatigueStrategy WHERE contentTypeId == ?", 1);
        query.bindLong(1, contentTypeId);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            int contentTypeIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "contentTypeId");
            int strategyIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "antiFatigueStrategyId");
            int continueTimeLimitIndex = CursorUtil.getColumnIndexOrThrow(cursor, "closeContinueTimeLimit");
            int sumTimeLimitIndex = CursorUtil.getColumnIndexOrThrow(cursor, "closeSumTimeLimit");
            int invisiblePeriodIndex = CursorUtil.getColumnIndexOrThrow(cursor, "invisiblePeriod");
            // Only the first matching row is mapped; any further rows for the same content type id
            // are ignored.
            if (cursor.moveToFirst()) {
                antiFatigueEntity = new AntiFatigueEntity(cursor.getInt(contentTypeIdIndex), cursor.getInt(strategyIdIndex), cursor.getInt(continueTimeLimitIndex), cursor.getInt(sumTimeLimitIndex), cursor.getInt(invisiblePeriodIndex));
            } else {
                // No matching row gives null, so callers must check for it.
                antiFatigueEntity = null;
            }
            return antiFatigueEntity;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override // com.oplus.questionnaire.data.dao.AntiFatigueDao
    public long[] insertAntiFatigueStrategy(List<AntiFatigueEntity> antiFatigueEntity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Returns one row id per entity in list order; an empty list gives an empty array. All
            // rows share one transaction, so a failure part way stores none of them.
            long[] ids = this.__insertionAdapterOfAntiFatigueEntity.insertAndReturnIdsArray(antiFatigueEntity);
            this.__db.setTransactionSuccessful();
            return ids;
        } finally {
            this.__db.endTransaction();
        }
    }
}
