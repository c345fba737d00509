/*
 * Base repository that carries out every ContentRepository call on whatever SQLiteDatabase the
 * subclass's getDatabase() returns, fetched again on each call. It adds debug logging of update
 * arguments and of query SQL and elapsed time. It also resolves string resources into SQL for
 * queryByResId.
 */
package com.nhn.android.calendar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.util.CalendarLog;

public abstract class AbstractContentRepository implements ContentRepository {
	
	private static final String LOG_TAG = CalendarLog.getTag(AbstractContentRepository.class);	

	protected Context context;

	protected AbstractContentRepository(Context context) {
		this.context = context;
	}

	public abstract SQLiteDatabase getDatabase();

	/**
	 * Returns the affected row count. Outside production-like builds, every where argument is
	 * logged, so whereArgs must be non-null there or the loop throws NullPointerException.
	 */
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		CalendarLog.debug(LOG_TAG, "tablename="+table);
		CalendarLog.debug(LOG_TAG, "ContentValues="+values.toString());
		CalendarLog.debug(LOG_TAG, " whereClause="+whereClause);
		if(!CalendarApp.isProductionLike()){
			for(int i = 0 ; i < whereArgs.length ; i++){
				CalendarLog.debug(LOG_TAG, "whereArgs"+i+"="+whereArgs[i]);
			}
		}
		SQLiteDatabase db = getDatabase();
		return db.update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = getDatabase();
		return db.delete(table, whereClause, whereArgs);
	}

	public long insert(String tableName, ContentValues cv) {
		SQLiteDatabase db = getDatabase();
		// Passing null as nullColumnHack means an empty ContentValues cannot be inserted;
		// SQLiteDatabase.insert returns -1 on error.
		return db.insert(tableName, null, cv);
	}
	
	public long insertOrReplace(String table, ContentValues cv) {
		SQLiteDatabase db = getDatabase();
		// With CONFLICT_REPLACE, a row clashing on a unique or primary key is removed before the
		// new row is inserted.
		return db.insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public Cursor queryByResId(int resId, String[] selectionArgs) {
		// resId must name a string resource that holds the SQL text.
		return rawQuery(context.getString(resId), selectionArgs);
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		SQLiteDatabase db = getDatabase();
		return db.rawQuery(sql, selectionArgs);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String orderBy,  String limit) {
		// The timing covers only the call that builds the cursor.
		long startMillis = System.currentTimeMillis();
		SQLiteDatabase db = getDatabase();
		// HAVING is always null, because the interface offers no parameter for it.
		Cursor c = db.query(table, columns, selection, selectionArgs, groupBy, null, orderBy, limit);
		long endMillis = System.currentTimeMillis();
		// The SQL is rebuilt here only for the log; the empty having string matches the null
		// passed above.
		CalendarLog.debug(LOG_TAG, "query="+SQLiteQueryBuilder.buildQueryString(false, table, columns, selection, groupBy, "", orderBy, limit));
		CalendarLog.debug(LOG_TAG, "query time="+(endMillis-startMillis));
		
		return c;
	}


}
