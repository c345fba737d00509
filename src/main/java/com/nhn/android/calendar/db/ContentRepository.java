/*
 * Contract shared by the share, user and cache repositories: insert, update, delete, raw and
 * resource-based queries, and direct access to the database. StorageType selects which repository
 * RepositoryProvider returns and which table set TableCreator builds.
 */
package com.nhn.android.calendar.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public interface ContentRepository {

    public static enum StorageType {
        SHARE, USER, CACHE
    };

    static final String TAG = "ContentRepository";

    public int update(String table, ContentValues values, String whereClause,
            String[] whereArgs);

    public int delete(String table, String whereClause, String[] whereArgs);

    public long insert(String table, ContentValues values);

    public Cursor queryByResId(int resId, String[] selectionArgs);

    public Cursor rawQuery(String sql, String[] selectionArgs);

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String orderBy, String limit);

    public SQLiteDatabase getDatabase();
    
    public long insertOrReplace(String table, ContentValues cv);

}
