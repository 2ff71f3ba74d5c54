// Stand-in for another app, the digital wellbeing app's usage provider
// (content://com.oplus.WellBeingProvider/query/usage). It is not part of this app: a test or run that
// plays that app registers it. insert() records an app's usage (pkg_name, begin_time, end_time,
// total_time, total_count); a query answers the rows that lie inside the window its two selection
// arguments give (start, end).
package com.oplus.wellbeing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UsageProvider extends ContentProvider {
    private static final String[] COLUMNS = {"pkg_name", "begin_time", "end_time", "total_time", "total_count"};
    private final List<ContentValues> rows = new CopyOnWriteArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.add(new ContentValues(values));
        return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!"/query/usage".equals(uri.getPath())) return null;
        long start = selectionArgs == null ? Long.MIN_VALUE : Long.parseLong(selectionArgs[0]);
        long end = selectionArgs == null ? Long.MAX_VALUE : Long.parseLong(selectionArgs[1]);
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (ContentValues row : rows) {
            if (row.getAsLong("begin_time") < start || row.getAsLong("end_time") > end) continue;
            Object[] values = new Object[COLUMNS.length];
            for (int i = 0; i < COLUMNS.length; i++) values[i] = row.get(COLUMNS[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
