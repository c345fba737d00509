/*
 * Base for table repositories: each subclass names one table, and the shared methods turn a
 * Query's where, arguments, grouping, having and limit into calls on one storage backend chosen at
 * construction. Writes take a ContentValuesSource and pass its ContentValues to the backend. Find
 * methods open a cursor, map rows with a CursorMapper and close the cursor themselves. Query
 * methods return the open cursor, and the caller must close it. SQL can also come from a string
 * resource id, and then only the query's selection arguments are bound.
 */
package com.nhn.android.calendar.dao;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.db.ContentRepository.StorageType;
import com.nhn.android.calendar.db.UserRepository;
import com.nhn.android.calendar.model.ContentValuesSource;
import com.nhn.android.calendar.db.mapper.CursorMapper;
import com.nhn.android.calendar.database.table.Table;
import com.nhn.android.calendar.util.CalendarLog;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class ContentRepository {
    private static final String TAG = CalendarLog.getTag(ContentRepository.class);

    /**
     * Backend picked once in the constructor; every read and write below goes through it.
     */
    private com.nhn.android.calendar.db.ContentRepository database;

    protected static final String[] COUNT_COLUMNS = new String[] { " COUNT(*) " };

    /**
     * Without a context or type, the application instance and the USER store are used.
     */
    public ContentRepository() {
        this(CalendarApplication.getInstance(), StorageType.USER);
    }

    public ContentRepository(Context context) {
        this(context, StorageType.USER);
    }

    public ContentRepository(Context context, StorageType type) {
        database = selectDatabase(context, type);
    }

    public ContentRepository(StorageType type) {
        this(CalendarApplication.getInstance(), type);
    }

    /**
     * SHARE and CACHE return fields of the application instance and ignore context. USER, and any
     * other value, gets the UserRepository instance for the given context.
     */
    private static com.nhn.android.calendar.db.ContentRepository selectDatabase(Context context, StorageType type) {
        switch (type) {
            case SHARE:
                return CalendarApplication.getInstance().shareRepository;
            case CACHE:
                return CalendarApplication.getInstance().cacheRepository;
            default:
                return UserRepository.getInstance(context);
        }
    }

    /**
     * Read again on every call by the shared methods, so it is expected to return the same table
     * name each time.
     */
    protected abstract String getTableName();

    public int delete(Query query) {
        return database.delete(getTableName(), query.where, query.selectionArgs);
    }

    public int update(ContentValuesSource source, Query query) {
        return database.update(getTableName(), source.toContentValues(), query.where, query.selectionArgs);
    }

    public long insert(ContentValuesSource source) {
        return database.insert(getTableName(), source.toContentValues());
    }

    /**
     * Only the query's selectionArgs are used, because id is a string resource id holding the SQL.
     */
    public Cursor queryRow(int id, Query query) {
        return queryById(id, query);
    }

    /**
     * columns is the leading SQL text, not a column list: clauses are appended to it and no table
     * name is added. The having field is emitted as an ORDER BY clause. Example: columns "SELECT *
     * FROM t", where "a = ?", having "b" gives "SELECT * FROM t WHERE a = ? ORDER BY b".
     */
    protected Cursor queryRaw(String columns, Query query) {
        String q = columns
            + (query.where == null ? "" : " WHERE " + query.where)
            + (query.groupBy == null ? "" : " GROUP BY " + query.groupBy)
            + (query.having == null ? "" : " ORDER BY " + query.having);

        Log.d("ContentRepository", "query=" + q + " / " );
        return database.rawQuery(q, query.selectionArgs);
    }

    /**
     * Unlike queryRaw, the table comes from getTableName, and where, arguments, groupBy, having
     * and limit are passed to the backend query separately.
     */
    protected Cursor queryColumns(String[] columns, Query query) {
        return database.query(getTableName(), columns, query.where, query.selectionArgs, query.groupBy, query.having, query.limit);
    }

    // Runs the SQL statement stored in the given string resource
    private Cursor queryById(int id, Query query) {
        return database.queryByResId(id, query.selectionArgs);
    }

    /**
     * Returns null for an empty cursor. With several rows it logs an error and still maps only the
     * first. The cursor is left open for the caller.
     */
    private <T> T readSingle(CursorMapper<T> mapper, Cursor cursor) {
        int count = cursor.getCount();
        if (count > 1) {
            CalendarLog.error(TAG, "Multiple record!");
        }

        if (!cursor.moveToFirst()) {
            return null;
        }

        return mapper.map(cursor);
    }

    /**
     * Maps every row in cursor order. An empty cursor gives an empty list, never null, and the
     * cursor is left open.
     */
    protected <T> ArrayList<T> readList(CursorMapper<T> mapper, Cursor cursor) {
        ArrayList<T> list = new ArrayList<>();
        if (!cursor.moveToFirst()) {
            return list;
        }

        do {
            T item = mapper.map(cursor);
            list.add(item);
        } while (cursor.moveToNext());

        return list;
    }

    /**
     * Runs the resource SQL, maps the first row or gets null, then closes the cursor.
     */
    public <T> T findById(CursorMapper<T> mapper, int id, Query query) {
        T item;
        Cursor cursor = queryById(id, query);
        item = readSingle(mapper, cursor);
        cursor.close();
        return item;
    }

    /**
     * A null columns array is passed through unchanged; subclasses use that to read whole rows.
     */
    public <T> T findOne(CursorMapper<T> mapper, String[] columns, Query query) {
        Cursor cursor = queryColumns(columns, query);
        T item = readSingle(mapper, cursor);
        cursor.close();
        return item;
    }

    public <T> ArrayList<T> findListByColumns(CursorMapper<T> mapper, String[] columns, Query query) {
        Cursor cursor = queryColumns(columns, query);
        ArrayList<T> list = readList(mapper, cursor);
        cursor.close();
        return list;
    }

    public <T> ArrayList<T> findListById(CursorMapper<T> mapper, int id, Query query) {
        Cursor cursor = queryById(id, query);
        ArrayList<T> list = readList(mapper, cursor);
        cursor.close();
        return list;
    }

    /**
     * projection is the leading SQL for queryWhere, so it must carry the SELECT and FROM text
     * itself.
     */
    public <T> ArrayList<T> findList(CursorMapper<T> mapper, String projection, Query query) {
        Cursor cursor = queryWhere(projection, query);
        ArrayList<T> list = readList(mapper, cursor);
        cursor.close();
        return list;
    }

    /**
     * The cursor is walked and closed here; values are read as strings by position, so map
     * keys follow the order of the columns array.
     */
    public ArrayList<HashMap<String, String>> queryColumnMaps(Table.Column[] columns, Query query) {
        String[] selectionColumns = columnNames(columns);
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        Cursor cursor = queryColumns(selectionColumns, query);
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<>();
                for (int i = 0; i < columns.length; i++) {
                    map.put(columns[i].getName(), cursor.getString(i));
                }
                list.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Names are copied in array order, so index i of the result matches columns[i].
     */
    protected String[] columnNames(Table.Column[] columns) {
        String[] names = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            names[i] = columns[i].getName();
        }
        return names;
    }

    /**
     * Deletes with a fresh Query from Query.create(), so whatever filter that Query carries
     * decides which rows go.
     */
    public int deleteAll() {
        return delete(Query.create());
    }

    /**
     * Goes through the backend's insertOrReplace instead of insert, the path subclasses use when
     * an existing row should be overwritten.
     */
    public long replace(ContentValuesSource source) {
        return database.insertOrReplace(getTableName(), source.toContentValues());
    }

    /**
     * projections carries the SELECT and FROM text. groupBy is ignored here, having becomes ORDER
     * BY and limit is appended as LIMIT. Example: where "id = ?", limit "1" gives "... WHERE id =
     * ? LIMIT 1". The cursor is returned open.
     */
    public Cursor queryWhere(String projections, Query query) {
        String q = projections + (query.where == null ? "" : " WHERE " + query.where);
        if (query.having != null) {
            q = q + " ORDER BY " + query.having;
        }
        if (query.limit != null) {
            q = q + " LIMIT " + query.limit;
        }
        return database.rawQuery(q, query.selectionArgs);
    }

    /**
     * Public door to queryColumns; the caller owns the returned cursor and must close it.
     */
    public Cursor queryWithColumns(String[] columns, Query query) {
        return queryColumns(columns, query);
    }

    /**
     * Opens a transaction on the backend's database; ending it is left to the caller.
     */
    public void beginTransaction() {
        database.getDatabase().beginTransaction();
    }

}
